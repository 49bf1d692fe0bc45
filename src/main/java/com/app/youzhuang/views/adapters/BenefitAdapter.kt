/*
 * Lists events in a paged RecyclerView, using the item_benefit layout for each row. Each row loads
 * a cover sized to the screen width minus side margins. It shows a fixed type label, the title and
 * the enrolment state. A tap on a row passes its Event to onItemClickListener.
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

import kotlinx.android.synthetic.main.item_benefit.view.*

class BenefitAdapter(view: RecyclerView) : PageRecyclerAdapter<Event>(view, 10) {
    var onItemClickListener: ((item: Event) -> Unit)? = null

    @JvmName("putOnItemClickListener")
    fun setOnItemClickListener(listener: ((item: Event) -> Unit)?) { onItemClickListener = listener }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ItemViewHolder(parent)
    }

    inner class ItemViewHolder(viewGroup: ViewGroup) :
        RecyclerHolder<Event>(viewGroup, R.layout.item_benefit) {
        override fun bind(item: Event) {
            super.bind(item)

            itemView.apply {
                val displayMetrics = DisplayMetrics()

                // The cast throws ClassCastException when the row's context is not an Activity.
                val windowManager = ((itemView.context) as Activity).windowManager
                windowManager.defaultDisplay.getMetrics(displayMetrics)
                // Screen width minus the horizontal margins on both sides
                var width = displayMetrics.widthPixels - context.resources.getDimensionPixelOffset(R.dimen.size_15)*2


                // For example, a widthPixels of 1080 and a size_15 of 45px give a width of 990.
                ivCover.loadImageResize("https://api.cosmetics.example" + item.filePath + item.fileName,width)
                tvType.text = "积分活动"
                tvTitle.text = item.title
                // Text depends only on isEnroll: 已参加 when true, 未参加 otherwise.
                tvEnroll.text = if (item.isEnroll) "已参加" else "未参加"
            }
        }

        init {
            itemView.apply {
                setOnClickListener {
                    // item!! throws if the row is tapped before bind.
                    onItemClickListener?.invoke(item!!)
                }

            }
        }
    }
}
