/*
 * Shows a plain, unpaged list of keyword strings, with each row's text set to its string, and
 * passes the tapped keyword to onItemClickListener.
 */
package com.app.youzhuang.views.adapters

import android.support.core.base.RecyclerAdapter
import android.support.core.base.RecyclerHolder
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.app.youzhuang.R
import kotlinx.android.synthetic.main.item_community_keyword.view.*

class CommunityKeywordAdapter(view: RecyclerView) : RecyclerAdapter<String>(view) {

    var onItemClickListener: ((String) -> Unit)? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        ItemViewHolder(parent)

    inner class ItemViewHolder(viewGroup: ViewGroup) :
        RecyclerHolder<String>(viewGroup, R.layout.item_community_keyword) {

        init {
            // The keyword is taken from the bound item when the tap happens, so a recycled row
            // reports its current string.
            itemView.setOnClickListener {
                onItemClickListener?.invoke(item!!)
            }
        }

        override fun bind(item: String) {
            super.bind(item)
            itemView.run {
                tvKeyword.text = item
            }
        }
    }
}
