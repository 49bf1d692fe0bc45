/*
 * Shows Event items in a paged list, where tapping anywhere on a row hands that row's Event to
 * onItemClickListener. bind reads no field of the Event: every row loads the same img_check_01
 * drawable, resized to the screen width less a size_15 margin on each side.
 */
package com.app.youzhuang.views.adapters

import android.app.Activity
import android.support.core.base.PageRecyclerAdapter
import android.support.core.base.RecyclerHolder
import android.util.DisplayMetrics
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.app.youzhuang.R
import com.app.youzhuang.models.Event
import kotlinx.android.synthetic.main.item_event.view.*

class EventAdapter(view: RecyclerView) : PageRecyclerAdapter<Event>(view, 10) {
    var onItemClickListener: ((Event) -> Unit)? = null


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ItemViewHolder(parent)
    }

    inner class ItemViewHolder(viewGroup: ViewGroup) : RecyclerHolder<Event>(viewGroup, R.layout.item_event) {
        init {
            itemView.apply {
                setOnClickListener {
                    onItemClickListener?.invoke(getItem())
                }
            }
        }

        override fun bind(item: Event) {
            super.bind(item)
            itemView.apply {
                val dm = DisplayMetrics()
                (context as Activity).windowManager.defaultDisplay.getMetrics(dm)
                // E.g. a screen 1080 px wide with size_15 at 45 px gives 1080 - 90 = 990 px.
                val width = dm.widthPixels - context.resources.getDimensionPixelOffset(R.dimen.size_15) * 2
                ivCover.loadImageResize(R.drawable.img_check_01, width)
            }
        }
    }
}
