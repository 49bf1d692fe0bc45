/*
 * Lists plain strings, one per row of item_new_info, each shown in the tvInfo TextView.
 */
package com.app.youzhuang.views.adapters

import android.support.core.base.RecyclerAdapter
import android.support.core.base.RecyclerHolder
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.app.youzhuang.R

class NewInfoAdapter(view: RecyclerView) : RecyclerAdapter<String>(view) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ItemViewHolder(parent)
    }

    inner class ItemViewHolder(viewGroup: ViewGroup) : RecyclerHolder<String>(viewGroup,R.layout.item_new_info) {

        init {
            itemView.setOnClickListener {
            }
        }

        override fun bind(item: String) {
            super.bind(item)
            // toString() on a String returns the same text, so the row displays the item
            // unchanged.
            itemView.findViewById<TextView>(R.id.tvInfo).text = item.toString()
        }
    }
}
