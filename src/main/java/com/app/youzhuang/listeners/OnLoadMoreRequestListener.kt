/*
 * Scroll listener that calls onLoadMore when a LinearLayoutManager list nears its end, or its
 * start when reverted, letting subclasses fetch another page.
 */
package com.app.youzhuang.listeners

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

abstract class OnLoadMoreRequestListener(private val mThreshold: Int, private val mRevert: Boolean) :
    RecyclerView.OnScrollListener() {

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)
        // The RecyclerView must use a LinearLayoutManager; otherwise the cast or the !! throws.
        val layoutManager: LinearLayoutManager? = recyclerView.layoutManager as LinearLayoutManager?
        val totalCount = layoutManager!!.itemCount
        if (!mRevert) {
            val visibleCount = layoutManager.findLastVisibleItemPosition() + mThreshold
            // With 20 items and threshold 5, a downward scroll showing position 15 gives 15 + 5 =
            // 20 >= 20, so a load fires; it fires on each qualifying scroll event.
            if (visibleCount >= totalCount && dy > 0) {
                onLoadMore()
            }
        } else {
            val visibleCount = layoutManager.findFirstVisibleItemPosition() - mThreshold
            // Reverted lists load only while scrolling up (dy < 0) within the threshold of the
            // top.
            if (visibleCount <= 0 && dy < 0) {
                onLoadMore()
            }
        }
    }

    protected abstract fun onLoadMore()
}
