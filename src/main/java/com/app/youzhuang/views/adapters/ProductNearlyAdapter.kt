/*
 * Shows each product as a fixed-width card in a RecyclerView, sized from the screen width so three
 * cards fit across, with a square image. The holder's bind works out the sizes and fills in the
 * image and text. Its init attaches a click listener that reports the product id through
 * onItemClickListener. Bind casts the view's context to Activity, so the list must live in an
 * Activity's context.
 */
package com.app.youzhuang.views.adapters

import android.app.Activity
import android.support.core.base.RecyclerAdapter
import android.support.core.base.RecyclerHolder
import android.util.DisplayMetrics
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.app.youzhuang.R
import com.app.youzhuang.models.Product
import kotlinx.android.synthetic.main.item_product_nearly_home.view.*

class ProductNearlyAdapter(view: RecyclerView) : RecyclerAdapter<Product>(view) {
    var onHeartClickListener: ((productId: Int) -> Unit)? = null
    var onItemClickListener: ((productId: Int) -> Unit)? = null

    inner class ItemViewHolder(viewGroup: ViewGroup) : RecyclerHolder<Product>(viewGroup, R.layout.item_product_nearly_home) {
        override fun bind(item: Product) {
            super.bind(item)

            itemView.apply {
                val displayMetrics = DisplayMetrics()
                (context as Activity).windowManager.defaultDisplay.getMetrics(displayMetrics)
                val margin = context.resources.getDimension(R.dimen.size_15)
                val padding = context.resources.getDimension(R.dimen.size_6)
                val height = context.resources.getDimension(R.dimen.size_9)

                // Three items share the screen width left after margins and paddings
                val width = ((displayMetrics.widthPixels.toFloat() - (margin * 2 + padding * 2)) / 3).toInt()

                // For example, a 1080 px screen with a 45 px margin and an 18 px padding gives a
                // width of (1080 - 126) / 3 = 318. The image area keeps a 22:29 ratio to that
                // width: 318 * 22 / 29 = 241 after integer division. Multiplying before dividing
                // loses less precision.
                val heightImage = width * 22 / 29

                val imageUrl = "https://api.shop.example${item.filePath}${item.imageUrl}"

                ivAvatar.setImageUrlHolder(imageUrl, R.drawable.default_product)

                tvProductName.text = item.productName
                tvBrandName.text = item.brandName

                main.layoutParams.width = width

                // Gives the card the same left and right margin; the cast needs the root view's
                // layout params to be RecyclerView.LayoutParams.
                val marginRight = containerView.context.resources.getDimension(R.dimen.distance_4_point_5).toInt()
                (containerView.findViewById(R.id.main) as ConstraintLayout).layoutParams
                    .apply {
                        this as RecyclerView.LayoutParams
                        setMargins(marginRight, 0, marginRight, 0)
                    }

                imageLayout.layoutParams.height = heightImage

                // The image is a square whose side equals the image area's height.
                ivAvatar.layoutParams.width = heightImage
                ivAvatar.layoutParams.height = heightImage
            }
        }

        init {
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
