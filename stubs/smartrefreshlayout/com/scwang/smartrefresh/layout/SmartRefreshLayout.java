// Stand-in for SmartRefreshLayout 1.x's SmartRefreshLayout: hands pull-to-refresh on to androidx's
// SwipeRefreshLayout (which takes the content views) and calls the load-more listener when the
// scrolling content (RecyclerView, NestedScrollView or any other vertically scrolling view) is
// scrolled to its end.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;

public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {

    private final SwipeRefreshLayout swipe;
    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    /** True from the load-more call until finishLoadMore. */
    private boolean loadingMore;
    private View scrollTarget;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        swipe = new SwipeRefreshLayout(context);
        swipe.setOnRefreshListener(() -> {
            if (refreshListener != null) refreshListener.onRefresh(this);
            else swipe.setRefreshing(false);
        });
        super.addView(swipe, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Views inflated into this layout become the SwipeRefreshLayout's content (wrapped if several). */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        List<View> content = new ArrayList<>();
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) != swipe) content.add(getChildAt(i));
        }
        if (content.isEmpty()) return;
        for (View v : content) removeView(v);
        View target;
        // Several inflated children all end up in one content box here, unlike SmartRefreshLayout,
        // which reads up to three children as header, content and footer.
        if (content.size() == 1) {
            target = content.get(0);
        } else {
            FrameLayout box = new FrameLayout(getContext());
            for (View v : content) box.addView(v, v.getLayoutParams());
            target = box;
        }
        swipe.addView(target, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (scrollTarget == null) watchScrolling();
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
    }

    @Override
    public RefreshLayout finishRefresh() {
        swipe.setRefreshing(false);
        return this;
    }

    @Override
    public RefreshLayout finishLoadMore() {
        // This only clears the flag. The stub has no footer, so nothing is shown while more is
        // loading. SmartRefreshLayout shows a footer while loading and hides it when load-more
        // finishes.
        loadingMore = false;
        return this;
    }

    /** Finds the outermost scrolling view of the content and listens for it reaching its end. */
    private void watchScrolling() {
        ArrayDeque<View> queue = new ArrayDeque<>();
        queue.add(swipe);
        while (!queue.isEmpty()) {
            View v = queue.poll();
            if (v instanceof RecyclerView || v instanceof NestedScrollView || v instanceof ScrollView
                    || v instanceof AbsListView) {
                scrollTarget = v;
                break;
            }
            if (v instanceof ViewGroup) {
                ViewGroup g = (ViewGroup) v;
                for (int i = 0; i < g.getChildCount(); i++) queue.add(g.getChildAt(i));
            }
        }
        if (scrollTarget instanceof RecyclerView) {
            ((RecyclerView) scrollTarget).addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                    if (dy > 0) checkEnd(recyclerView);
                }
            });
        } else if (scrollTarget instanceof NestedScrollView) {
            ((NestedScrollView) scrollTarget).setOnScrollChangeListener(
                    (NestedScrollView.OnScrollChangeListener) (v, x, y, oldX, oldY) -> {
                        if (y > oldY) checkEnd(v);
                    });
        } else if (scrollTarget instanceof AbsListView) {
            ((AbsListView) scrollTarget).setOnScrollListener(new AbsListView.OnScrollListener() {
                private boolean moved;

                @Override
                public void onScrollStateChanged(AbsListView view, int state) {
                    if (state != SCROLL_STATE_IDLE) moved = true;
                }

                @Override
                public void onScroll(AbsListView view, int first, int visible, int total) {
                    if (moved && total > 0 && first + visible >= total) checkEnd(view);
                }
            });
        } else if (scrollTarget != null && Build.VERSION.SDK_INT >= 23) {
            scrollTarget.setOnScrollChangeListener((v, x, y, oldX, oldY) -> {
                if (y > oldY) checkEnd(v);
            });
        }
    }

    private void checkEnd(View scroller) {
        if (loadMoreListener == null || loadingMore || swipe.isRefreshing()) return;
        if (scroller.canScrollVertically(1)) return;
        loadingMore = true;
        loadMoreListener.onLoadMore(this);
    }
}
