/*
 * Shows a list of topic strings as selectable chips, with the topic held in topicSelected
 * highlighted. When topicSelected is empty, bind seeds it with the first item it draws. A tap
 * reports the item to onItemClickListener, stores it as the selection and redraws every row, so
 * the chip selected before returns to the default style.
 */
package com.app.youzhuang.views.adapters

import android.support.core.base.RecyclerAdapter
import android.support.core.base.RecyclerHolder
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.app.youzhuang.R

class TopicAdapter(view: RecyclerView) : RecyclerAdapter<String>(view) {

    /**
     * An empty string means nothing is selected yet; the check compares values, so duplicate
     * topics would all show as selected.
     */
    var topicSelected = ""
    var onItemClickListener: ((String) -> Unit)? = null

    /**
     * The var already produces a JVM setter with this name and signature, so this method is
     * renamed to avoid the clash.
     */
    @JvmName("putOnItemClickListener")
    fun setOnItemClickListener(listener: ((String) -> Unit)?) { onItemClickListener = listener }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ItemViewHolder(parent)
    }

    inner class ItemViewHolder(viewGroup: ViewGroup) : RecyclerHolder<String>(viewGroup, R.layout.item_keyword) {

        init {
            itemView.setOnClickListener {
                onItemClickListener?.invoke(getItem()!!)
                topicSelected = getItem()!!
                notifyDataSetChanged()
            }
        }

        override fun bind(item: String) {
            super.bind(item)
            with(itemView) {
                with(findViewById<TextView>(R.id.tvKeyword)) {
                    text = item
                }
                // With nothing selected yet, the first bound topic becomes the selection
                if (topicSelected.isEmpty()) {
                    topicSelected = item
                }
                if (topicSelected != item) {
                    findViewById<TextView>(R.id.tvKeyword).setBackgroundResource(R.drawable.radio_button_default)
                    findViewById<TextView>(R.id.tvKeyword).setTextColor(ContextCompat.getColor(context, R.color.mineShaft))
                } else {
                    findViewById<TextView>(R.id.tvKeyword).setBackgroundResource(R.drawable.radio_button_selected)
                    findViewById<TextView>(R.id.tvKeyword).setTextColor(ContextCompat.getColor(context, R.color.bittersweet))
                }
            }
        }
    }
}
