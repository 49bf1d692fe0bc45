/*
 * Binds Product items into rows of a paged RecyclerView list, each row showing image, name, brand,
 * skin-trouble tags, review and favorite counts, and optionally a rating block. The adapter
 * creates one ItemViewHolder per row; the holder fills its views in bind and sends row taps to
 * whichever click callback the owner has set. isShowRating is only read inside bind, so rows bound
 * before it changes keep their old state until rebound.
 */
package com.app.youzhuang.views.adapters

import android.support.core.base.PageRecyclerAdapter
import android.support.core.base.RecyclerHolder
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.app.youzhuang.R
import com.app.youzhuang.extensions.formatNumber
import com.app.youzhuang.models.Product
import com.app.youzhuang.widgets.CustomToggleView
import com.app.youzhuang.widgets.image.AppImageView
import com.willy.ratingbar.ScaleRatingBar

class ChoiceProductAdapter(view: RecyclerView) : PageRecyclerAdapter<Product>(view, 10) {
    var onItemClickListener: ((Int) -> Unit)? = null
    /**
     * Receives product id and adapter position; when set, it is called instead of
     * onItemClickListener.
     */
    var onItemClickListener1: ((Int, Int) -> Unit)? = null

    /**
     * Renamed on the JVM because the property's generated setter already has the signature
     * setOnItemClickListener1.
     */
    @JvmName("putOnItemClickListener1")
    fun setOnItemClickListener1(listener: ((Int, Int) -> Unit)?) { onItemClickListener1 = listener }

    var isShowRating = false
    
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ItemViewHolder(parent)
    }


    inner class ItemViewHolder(viewGroup: ViewGroup) : RecyclerHolder<Product>(viewGroup, R.layout.item_choice_product) {
        init {
            // getItem() is non-null-asserted, so a tap on a holder with no bound item throws.
            itemView.setOnClickListener {
                "https://api.shop.example/product/" + getItem()!!.productId
                if (onItemClickListener1 != null)
                    onItemClickListener1?.invoke(getItem()!!.productId, adapterPosition)
                else onItemClickListener?.invoke(getItem()!!.productId)
            }
        }

        override fun bind(item: Product) {
            super.bind(item)

            // Host, filePath and imageUrl are joined with no separator, so any slashes have to
            // come from filePath and imageUrl.
            val productImage = "https://api.shop.example" + item.filePath + item.imageUrl
            itemView.findViewById<AppImageView>(R.id.ivAvatar).setImageUrlHolder(productImage, R.drawable.default_product)
            itemView.findViewById<TextView>(R.id.tvProductName).text = item.productName
            itemView.findViewById<TextView>(R.id.tvBrandName).text = item.brandName

            // Comma-separated skin troubles are shown as "#tag " entries
            val skinTroubles = item.skinTrouble?.split(",")?.toTypedArray()
            // For skinTrouble "dry,oily" this builds "#dry #oily "; a null skinTrouble leaves the
            // text empty.
            var skinTrouble = ""
            skinTroubles?.forEach {
                skinTrouble += "#" + it + " "
            }
            itemView.findViewById<TextView>(R.id.tvSkinTrouble).text = skinTrouble
            itemView.findViewById<TextView>(R.id.tvReviewNumber).text = formatNumber(item.numberReview)
            itemView.findViewById<TextView>(R.id.tvFavoriteNumber).text = formatNumber(item.numberFavorite)
            // The favorite toggle is selected only when is_store equals 1.
            itemView.findViewById<CustomToggleView>(R.id.ctFavorite).setSelector(item.is_store == 1)

            if (isShowRating) {
                itemView.findViewById<LinearLayout>(R.id.ratingLayout).visibility = View.VISIBLE
                itemView.findViewById<ScaleRatingBar>(R.id.ratingBar).rating = item.rating
                itemView.findViewById<TextView>(R.id.tvRating).text = item.rating.toString()
                itemView.findViewById<TextView>(R.id.tvNumberRating).text = "(${item.ratingCount})"
            }
        }
    }
}
