/*
 * Lists WelfareContras shop offers, one row each, showing the shop name, the discounted price and
 * the original price struck through, both prices prefixed with a currency sign. A single optional
 * callback receives row clicks.
 */
package com.app.youzhuang.views.adapters

import android.annotation.SuppressLint
import android.graphics.Paint
import android.support.core.base.RecyclerAdapter
import android.support.core.base.RecyclerHolder
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.app.youzhuang.R
import com.app.youzhuang.models.WelfareContras

class WelfareShopAdapter(
    view: RecyclerView
) : RecyclerAdapter<WelfareContras>(
    view
) {
    var onItemClickListener: ((position: Int, item: WelfareContras) -> Unit)? = null

    /**
     * The JVM name is changed to avoid clashing with the setter the var property already
     * generates.
     */
    @JvmName("putOnItemClickListener")
    fun setOnItemClickListener(listener: ((position: Int, item: WelfareContras) -> Unit)?) { onItemClickListener = listener }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ItemViewHolder(parent)
    }


    @SuppressLint("ClickableViewAccessibility")
    inner class ItemViewHolder(viewGroup: ViewGroup) :
        RecyclerHolder<WelfareContras>(viewGroup, R.layout.item_circle_welfare_shop) {


        init {
            itemView.setOnClickListener {
                // Clicks arriving before any item is bound are ignored rather than passed to the
                // callback.
                if (item != null) {
                    onItemClickListener?.invoke(adapterPosition, item!!)
                }
            }
        }

        override fun bind(item: WelfareContras) {
            super.bind(item)

            itemView.findViewById<TextView>(R.id.tvShopName).text = item.shopName
            itemView.findViewById<TextView>(R.id.tvOptimalPrice).text = "\uffe5${item.zk_final_price}"
            val mTvPrice = itemView.findViewById<TextView>(R.id.tvPrice)
            mTvPrice.text = "\uffe5${item.reserve_price}"
            // The strike-through is reapplied on each bind, so recycled holders keep it.
            mTvPrice.paint.flags = Paint.STRIKE_THRU_TEXT_FLAG//中划线
        }
    }
}
