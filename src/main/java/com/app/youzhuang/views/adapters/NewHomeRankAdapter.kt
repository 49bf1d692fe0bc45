/*
 * Shows ranked products as fixed-width cards, sized so three fit across the screen, and reports
 * clicks as a product id. Each ItemViewHolder binds one Rank: it sizes its card from the display
 * width, loads the product image, fills the name, review and favourite counts and the favourite
 * toggle, then picks the rank marker. The marker depends on isShowIconRating and the holder's
 * adapterPosition: the first three rows get crown icons and later rows get a numeric position. A
 * click goes to onItemClickListener1 if it is set, and otherwise to onItemClickListener.
 */
package com.app.youzhuang.views.adapters

import android.annotation.SuppressLint
import android.app.Activity
import android.support.core.base.PageRecyclerAdapter
import android.support.core.base.RecyclerHolder
import android.util.DisplayMetrics
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView

import com.app.youzhuang.R
import com.app.youzhuang.extensions.formatNumber
import com.app.youzhuang.extensions.formatString
import com.app.youzhuang.models.Rank
import com.app.youzhuang.widgets.CustomToggleView
import com.app.youzhuang.widgets.image.AppImageView

class NewHomeRankAdapter(view: RecyclerView) : PageRecyclerAdapter<Rank>(view, limit = 10) {

    /**
     * Read on every bind, so a change only affects rows bound afterwards. When false, every row
     * shows its numeric position and no crown.
     */
    var isShowIconRating = true

    var onItemClickListener: ((productId: Int) -> Unit)? = null
    /**
     * Takes precedence over onItemClickListener whenever it is non-null, and also receives the
     * row's adapterPosition.
     */
    var onItemClickListener1: ((productId: Int, position: Int) -> Unit)? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ItemViewHolder(parent)
    }

    inner class ItemViewHolder(viewGroup: ViewGroup) : RecyclerHolder<Rank>(viewGroup, R.layout.item_new_home_product_weekly) {

        init {
            itemView.setOnClickListener {
                val url = "https://api.app-host.example/product/${getItem()!!.productId}"

                // Only one callback fires per click. getItem()!! throws if the holder is clicked
                // before anything is bound to it.
                if (onItemClickListener1 != null) {
                    onItemClickListener1?.invoke(getItem()!!.productId, adapterPosition)
                } else
                    onItemClickListener?.invoke(getItem()!!.productId)
            }
        }

        @SuppressLint("SetTextI18n")
        override fun bind(item: Rank) {
            super.bind(item)

            // Inside with(itemView), findViewById calls resolve against this row's view.
            with(itemView) {
                // The cast requires the row's context to be an Activity; any other context throws
                // ClassCastException here.
                val displayMetrics = DisplayMetrics()
                (itemView.context as Activity).windowManager
                    .defaultDisplay
                    .getMetrics(displayMetrics)

                val padding = itemView.context.resources!!.getDimension(R.dimen.size_12)
                val marginCard = itemView.context.resources!!.getDimension(R.dimen.size_10)

                // Three cards share the screen width
                val widthLeftBanner = displayMetrics.widthPixels.toFloat() - (padding * 3) - (marginCard * 2)
                // Worked example: widthPixels 1080, padding 36px and marginCard 30px give 1080 -
                // 108 - 60 = 912, and 912 / 3 = 304px per card, with the fraction dropped by
                // toInt().
                val imageWidth = (widthLeftBanner / 3).toInt()

                // Set on every bind because holders are recycled and the screen width is measured
                // again each time.
                findViewById<CardView>(R.id.itemCardView).layoutParams.width = imageWidth


                // filePath and imageUrl are joined directly with no separator, so any slash
                // between them has to come from the values themselves.
                val imageUrl = "https://api.app-host.example${item.filePath}${item.imageUrl}"

                // The default_product drawable stands in while the image loads or if no image
                // arrives.
                findViewById<AppImageView>(R.id.ivAvatar).setImageUrlHolder(imageUrl, R.drawable.default_product)


                findViewById<TextView>(R.id.tvProductName).text = item.productName

                var tags = ""
                item.skinTrouble?.split(",")?.toTypedArray()?.let {
                    it.forEach { tag ->
                        tags += "#$tag "
                    }
                }

                // formatNumber receives the raw counts, and its output is what the row displays.
                findViewById<TextView>(R.id.tvReviewNumber).text = formatNumber(item.numberReview)

                findViewById<TextView>(R.id.tvFavoriteNumber).text = formatNumber(item.numberFavorite)

                // is_store equal to 1 marks the item as favourited; any other value shows the
                // unselected state.
                findViewById<CustomToggleView>(R.id.ctFavorite).setSelector(item.is_store == 1)


                // Every branch sets the visibility of both tvPosition and ivCrown, so a recycled
                // row never keeps the marker from its previous position.
                if (isShowIconRating) {
                    when (adapterPosition) {
                        0 -> {
                            findViewById<ImageView>(R.id.ivCrown).setImageResource(R.drawable.ic_icon_rank_one)
                            findViewById<TextView>(R.id.tvPosition).visibility = View.GONE
                            findViewById<ImageView>(R.id.ivCrown).visibility = View.VISIBLE
                        }

                        1 -> {
                            findViewById<ImageView>(R.id.ivCrown).setImageResource(R.drawable.ic_icon_rank_two)
                            findViewById<TextView>(R.id.tvPosition).visibility = View.GONE
                            findViewById<ImageView>(R.id.ivCrown).visibility = View.VISIBLE
                        }

                        2 -> {
                            findViewById<ImageView>(R.id.ivCrown).setImageResource(R.drawable.ic_icon_rank_three)
                            findViewById<TextView>(R.id.tvPosition).visibility = View.GONE
                            findViewById<ImageView>(R.id.ivCrown).visibility = View.VISIBLE
                        }

                        else -> {
                            // From the fourth slot on the crown is hidden and the numeric
                            // position is shown instead.
                            findViewById<TextView>(R.id.tvPosition).text = formatString(adapterPosition + 1)
                            findViewById<TextView>(R.id.tvPosition).visibility = View.VISIBLE
                            findViewById<ImageView>(R.id.ivCrown).visibility = View.GONE
                        }
                    }

                } else {
                    // The position is one-based: adapterPosition 0 is passed as 1, and 5 as 6.
                    findViewById<TextView>(R.id.tvPosition).text = formatString(adapterPosition + 1)
                    findViewById<TextView>(R.id.tvPosition).visibility = View.VISIBLE
                    findViewById<ImageView>(R.id.ivCrown).visibility = View.GONE
                }
            }


        }
    }
}
