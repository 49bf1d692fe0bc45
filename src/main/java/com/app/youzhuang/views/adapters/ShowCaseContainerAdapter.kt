/*
 * Shows an outer list whose rows are whole List<ShowCase> pages. Each row holds a nested
 * ShowCaseAdapter on its rvShowCase list. Taps on any inner tile are passed up to this adapter's
 * onItemClickListener, so a caller sets a single listener for all pages.
 */
package com.app.youzhuang.views.adapters

import android.app.Activity
import android.support.core.base.RecyclerAdapter
import android.support.core.base.RecyclerHolder
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.app.youzhuang.R
import com.app.youzhuang.models.ShowCase

/**
 * 展示盒容器
 */
class ShowCaseContainerAdapter(view: RecyclerView, val activity: Activity) : RecyclerAdapter<List<ShowCase>>(view){

    /** Called with the product tapped on a page. */
    var onItemClickListener: ((dataBean: ShowCase) -> Unit)? = null

    @JvmName("putOnItemClickListener")
    fun setOnItemClickListener(listener: ((dataBean: ShowCase) -> Unit)?) { onItemClickListener = listener }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ItemViewHolder(parent)
    }

    inner class ItemViewHolder(viewGroup: ViewGroup) : RecyclerHolder<List<ShowCase>>(viewGroup, R.layout.item_show_case_container){

        /** Each row is a page of up to nine products, each shown as ShowCaseAdapter shows it. */
        private val pageAdapter = ShowCaseAdapter(itemView.findViewById(R.id.rvShowCase)).apply {
            // The outer listener is read at tap time rather than copied here, so a listener set
            // after holders were created still receives taps.
            setOnItemClickListener { this@ShowCaseContainerAdapter.onItemClickListener?.invoke(it) }
        }

        override fun bind(item: List<ShowCase>) {
            super.bind(item)
            // Each bind hands the inner adapter the page's list, so a recycled holder shows its
            // new page instead of the previous one.
            pageAdapter.submitList(item)
        }
    }
}
