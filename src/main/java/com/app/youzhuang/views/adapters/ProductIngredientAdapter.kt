/*
 * Fills a paged list of ranked products with image, name, brand, skin-trouble tags and formatted
 * review and favorite counts. A tap builds a product page URL from the bound Rank's productId and
 * passes that string, not an id, to onItemClickListener.
 */
package com.app.youzhuang.views.adapters

import android.support.core.base.PageRecyclerAdapter
import android.support.core.base.RecyclerHolder
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.app.youzhuang.R
import com.app.youzhuang.extensions.formatNumber
import com.app.youzhuang.extensions.setAvatarUser
import com.app.youzhuang.models.Rank
import kotlinx.android.synthetic.main.item_product_ingredient.view.*

class ProductIngredientAdapter(view: RecyclerView) : PageRecyclerAdapter<Rank>(view, 10) {
    // Unlike the sibling adapters, this one has no setter method, so callers assign the property
    // directly; while it is null, taps do nothing.
    var onItemClickListener: ((String) -> Unit)? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ItemViewHolder(parent)
    }

    inner class ItemViewHolder(viewGroup: ViewGroup) : RecyclerHolder<Rank>(viewGroup, R.layout.item_product_ingredient) {
        init {
            itemView.setOnClickListener { view: View? ->
                val stringBuilder = StringBuilder()
                stringBuilder.append("https://api.cosmetics.example/product/")
                // The URL is built at click time, so it follows whichever Rank the holder is bound
                // to when tapped.
                val linkUrl = stringBuilder.append(getItem()!!.productId).toString()

                onItemClickListener?.invoke(linkUrl)
            }
        }

        override fun bind(item: Rank) {
            super.bind(item)
            val avatar =
                "https://api.cosmetics.example" + item.filePath + item.imageUrl
            itemView.ivAvatar.setAvatarUser(avatar)

            itemView.tvProductName.text = item.productName
            itemView.tvBrandName.text = item.brandName

            // Each comma-separated part becomes a hashtag followed by a space, with no trimming:
            // "dry,oily" gives "#dry #oily ". A null skinTrouble leaves the text empty, which also
            // clears any tags left from a recycled row.
            val skinTroubleString = item.skinTrouble?.split(",")?.toTypedArray()
            var skinTroubleDesc = ""
            if (skinTroubleString != null) {
                for (name in skinTroubleString) {
                    skinTroubleDesc += "#$name "
                }
            }
            itemView.tvSkinTrouble.text = skinTroubleDesc

            itemView.tvReviewNumber.text = item.numberReview.formatNumber()
            itemView.tvFavoriteNumber.text = item.numberFavorite.formatNumber()
        }
    }
}
