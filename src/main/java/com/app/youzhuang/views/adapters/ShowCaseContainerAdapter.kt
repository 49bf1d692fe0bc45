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

    /**
     * Set by callers but never invoked by this adapter's holders.
     */
    var onItemClickListener: ((dataBean: ShowCase) -> Unit)? = null

    @JvmName("putOnItemClickListener")
    fun setOnItemClickListener(listener: ((dataBean: ShowCase) -> Unit)?) { onItemClickListener = listener }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ItemViewHolder(parent)
    }

    inner class ItemViewHolder(viewGroup: ViewGroup) : RecyclerHolder<List<ShowCase>>(viewGroup, R.layout.item_show_case_container){

        /**
         * Each row receives a whole list of ShowCase items; bind currently sets nothing on the
         * view.
         */
        override fun bind(item: List<ShowCase>) {
            super.bind(item)
            itemView.apply {
            }
        }
    }
}
