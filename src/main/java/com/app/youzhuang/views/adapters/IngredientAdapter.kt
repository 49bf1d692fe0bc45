/*
 * Shows Ingredient rows with a rank, a name, a review count and a like count on a
 * PageRecyclerAdapter base, and hands the tapped Ingredient to an optional callback. Each holder
 * registers its click once in init, and bind refreshes every field when a row is reused.
 */
package com.app.youzhuang.views.adapters

import android.support.core.base.PageRecyclerAdapter
import android.support.core.base.RecyclerHolder
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.app.youzhuang.R
import com.app.youzhuang.extensions.formatNumber
import com.app.youzhuang.extensions.formatString
import com.app.youzhuang.models.Ingredient

class IngredientAdapter(view: RecyclerView) : PageRecyclerAdapter<Ingredient>(view, 10) {

    var onItemClickListener: ((ingredient: Ingredient) -> Unit)? = null

    /**
     * The JvmName avoids a JVM signature clash with the property's own generated setter.
     */
    @JvmName("putOnItemClickListener")
    fun setOnItemClickListener(listener: ((ingredient: Ingredient) -> Unit)?) { onItemClickListener = listener }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ItemViewHolder(parent)
    }

    inner class ItemViewHolder(viewGroup: ViewGroup) : RecyclerHolder<Ingredient>(viewGroup, R.layout.item_ingredient) {
        override fun bind(item: Ingredient) {
            super.bind(item)
            with(itemView) {
                findViewById<TextView>(R.id.tvProductName).text = item.name
                // The rank comes from the row position, not from the Ingredient, so position 0
                // shows rank 1 and ranks follow list order.
                findViewById<TextView>(R.id.tvPosition).text = (adapterPosition + 1).formatString()
                findViewById<TextView>(R.id.tvReviewNumber).text = item.countReview.formatNumber()
                findViewById<TextView>(R.id.tvFavoriteNumber).text = item.countLike.formatNumber()
            }
        }

        init {
            itemView.setOnClickListener {
                onItemClickListener?.invoke(item!!)
            }
        }
    }
}
