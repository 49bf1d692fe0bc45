/*
 * Lists CommentLogPosition items as single text cells showing each item's position, styled by its
 * status, and passes the item of a tapped row to onItemClickListener.
 */
package com.app.youzhuang.views.adapters

import android.support.core.base.RecyclerAdapter
import android.support.core.base.RecyclerHolder
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.app.youzhuang.R
import com.app.youzhuang.models.CommentLogPosition

import kotlinx.android.synthetic.main.item_comment_log.view.*

class CommentLogPositionAdapter(view : RecyclerView) : RecyclerAdapter<CommentLogPosition>(view) {

    var onItemClickListener : ((CommentLogPosition)->Unit)? = null

    // The JvmName keeps this Java-visible name apart from the setter the property already
    // generates.
    @JvmName("putOnItemClickListener")
    fun setOnItemClickListener(listener: ((CommentLogPosition)->Unit)?) { onItemClickListener = listener }

    inner class ItemViewHolder(viewGroup : ViewGroup) : RecyclerHolder<CommentLogPosition>(viewGroup, R.layout.item_comment_log) {
        init {
            // Does nothing when no listener is set.
            itemView.setOnClickListener {onItemClickListener?.invoke(item!!)}
        }

        override fun bind(item: CommentLogPosition) {
            super.bind(item)
            itemView.tvText.text = item.position
            // Status 0 uses the circle_f4f4f4 drawable with white text, 1 removes the background
            // (resource 0) and uses doveGray text, and 2 uses circle_ff5f5f with white text; any
            // other value leaves the previous styling in place.
            when(item.status) {
                0 -> {
                    itemView.tvText.setBackgroundResource(R.drawable.circle_f4f4f4)
                    itemView.tvText.setTextColor(ContextCompat.getColor(itemView.context, R.color.white))
                }
                1 -> {
                    itemView.tvText.setBackgroundResource(0)
                    itemView.tvText.setTextColor(ContextCompat.getColor(itemView.context, R.color.doveGray))
                }
                2 -> {
                    itemView.tvText.setBackgroundResource(R.drawable.circle_ff5f5f)
                    itemView.tvText.setTextColor(ContextCompat.getColor(itemView.context, R.color.white))
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ItemViewHolder(parent)
    }
}
