/*
 * Shows each ingredient Element of a product as a row with its name, English name, use and risk
 * score, and colours the score's circle by range. Rows are bound through RecyclerHolder.bind. A
 * tap on a row passes the element bound to it to onItemClickListener, which the owner sets either
 * directly or through setOnItemClickListener.
 */
package com.app.youzhuang.views.adapters

import android.support.core.base.RecyclerAdapter
import android.support.core.base.RecyclerHolder
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.app.youzhuang.R
import com.app.youzhuang.models.Element
import kotlinx.android.synthetic.main.item_ingredient_product.view.*

/**
 * The ingredients of one product, all at once; a tap reports the element so its detail can be
 * fetched.
 */
class IngredientProductAdapter(view: RecyclerView) : RecyclerAdapter<Element>(view) {

    var onItemClickListener: ((Element) -> Unit)? = null

    // The property already has a JVM setter with this signature, so this function needs a
    // different JVM name to exist beside it; it only stores the listener.
    @JvmName("putOnItemClickListener")
    fun setOnItemClickListener(listener: ((Element) -> Unit)?) { onItemClickListener = listener }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ItemViewHolder(parent)
    }

    inner class ItemViewHolder(viewGroup: ViewGroup) : RecyclerHolder<Element>(viewGroup, R.layout.item_ingredient_product) {
        init {
            // The click listener is attached once per holder and reads item only when tapped, so a
            // recycled holder reports the element it was last bound to.
            itemView.setOnClickListener { onItemClickListener?.invoke(item!!) }
        }

        override fun bind(item: Element) {
            super.bind(item)
            itemView.tvName.text = item.name
            itemView.tvEngName.text = item.eng_name
            itemView.tvUse.text = item.use
            // The score shows as its number: a risk of 4 reads "4" on an orange circle. A risk of
            // 0 or above 10 clears the background, so a recycled row keeps no old colour.
            itemView.tvRisk.text = item.risk.toString()
            // Same risk scale as the element detail: low (1-2), medium (3-6), high (7-10), none.
            when (item.risk) {
                in 1..2 -> itemView.tvRisk.setBackgroundResource(R.drawable.circle_green)
                in 3..6 -> itemView.tvRisk.setBackgroundResource(R.drawable.circle_orange)
                in 7..10 -> itemView.tvRisk.setBackgroundResource(R.drawable.circle_bittersweet)
                else -> itemView.tvRisk.background = null
            }
        }
    }
}
