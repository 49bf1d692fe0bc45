/*
 * Turns free scrolling of a RecyclerView into page steps. The helper keeps its own copy of the
 * scroll position by adding each onScrolled delta to offsetX and offsetY, and records in startX
 * and startY where a gesture or the last move began. A fling, or the list coming to rest after a
 * drag, goes to flingTo. flingTo picks the page beside the start page in the direction of the
 * velocity, or the start page itself, and animateTo scrolls there with a ValueAnimator. When the
 * animation ends, the start moves to the new position and the listener gets the page index. The
 * orientation is read from the layout manager present when updateLayoutManger runs.
 */
package com.app.youzhuang.widgets.viewpagerdots;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Makes a RecyclerView scroll one page (its own width or height) at a time: a fling or a drag
 * past half a page moves to the next page, anything less springs back. Reports the page reached.
 * Written in Java so that callers may read both {@code pageCount} and {@code getPageCount()}.
 */
public class PagingScrollHelper {

    /**
     * Receives the page index, which is the resting offset divided by the page size, after each
     * animated move.
     */
    public interface onPageChangeListener {
        void onPageChange(int index);
    }

    private enum Orientation { HORIZONTAL, VERTICAL, NONE }

    private RecyclerView mRecyclerView;
    private onPageChangeListener mOnPageChangeListener;
    /**
     * Kept as the default while no layout manager has been read; NONE turns paging off.
     */
    private Orientation mOrientation = Orientation.HORIZONTAL;
    private ValueAnimator mAnimator;
    /**
     * Reset to 0 by updateLayoutManger, which takes the list to be at its start at that moment.
     */
    private int offsetX = 0;
    private int offsetY = 0;
    /**
     * Offset where the current gesture or the last animation began; the choice of page is measured
     * from here.
     */
    private int startX = 0;
    private int startY = 0;
    /**
     * The first touch event of a gesture captures the start; ACTION_UP or ACTION_CANCEL arms the
     * capture for the next gesture.
     */
    private boolean firstTouch = true;

    private final RecyclerView.OnFlingListener mOnFlingListener = new RecyclerView.OnFlingListener() {
        @Override
        public boolean onFling(int velocityX, int velocityY) {
            // Returning true consumes the fling, so the list does not fling freely and the
            // animation moves it instead.
            return flingTo(velocityX, velocityY);
        }
    };

