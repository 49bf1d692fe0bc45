/*
 * Shows paged Int items in the my-comment row layout and passes the tapped row's Int to an
 * optional click callback. The clear button is hidden on every bound row.
 */
package com.app.youzhuang.views.adapters

import android.support.core.base.PageRecyclerAdapter
import android.support.core.base.RecyclerHolder
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.app.youzhuang.R
import com.app.youzhuang.extensions.hide
import kotlinx.android.synthetic.main.item_my_comment.view.*

class MyCommentAdapter(view: RecyclerView) : PageRecyclerAdapter<Int>(view, 10) {
    var onItemClickListener: ((Int) -> Unit)? = null
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ItemViewHolder(parent)
    }

    inner class ItemViewHolder(parent: ViewGroup) :
        RecyclerHolder<Int>(parent, R.layout.item_my_comment) {
        init {
            itemView.setOnClickListener {
                onItemClickListener?.invoke(item!!)
            }
        }

        override fun bind(item: Int) {
            super.bind(item)
            // hide runs on every bind, so a row never shows the clear button, whatever state the
            // layout or a reused view had.
            itemView.btClear.hide()
        }
    }
}
