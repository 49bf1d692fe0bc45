/*
 * Shows a list of plain reason strings in the shared category row layout, centred, and passes the
 * tapped string to onItemClickListener.
 */
package com.app.youzhuang.views.adapters

import android.support.core.base.RecyclerAdapter
import android.support.core.base.RecyclerHolder
import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.app.youzhuang.R

class ReasonAdapter(view: RecyclerView) : RecyclerAdapter<String>(view = view) {

    /**
     * Set by the owner; while it is null, taps do nothing.
     */
    var onItemClickListener: ((String) -> Unit)? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ItemViewHolder(parent)
    }

    inner class ItemViewHolder(viewGroup: ViewGroup) :
        RecyclerHolder<String>(viewGroup, R.layout.item_search_category) {

        init {
            // The click listener is attached once per holder and calls getItem() when tapped, so a
            // recycled row reports the item it currently shows.
            itemView.setOnClickListener {
                onItemClickListener?.invoke(getItem()!!)
            }
        }

        override fun bind(item: String) {
            super.bind(item)
            itemView.findViewById<TextView>(R.id.tvCategory).apply {
                // Gravity is set on every bind because this layout is shared with
                // SCategoryAdapter, which leaves the layout's own gravity.
                gravity = Gravity.CENTER
            }
            itemView.findViewById<TextView>(R.id.tvCategory).text = item
        }
    }
}
