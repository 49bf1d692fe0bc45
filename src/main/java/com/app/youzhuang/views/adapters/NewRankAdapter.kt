/*
 * Shows a paged list of ranked products through PageRecyclerAdapter, with each row built by
 * ItemViewHolder from the item_new_product_weekly layout. For each row, bind fills in the name,
 * brand, skin tags, review and favorite counts, and favorite state from a Rank. It then shows
 * either a crown drawable or a number, based on the row's adapter position. The flags
 * isShowIconRating and isShowRating are read inside bind, so changing them only affects rows bound
 * after the change. Row taps are passed on as product id and position through onItemClickListener.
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
import kotlinx.android.synthetic.main.item_new_product_weekly.view.*

class NewRankAdapter(view: RecyclerView) : PageRecyclerAdapter<Rank>(view, 10) {

    // Called with (productId, adapterPosition) when a row is tapped; when null, taps do nothing.
    var onItemClickListener: ((Int, Int) -> Unit)? = null

    // The JvmName keeps this setter from clashing on the JVM with the generated setter of
    // onItemClickListener, which has the same signature.
    @JvmName("putOnItemClickListener")
    fun setOnItemClickListener(listener: ((Int, Int) -> Unit)?) { onItemClickListener = listener }

    // Only when true does bind show ratingLayout and copy Rank.rating into ratingBar; when false,
    // ratingLayout is left as it is.
    var isShowRating = false

    // When true, positions 0 to 2 get crown drawables instead of a number.
    var isShowIconRating = true

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ItemViewHolder(parent)
    }

    inner class ItemViewHolder(viewGroup: ViewGroup) : RecyclerHolder<Rank>(viewGroup, R.layout.item_new_product_weekly) {

        init {
            // The item is read at click time, so the tap reports the Rank most recently bound to
            // this holder; item!! relies on bind having run.
            itemView.setOnClickListener {
                "https://api.app.example/product/${item!!.productId}"
                onItemClickListener?.invoke(item!!.productId, adapterPosition)
            }
        }

        override fun bind(item: Rank) {
            super.bind(item)
            itemView.run {
                ivAvatar.setImageUrlHolder(
                    "https://api.app.example" + item.filePath + item.imageUrl,
                    R.drawable.default_product
                )
                tvProductName.text = item.productName
                // Once laid out, cut the name where the last line is ellipsized and append "..."
                tvProductName.post {
                    val localLayout = tvProductName.layout
                    // A single-line name keeps the text as set; only the last line of a multi-line
                    // layout is checked.
                    if (tvProductName.lineCount > 1) {
                        // The ellipsis count is the number of characters hidden on the last line.
                        // For example, a 40-character name with 6 hidden becomes its first 34
                        // characters plus "...".
                        val temp = localLayout.getEllipsisCount(tvProductName.lineCount - 1)
                        if (temp > 0) {
                            tvProductName.text = "${item.productName.substring(0, item.productName.length - temp)}..."
                        }
                    }
                }
                tvBrandName.text = item.brandName
                // Each comma-separated entry becomes a hashtag followed by a space, so "dry,acne"
                // gives "#dry #acne ". A null skinTrouble yields an empty string, which still
                // overwrites a recycled row's text.
                var skins = ""
                item.skinTrouble?.split(",")?.forEach {
                    skins += "#$it "
                }
                tvSkinTrouble.text = skins
                tvReviewNumber.text = formatNumber(item.numberReview)
                tvFavoriteNumber.text = formatNumber(item.numberFavorite)
                // Only is_store == 1 selects the favorite state.
                ctFavorite.setSelector(item.is_store == 1)

                if (isShowIconRating) {
                    // The position comes from bind time, so the displayed rank follows list order.
                    // Index 0 gets the first crown, and index 3 shows "4".
                    when (adapterPosition) {
                        0 -> {
                            ivCrown.setImageResource(R.drawable.ic_icon_rank_one)
                            tvPosition.visibility = View.GONE
                            ivCrown.visibility = View.VISIBLE
                        }
                        1 -> {
                            ivCrown.setImageResource(R.drawable.ic_icon_rank_two)
                            tvPosition.visibility = View.GONE
                            ivCrown.visibility = View.VISIBLE
                        }
                        2 -> {
                            ivCrown.setImageResource(R.drawable.ic_icon_rank_three)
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
                    // Without icons, every row shows a number, the top three included.
                    tvPosition.text = (adapterPosition + 1).formatString()
                    tvPosition.visibility = View.VISIBLE
                    ivCrown.visibility = View.GONE
                }

                if (isShowRating) {
                    ratingLayout.visibility = View.VISIBLE
                    ratingBar.rating = item.rating
                }

            }
        }
    }
}
