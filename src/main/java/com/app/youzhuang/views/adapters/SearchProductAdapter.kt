/*
 * Shows product search results in pages, with 10 passed to PageRecyclerAdapter, and hands a tapped
 * Product to onItemClickListener. Each bind fills the thumbnail, product and brand names, star
 * rating, numeric rating and review count from a single Product, so every field is rewritten when
 * a holder is reused.
 */
package com.app.youzhuang.views.adapters

import android.support.core.base.PageRecyclerAdapter
import android.support.core.base.RecyclerHolder
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.app.youzhuang.R
import com.app.youzhuang.models.Product
import com.app.youzhuang.widgets.image.AppImageView
import com.willy.ratingbar.ScaleRatingBar

class SearchProductAdapter(view: RecyclerView) : PageRecyclerAdapter<Product>(
    view, 10
) {

    var onItemClickListener: ((Product) -> Unit)? = null

    /**
     * JvmName avoids a JVM signature clash with the property's generated setter.
     */
    @JvmName("putOnItemClickListener")
    fun setOnItemClickListener(listener: ((Product) -> Unit)?) { onItemClickListener = listener }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ItemViewHolder(parent)
    }

    inner class ItemViewHolder(viewGroup: ViewGroup) :
        RecyclerHolder<Product>(viewGroup, R.layout.item_search_add_product) {

        init {
            // The tapped item is looked up at click time, so recycled holders report the product
            // they currently show.
            itemView.setOnClickListener {
                onItemClickListener?.invoke(getItem()!!)
            }
        }

        override fun bind(item: Product) {
            super.bind(item)
            itemView.findViewById<AppImageView>(R.id.ivAvatar).apply {
                // The address is a fixed host prefix followed directly by filePath and then
                // imageUrl with no separator added, so filePath must carry any slashes the path
                // needs.
                val url = "https://api.shop.example" + item.filePath + item.imageUrl
                setImageUrl(url)
            }
            itemView.findViewById<TextView>(R.id.tvProductName).apply {
                text = item.productName
            }
            itemView.findViewById<TextView>(R.id.tvBrandName).apply {
                text = item.brandName
            }
            itemView.findViewById<ScaleRatingBar>(R.id.ratingBar).apply {
                // The same rating value drives both the star bar and the number text beside it.
                rating = item.rating
            }
            itemView.findViewById<TextView>(R.id.tvNumberRating).apply {
                text = item.rating.toString()
            }
            // The review count is put into the localized text_review_number_format string with
            // String.format, so that string needs a placeholder matching numberReview's type.
            itemView.findViewById<TextView>(R.id.tvReviewNumber).text =
                itemView.context.getString(R.string.text_review_number_format)
                    .format(item.numberReview)
        }
    }
}