    private final RecyclerView.OnScrollListener mOnScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            // Reached when a drag ends without a fling. The helper's own animation also ends with
            // the list idle, so a running animator, or a position equal to the start, is ignored.
            if (newState != RecyclerView.SCROLL_STATE_IDLE || mOrientation == Orientation.NONE) return;
            if (mAnimator != null && mAnimator.isRunning()) return;
            if (offsetX == startX && offsetY == startY) return;
            int vX = 0;
            int vY = 0;
            if (mOrientation == Orientation.VERTICAL) {
                // A drag of more than half a page becomes a velocity of ±1000, so flingTo moves
                // one page that way; a shorter drag keeps 0 and springs back. With a 1080 px page,
                // a 600 px drag moves on and a 500 px drag returns.
                if (Math.abs(offsetY - startY) > recyclerView.getHeight() / 2) vY = offsetY - startY < 0 ? -1000 : 1000;
            } else {
                if (Math.abs(offsetX - startX) > recyclerView.getWidth() / 2) vX = offsetX - startX < 0 ? -1000 : 1000;
            }
            flingTo(vX, vY);
        }

        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            offsetX += dx;
            offsetY += dy;
        }
    };

    @SuppressLint("ClickableViewAccessibility")
    public void setUpRecycleView(RecyclerView recyclerView) {
        if (recyclerView == null) return;
        mRecyclerView = recyclerView;
        recyclerView.setOnFlingListener(mOnFlingListener);
        recyclerView.addOnScrollListener(mOnScrollListener);
        // Captures the start offset at the first event of each gesture; returning false leaves
        // touch handling to the list.
        recyclerView.setOnTouchListener((v, event) -> {
            if (firstTouch) {
                firstTouch = false;
                startX = offsetX;
                startY = offsetY;
            }
            if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                firstTouch = true;
            }
            return false;
        });
        updateLayoutManger();
    }

    /** Reads the scroll direction from the current layout manager and starts again at page 0. */
    public void updateLayoutManger() {
        if (mRecyclerView == null) return;
        RecyclerView.LayoutManager layoutManager = mRecyclerView.getLayoutManager();
        if (layoutManager == null) return;
        if (layoutManager.canScrollVertically()) {
            mOrientation = Orientation.VERTICAL;
        } else if (layoutManager.canScrollHorizontally()) {
            mOrientation = Orientation.HORIZONTAL;
        } else {
            mOrientation = Orientation.NONE;
        }
        // Stops any move in progress before the offsets are set to zero.
        if (mAnimator != null) mAnimator.cancel();
        startX = 0;
        startY = 0;
        offsetX = 0;
        offsetY = 0;
    }

    public void setOnPageChangeListener(onPageChangeListener listener) {
        mOnPageChangeListener = listener;
    }

    /** Number of pages, known once the list has been laid out; 0 before. */
    public int getPageCount() {
        if (mRecyclerView == null || mOrientation == Orientation.NONE) return 0;
        if (mOrientation == Orientation.VERTICAL) {
            int extent = mRecyclerView.computeVerticalScrollExtent();
            // The count is range divided by extent, rounded up: 2160 over 1080 gives 2. Before
            // layout the extent is 0, and so is the count.
            return extent == 0 ? 0 : (int) Math.ceil(mRecyclerView.computeVerticalScrollRange() / (double) extent);
        }
        int extent = mRecyclerView.computeHorizontalScrollExtent();
        return extent == 0 ? 0 : (int) Math.ceil(mRecyclerView.computeHorizontalScrollRange() / (double) extent);
    }

    /** Scrolls to page [position]. */
    public void scrollToPosition(int position) {
        if (mRecyclerView == null || mOrientation == Orientation.NONE) return;
        int page = pageSize();
        // Animates from the tracked offset to position times the page size; a negative target is
        // raised to 0.
        animateTo(currentOffset(), Math.max(0, page * position));
    }

    private boolean flingTo(int velocityX, int velocityY) {
        if (mRecyclerView == null || mOrientation == Orientation.NONE) return false;
        int page = pageSize();
        if (page == 0) return false;
        // The page holding the start offset: a start of 2200 with 1080 px pages is page 2. A
        // negative velocity then targets page 1, a positive one page 3, and zero stays on 2. The
        // index is then held within 0 and the last page.
        int index = (mOrientation == Orientation.VERTICAL ? startY : startX) / page;
        int velocity = mOrientation == Orientation.VERTICAL ? velocityY : velocityX;
        if (velocity < 0) index--;
        else if (velocity > 0) index++;
        // With no pages known, the last index is 0, so the list goes to page 0.
        int last = Math.max(0, getPageCount() - 1);
        index = Math.max(0, Math.min(index, last));
        animateTo(currentOffset(), index * page);
        return true;
    }

    private int pageSize() {
        return mOrientation == Orientation.VERTICAL ? mRecyclerView.getHeight() : mRecyclerView.getWidth();
    }

    private int currentOffset() {
        return mOrientation == Orientation.VERTICAL ? offsetY : offsetX;
    }

    /**
     * One animator is created on first use and then reused. A new target cancels the running move
     * first; cancelling also runs onAnimationEnd, which moves the start to the current offset.
     */
    private void animateTo(int from, int to) {
        if (mAnimator == null) {
            mAnimator = new ValueAnimator();
            mAnimator.setDuration(300);
            mAnimator.addUpdateListener(animation -> {
                // Scrolls by the gap between the animated value and the tracked offset, and
                // onScrolled then adds the distance applied, so each step aims at the value
                // itself.
                int now = (int) animation.getAnimatedValue();
                if (mOrientation == Orientation.VERTICAL) {
                    mRecyclerView.scrollBy(0, now - offsetY);
                } else {
                    mRecyclerView.scrollBy(now - offsetX, 0);
                }
            });
            mAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    startX = offsetX;
                    startY = offsetY;
                    // Halts any scroll the list is still running so it rests on the page, then
                    // reports it: an offset of 2160 with 1080 px pages is page 2.
                    mRecyclerView.stopScroll();
                    int page = pageSize();
                    if (mOnPageChangeListener != null && page > 0) {
                        mOnPageChangeListener.onPageChange(currentOffset() / page);
                    }
                }
            });
        } else {
            mAnimator.cancel();
        }
        mAnimator.setIntValues(from, to);
        mAnimator.start();
    }
}
