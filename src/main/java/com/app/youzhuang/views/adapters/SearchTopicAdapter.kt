/*
 * Shows topics as hashtag rows whose selection mark toggles on tap. Selection lives in
 * mTopicSelectedList, shared by all holders, so bind redraws each recycled row's mark from it, and
 * the listener gets the topic with its new selected state.
 */
package com.app.youzhuang.views.adapters

import android.support.core.base.RecyclerAdapter
import android.support.core.base.RecyclerHolder
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.app.youzhuang.R
import com.app.youzhuang.extensions.show

class SearchTopicAdapter(view: RecyclerView) : RecyclerAdapter<String>(
    view = view
) {

    /**
     * Holds each selected topic at most once, since a tap removes a topic that is already present
     * instead of adding it again.
     */
    val mTopicSelectedList = ArrayList<String>()

    var onItemClickListener: ((String, Boolean) -> Unit)? = null

    @JvmName("putOnItemClickListener")
    fun setOnItemClickListener(listener: ((String, Boolean) -> Unit)?) { onItemClickListener = listener }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ItemViewHolder(parent)
    }

    inner class ItemViewHolder(viewGroup: ViewGroup) :
        RecyclerHolder<String>(viewGroup, R.layout.item_search_topic) {

        init {
            itemView.apply {
                setOnClickListener {
                    // A selected topic is removed and reported false, an unselected one added and
                    // reported true; the list changes before the listener runs, so the listener
                    // sees the updated selection.
                    if (mTopicSelectedList.contains(getItem()!!)) {
                        mTopicSelectedList.remove(getItem()!!)
                        onItemClickListener?.invoke(getItem()!!, false)
                    } else {
                        mTopicSelectedList.add(getItem()!!)
                        onItemClickListener?.invoke(getItem()!!, true)
                    }
                    // The mark is updated in place from the list rather than through a rebind.
                    mTopicSelectedList.contains(
                        getItem()
                    ).show(findViewById<ImageView>(R.id.ivSelected))
                }
            }
        }

        override fun bind(item: String) {
            super.bind(item)
            itemView.findViewById<TextView>(R.id.tvTopic).apply {
                // E.g. the topic "skincare" shows as "#skincare".
                text = "#$item"
            }
            // Needed on every bind so a row reused for another topic does not keep the previous
            // topic's mark.
            mTopicSelectedList.contains(item)
                .show(itemView.findViewById<ImageView>(R.id.ivSelected))
        }
    }
}
