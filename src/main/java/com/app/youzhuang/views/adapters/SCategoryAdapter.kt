/*
 * Lists categories in the shared category row layout, showing each cateoneName and passing the
 * tapped Category to onItemClickListener.
 */
package com.app.youzhuang.views.adapters

import android.support.core.base.RecyclerAdapter
import android.support.core.base.RecyclerHolder
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.app.youzhuang.R
import com.app.youzhuang.models.Category

class SCategoryAdapter(view: RecyclerView) : RecyclerAdapter<Category>(view = view) {

    var onItemClickListener: ((Category) -> Unit)? = null

    /**
     * JvmName avoids a JVM signature clash with the property's own setter.
     */
    @JvmName("putOnItemClickListener")
    fun setOnItemClickListener(listener: ((Category) -> Unit)?) { onItemClickListener = listener }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ItemViewHolder(parent)
    }

    inner class ItemViewHolder(viewGroup: ViewGroup) :
        RecyclerHolder<Category>(viewGroup, R.layout.item_search_category) {

        init {
            // getItem() runs inside the click, so the Category reported is whichever one the
            // holder is bound to at that moment.
            itemView.setOnClickListener {
                onItemClickListener?.invoke(getItem()!!)
            }
        }

        override fun bind(item: Category) {
            super.bind(item)
            // Only the text is set here; ReasonAdapter centres this same view, and this adapter
            // keeps the layout's gravity.
            itemView.findViewById<TextView>(R.id.tvCategory).apply {
                text = item.cateoneName
            }
        }
    }
}
