/*
 * Shows two-sided Topic rows in a plain, non-paged RecyclerAdapter. bind writes both sides' labels
 * and support counts and sets two progress bars to each side's percentage of the combined support.
 * It also picks the winner icons and the state badge from the status string. Row taps pass the
 * holder's current Topic to onItemClickListener.
 */
package com.app.youzhuang.views.adapters

import android.support.core.base.RecyclerAdapter
import android.support.core.base.RecyclerHolder
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.app.youzhuang.R
import com.app.youzhuang.models.Topic
import kotlinx.android.synthetic.main.item_topic_activity.view.*

class TopicActivityAdapter(view: RecyclerView) : RecyclerAdapter<Topic>(view) {
    var onItemClickListener: ((Topic) -> Unit)? = null
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ItemViewHolder(parent)
    }

    inner class ItemViewHolder(viewGroup: ViewGroup) :
        RecyclerHolder<Topic>(viewGroup, R.layout.item_topic_activity) {
        init {
            itemView.setOnClickListener { onItemClickListener?.invoke(getItem()!!) }
        }

        override fun bind(item: Topic) {
            super.bind(item)
            itemView.tvTopic1.text = item.topic_1
            itemView.tvTopic2.text = item.topic_2
            // The count is joined to a fixed prefix by string concatenation, so it is shown
            // unformatted, unlike the product counts that go through formatNumber.
            itemView.tvSupport1.text = "支持 "+ item.support_1
            itemView.tvSupport2.text = "支持 "+ item.support_2
            // Each side's share of the total support, in percent
            itemView.progress1.progress =
                ((item.support_1.toFloat() / (item.support_1 + item.support_2)) * 100).toInt()
            // Shares are truncated toward zero: for example, 1 and 2 give 33 and 66, so the bars
            // can sum to less than 100. If both counts are 0, the float division yields NaN, which
            // toInt() turns into 0, leaving both bars empty.
            itemView.progress2.progress =
                ((item.support_2.toFloat() / (item.support_1 + item.support_2)) * 100).toInt()
            // The winner icons are only shown for ended topics. On a tie the right side is shown as
            // the winner.
            if(item.status == "已结束"){
                // Only a strictly larger left count shows the left icon; the right condition is
                // its exact negation, so exactly one icon is visible.
                itemView.ivLeftWin.visibility = if(item.support_1 > item.support_2) View.VISIBLE else View.GONE
                itemView.ivRightWin.visibility = if(item.support_1 > item.support_2) View.GONE else View.VISIBLE
            } else {
                // Both icons are hidden here, so a recycled row never keeps the winner mark from
                // an ended topic.
                itemView.ivLeftWin.visibility = View.GONE
                itemView.ivRightWin.visibility = View.GONE
            }
            itemView.tvTitle.text = item.title
            itemView.tvState.text = item.status
            // Only an exact match with this status literal gets bg_topic_ing; any other value,
            // including an unknown status, gets bg_topic_end.
            itemView.tvState.setBackgroundResource(if(item.status == "进行中") R.drawable.bg_topic_ing else R.drawable.bg_topic_end)
        }
    }
}
