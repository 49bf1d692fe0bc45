/*
 * Binds Rank items into product cards that show a cover, a title and a usage count, and reports
 * taps to a listener supplied by the caller. onCreateViewHolder creates an ItemViewHolder for each
 * row. bind fills in the views and sets the card width from the display metrics so that three
 * cards fit across the screen. The listener is read at click time, so it can be set or replaced
 * after the adapter is attached.
 */
package com.app.youzhuang.views.adapters

import android.app.Activity
import android.support.core.base.PageRecyclerAdapter
import android.support.core.base.RecyclerHolder
import android.util.DisplayMetrics
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.app.youzhuang.R
import com.app.youzhuang.models.Rank
import com.app.youzhuang.widgets.image.AppImageView

class CircleProductAdapter(view: RecyclerView)
    : PageRecyclerAdapter<Rank>(view, 4) {
    var onItemClickListener: ((Int, Int) -> Unit)? = null

    /**
     * The property setter already takes the JVM name setOnItemClickListener, so this function is
     * renamed to avoid a signature clash.
     */
    @JvmName("putOnItemClickListener")
    fun setOnItemClickListener(listener: ((Int, Int) -> Unit)?) { onItemClickListener = listener }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ItemViewHolder(parent)
    }

    inner class ItemViewHolder(viewGroup: ViewGroup) : RecyclerHolder<Rank>(viewGroup, R.layout.item_circle_product) {
        init {
            itemView.setOnClickListener {
                // Passes the product id and the current adapter position; getItem() must be
                // non-null, so a click assumes the holder has already been bound.
                onItemClickListener?.invoke(getItem()!!.productId, adapterPosition)
            }
        }

        override fun bind(item: Rank) {
            super.bind(item)
            val itemView = itemView

            //定义(列表每一项)的宽度
            val dm = DisplayMetrics()
            (itemView.context as Activity).windowManager.defaultDisplay.getMetrics(dm)
            val mSpace = itemView.context.resources.getDimension(R.dimen.size_12)
            val mDistance = itemView.context.resources.getDimension(R.dimen.size_16)
            // For example, a 1080 px screen with the two dimensions resolving to 36 and 48 px
            // gives (1080 − 84) / 3 = 332 px per card.
            val mWidth = ((dm.widthPixels - (mSpace + mDistance)) / 3).toInt()

            itemView.run {
                //图片url地址
                val imageUrl = "https://api.example" + item.filePath + item.imageUrl
                findViewById<AppImageView>(R.id.ivCover)
                    .setImageUrlHolder(imageUrl, R.drawable.default_product)
                findViewById<TextView>(R.id.tvTitle).text = item.productName
                findViewById<TextView>(R.id.tvUsed).text =
                    context.getString(R.string.string_used_it_people, item.used.toString())

                findViewById<LinearLayout>(R.id.itemView).layoutParams.width = mWidth
            }
        }
    }
}
