/*
 * Binds ranked products into list rows with an image, names, hashtag-style skin trouble tags,
 * review and favorite counts, and a rank marker. Two flags tune each row: isShowIconRating swaps
 * the top three ranks for crown images, and isShowRating reveals a star rating block. Taps report
 * the product id through onItemClickListener, which the JVM-renamed setter can replace.
 */
package com.app.youzhuang.views.adapters

import android.support.core.base.PageRecyclerAdapter
import android.support.core.base.RecyclerHolder
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.app.youzhuang.R
import com.app.youzhuang.extensions.formatNumber
import com.app.youzhuang.extensions.formatString
import com.app.youzhuang.models.Rank
import kotlinx.android.synthetic.main.item_product_weekly.view.*

class RankAdapter(view: RecyclerView) : PageRecyclerAdapter<Rank>(view, 10) {
    var onItemClickListener: ((productId: Int) -> Unit)? = null

    // Renamed on the JVM so it doesn't clash with the setter Kotlin generates for the property.
    @JvmName("putOnItemClickListener")
    fun setOnItemClickListener(listener: ((productId: Int) -> Unit)?) { onItemClickListener = listener }

    // Both flags are read only inside bind, so a change reaches a row only when that row is bound
    // again.
    var isShowIconRating = true
    var isShowRating = false

    inner class ItemViewHolder(viewGroup: ViewGroup) : RecyclerHolder<Rank>(viewGroup, R.layout.item_product_weekly) {
        override fun bind(item: Rank) {
            super.bind(item)

            itemView.apply {
                val imageUrl = "https://api.shop.example${item.filePath}${item.imageUrl}"

                ivAvatar.setImageUrlHolder(imageUrl, R.drawable.default_product)

                tvProductName.text = item.productName
                tvBrandName.text = item.brandName

                var name = ""

                // A null skinTrouble leaves the text empty. Otherwise each comma-separated part
                // becomes a tag, so "dry,acne" gives "#dry #acne " with a trailing space.
                item.skinTrouble?.split(",")?.toTypedArray()?.let {
                    for (i in it) {
                        name += "#$i "
                    }
                }

                tvSkinTrouble.text = name

                tvReviewNumber.text = formatNumber(item.numberReview)

                tvFavoriteNumber.text = formatNumber(item.numberFavorite)

                if (isShowIconRating) {
                    // The rank comes from the holder's adapterPosition, not from the item.
                    // Positions 0, 1 and 2 get crowns one to three, and position 3 shows "4".
                    when (adapterPosition) {
                        0 -> {
                            ivCrown.setImageResource(R.drawable.ic_crown_one)
                            tvPosition.visibility = View.GONE
                            ivCrown.visibility = View.VISIBLE
                        }

                        1 -> {
                            ivCrown.setImageResource(R.drawable.ic_crown_two)
                            tvPosition.visibility = View.GONE
                            ivCrown.visibility = View.VISIBLE
                        }

                        2 -> {
                            ivCrown.setImageResource(R.drawable.ic_crown_three)
                            tvPosition.visibility = View.GONE
                            ivCrown.visibility = View.VISIBLE
                        }

                        else -> {
                            tvPosition.text = (adapterPosition + 1).toString()
                            tvPosition.visibility = View.VISIBLE
                            ivCrown.visibility = View.GONE
                        }
                    }
                } else {
                    tvPosition.text = (adapterPosition + 1).formatString()
                    tvPosition.visibility = View.VISIBLE
                    ivCrown.visibility = View.GONE
                }

                // When the flag is false, the rating layout's visibility is left alone here, so it
                // stays as the layout or an earlier bind set it.
                if (isShowRating) {
                    ratingLayout.visibility = View.VISIBLE
                    ratingBar.rating = item.rating

                    tvRating.text = item.rating.toString()
                    tvNumberRating.text = "(${item.ratingCount})"
                }
            }
        }

        init {
            // The item is read when the click happens, so a recycled holder reports the product it
            // is bound to at that moment.
            itemView.setOnClickListener {
                val url = "https://api.shop.example/product/${getItem()!!.productId}"

                onItemClickListener?.invoke(getItem()!!.productId)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ItemViewHolder(parent)
    }
}
