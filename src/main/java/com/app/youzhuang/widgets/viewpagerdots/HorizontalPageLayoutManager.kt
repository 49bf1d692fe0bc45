/*
 * Places RecyclerView items into a grid of fixed cells, with pages of rows × columns set side by
 * side, and scrolls them horizontally using its own offsetX. onLayoutChildren computes a frame for
 * every item in content coordinates, where page p starts at p times the list width. fill then
 * attaches only the items whose frames meet the visible window, positioned after subtracting
 * offsetX. scrollHorizontallyBy keeps the offset between 0 and the start of the last page, then
 * calls fill again. onMeasure sizes a wrap_content list from its first item, and the scroll range,
 * offset and extent are reported in list widths.
 */
package com.app.youzhuang.widgets.viewpagerdots

import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/**
 * Lays items out in pages of [horizontalPages] rows by [verticalPages] columns, the pages side by
 * side, so the list scrolls horizontally one page (the list's width) after another. Each item is
 * centred in its cell. With a wrap_content height the list is as tall as its rows.
 * Pair it with [PagingScrollHelper] to snap to pages.
 */
class HorizontalPageLayoutManager(
    private val horizontalPages: Int,
    private val verticalPages: Int
) : RecyclerView.LayoutManager() {

    /**
     * Values below 1 are held at 1, so the divisions below never divide by zero; a 0 by 3 setting
     * acts as 1 row of 3 columns.
     */
    private val rows get() = horizontalPages.coerceAtLeast(1)
    private val columns get() = verticalPages.coerceAtLeast(1)
    private val perPage get() = rows * columns

    /**
     * Scroll position in content pixels; maxOffsetX is the left edge of the last page, the
     * furthest the offset may go.
     */
    private var offsetX = 0
    private var maxOffsetX = 0
    /**
     * One cell rectangle per adapter position, in content coordinates, rebuilt on each real
     * layout.
     */
    private val frames = ArrayList<Rect>()

    override fun generateDefaultLayoutParams() = RecyclerView.LayoutParams(
        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
    )

    override fun canScrollHorizontally() = true

    /**
     * Ceiling division: 7 items at 6 per page make (7 + 5) / 6 = 2 pages; 0 items make 0.
     */
    private fun pageCount(count: Int) = (count + perPage - 1) / perPage

    override fun onMeasure(recycler: RecyclerView.Recycler, state: RecyclerView.State, widthSpec: Int, heightSpec: Int) {
        // An exact height, or no item to measure, leaves sizing to the default.
        if (View.MeasureSpec.getMode(heightSpec) == View.MeasureSpec.EXACTLY || state.itemCount == 0) {
            super.onMeasure(recycler, state, widthSpec, heightSpec)
            return
        }
        val width = View.MeasureSpec.getSize(widthSpec)
        // The first item stands in for every row: it is measured at most one cell wide with free
        // height, and its height plus vertical margins, times the rows in use, gives the list
        // height. With 2 rows but a single item, only 1 row counts.
        val cellWidth = (width - paddingLeft - paddingRight) / columns
        val first = recycler.getViewForPosition(0)
        first.measure(
            View.MeasureSpec.makeMeasureSpec(cellWidth.coerceAtLeast(0), View.MeasureSpec.AT_MOST),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        )
        val lp = first.layoutParams as RecyclerView.LayoutParams
        val rowsUsed = minOf(rows, state.itemCount)
        val height = (first.measuredHeight + lp.topMargin + lp.bottomMargin) * rowsUsed + paddingTop + paddingBottom
        // Returned to the recycler so the layout pass can reuse it.
        recycler.recycleView(first)
        setMeasuredDimension(
            RecyclerView.LayoutManager.chooseSize(widthSpec, width, minimumWidth),
            RecyclerView.LayoutManager.chooseSize(heightSpec, height, minimumHeight)
        )
    }

    override fun onLayoutChildren(recycler: RecyclerView.Recycler, state: RecyclerView.State) {
        // Pre-layout passes are ignored; frames are built only in the real layout.
        if (state.isPreLayout) return
        frames.clear()
        // With no items, or before the list has a width, nothing is shown and the scroll resets.
        if (itemCount == 0 || width == 0) {
            removeAndRecycleAllViews(recycler)
            offsetX = 0
            maxOffsetX = 0
            return
        }
        val cellWidth = (width - paddingLeft - paddingRight) / columns
        val cellHeight = (height - paddingTop - paddingBottom) / rows
        // Item 7 in a 2 by 3 grid is on page 7 / 6 = 1, row (7 % 6) / 3 = 0 and column 7 % 3 = 1,
        // so its cell starts at width + paddingLeft + cellWidth.
        for (index in 0 until itemCount) {
            val page = index / perPage
            val row = index % perPage / columns
            val column = index % columns
            val left = page * width + paddingLeft + column * cellWidth
            val top = paddingTop + row * cellHeight
            frames.add(Rect(left, top, left + cellWidth, top + cellHeight))
        }
        maxOffsetX = (pageCount(itemCount) - 1) * width
        // Keeps the offset valid after items are removed: if one page remains, maxOffsetX is 0 and
        // the offset returns to 0.
        offsetX = offsetX.coerceIn(0, maxOffsetX)
        fill(recycler)
    }

    override fun scrollHorizontallyBy(dx: Int, recycler: RecyclerView.Recycler, state: RecyclerView.State): Int {
        if (frames.isEmpty()) return 0
        // Only the part of dx that stays within 0..maxOffsetX is applied and returned, which tells
        // the RecyclerView where the edge stopped the scroll; at offset 0, a dx of -40 consumes 0.
        val consumed = (offsetX + dx).coerceIn(0, maxOffsetX) - offsetX
        offsetX += consumed
        fill(recycler)
        return consumed
    }

    override fun scrollToPosition(position: Int) {
        // Jumps to the start of the page holding the position; the requested layout then clamps
        // the offset and redraws.
        offsetX = (position / perPage) * width
        requestLayout()
    }

    /** Lays out the items whose cells show at the current offset. */
    private fun fill(recycler: RecyclerView.Recycler) {
        // Every view is scrapped and only the visible ones are fetched again, so items that left
        // the window are not re-added.
        detachAndScrapAttachedViews(recycler)
        val visible = Rect(offsetX, 0, offsetX + width, height)
        val cellWidth = (width - paddingLeft - paddingRight) / columns
        val cellHeight = (height - paddingTop - paddingBottom) / rows
        frames.forEachIndexed { index, cell ->
            if (!Rect.intersects(visible, cell)) return@forEachIndexed
            val view = recycler.getViewForPosition(index)
            addView(view)
            // The used sizes passed here leave exactly one cell of room for the child.
            measureChildWithMargins(
                view,
                width - paddingLeft - paddingRight - cellWidth,
                height - paddingTop - paddingBottom - cellHeight
            )
            val w = getDecoratedMeasuredWidth(view)
            val h = getDecoratedMeasuredHeight(view)
            // Centres the item in its cell and turns content x into screen x by subtracting
            // offsetX.
            val left = cell.left - offsetX + (cellWidth - w) / 2
            val top = cell.top + (cellHeight - h) / 2
            layoutDecoratedWithMargins(view, left, top, left + w, top + h)
        }
        // Scrap views not picked up again are recycled. The list is copied first because recycling
        // a scrap view removes it from the scrap list.
        for (scrap in ArrayList(recycler.scrapList)) recycler.recycleView(scrap.itemView)
    }

    /**
     * The range counts whole pages, so a part-filled last page still adds a full width.
     */
    override fun computeHorizontalScrollRange(state: RecyclerView.State) = pageCount(state.itemCount) * width

    override fun computeHorizontalScrollOffset(state: RecyclerView.State) = offsetX

    override fun computeHorizontalScrollExtent(state: RecyclerView.State) = width
}
