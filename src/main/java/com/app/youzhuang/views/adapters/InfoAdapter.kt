/*
 * Displays each string in the adapter as the text of one item_info row. Rows are created through
 * onCreateViewHolder and filled in bind, and no tap callback is exposed to callers.
 */
package com.app.youzhuang.views.adapters

import android.support.core.base.RecyclerAdapter
import android.support.core.base.RecyclerHolder
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.app.youzhuang.R

class InfoAdapter(view: RecyclerView) : RecyclerAdapter<String>(view) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ItemViewHolder(parent)
    }

    inner class ItemViewHolder(viewGroup: ViewGroup) :
        RecyclerHolder<String>(viewGroup, R.layout.item_info) {
        override fun bind(item: String) {
            super.bind(item)
            with(itemView) {
                // Setting the text on every bind replaces whatever a recycled row showed before.
                findViewById<TextView>(R.id.tvInfo).text = item
            }
        }

        init {
            itemView.setOnClickListener {

            }
        }
    }
}
