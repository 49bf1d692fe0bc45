/*
 * Lists hot search keywords with a 1-based rank number and passes only the tapped keyword's text,
 * not the whole Keyword, to an optional callback. Each holder registers its click listener once in
 * init, while bind refreshes the rank, its colour and the keyword every time the view is reused.
 */
package com.app.youzhuang.views.adapters

import android.support.core.base.RecyclerAdapter
import android.support.core.base.RecyclerHolder
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.app.youzhuang.R
import com.app.youzhuang.models.Keyword

class HotSearchProductAdapter(view: RecyclerView) : RecyclerAdapter<Keyword>(view) {

    var onItemClickListener: ((keyword: String) -> Unit)? = null

    /**
     * Renamed on the JVM so it does not collide with the setter the onItemClickListener property
     * generates.
     */
    @JvmName("putOnItemClickListener")
    fun setOnItemClickListener(listener: ((keyword: String) -> Unit)?) { onItemClickListener = listener }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ItemViewHolder(parent)
    }

    inner class ItemViewHolder(viewGroup: ViewGroup) :
        RecyclerHolder<Keyword>(viewGroup, R.layout.item_hot_search_product) {
        override fun bind(item: Keyword) {
            super.bind(item)
            with(itemView) {
                findViewById<TextView>(R.id.tvPosition).text = (adapterPosition + 1).toString()
                // Ranks 1 to 4 (positions 0 to 3) use mineShaft, and rank 5 onward uses dustyGray,
                // so position 4 shows "5" in dustyGray. The colour is set on every bind because a
                // recycled view keeps its previous colour.
                findViewById<TextView>(R.id.tvPosition).setTextColor(
                    ContextCompat.getColor(
                        context,
                        if (adapterPosition >= 4) {
                            R.color.dustyGray
                        } else {
                            R.color.mineShaft
                        }
                    )
                )
                findViewById<TextView>(R.id.tvKeyword).text = item.keyword
            }
        }

        init {
            itemView.setOnClickListener {
                onItemClickListener?.invoke(item!!.keyword)
            }
        }
    }
}
