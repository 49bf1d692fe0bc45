/*
 * Shows year numbers in a paged RecyclerView list and reports the tapped year through
 * onItemClickListener.
 */
package com.app.youzhuang.views.adapters

import android.support.core.base.PageRecyclerAdapter
import android.support.core.base.RecyclerHolder
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.app.youzhuang.R

class ChooseYearAdapter(view: RecyclerView) : PageRecyclerAdapter<Int>(view, 10) {
    var onItemClickListener: ((Int) -> Unit)? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ItemViewHolder(parent)
    }

    inner class ItemViewHolder(viewGroup: ViewGroup) : RecyclerHolder<Any>(viewGroup, R.layout.item_year) {
        init {
            itemView.setOnClickListener {
                onItemClickListener?.invoke(getItem()!! as Int)
            }
        }

        /**
         * The holder is typed for Any, so this override casts to Int and forwards to the Int
         * overload; a non-Int item throws ClassCastException.
         */
        override fun bind(`object`: Any) {
            bind(`object` as Int)
        }

        fun bind(item: Int) {
            super.bind(item)
            // The year is shown as its plain decimal text.
            itemView.findViewById<TextView>(R.id.tvYear).text = item.toString()
        }
    }
}
