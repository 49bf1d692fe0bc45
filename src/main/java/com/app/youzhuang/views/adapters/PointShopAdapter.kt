/*
 * Shows point-shop products as cards whose size depends on the screen width. Each bind reads the
 * display metrics from the hosting Activity. It sets the card width to a fraction of the screen
 * and the image height in proportion, then fills the name, brand and image URL. No click handling
 * is installed; the init block is empty.
 */
package com.app.youzhuang.views.adapters

import android.app.Activity
import android.support.core.base.RecyclerAdapter
import android.support.core.base.RecyclerHolder
import android.util.DisplayMetrics
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.app.youzhuang.R
import com.app.youzhuang.models.PointShop
import com.app.youzhuang.widgets.image.AppImageView

class PointShopAdapter(view: androidx.recyclerview.widget.RecyclerView) : RecyclerAdapter<PointShop>(view) {

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): androidx.recyclerview.widget.RecyclerView.ViewHolder {
        return ItemViewHolder(viewGroup)
    }

    inner class ItemViewHolder(viewGroup: ViewGroup) : RecyclerHolder<PointShop>(viewGroup, R.layout.item_point_shop) {

        init {
            with(itemView){
            }
        }

        override fun bind(item: PointShop) {
            super.bind(item)

            with(itemView) {
                // The context must be an Activity, or the cast throws ClassCastException.
                var displaymetrics = DisplayMetrics()
                (context as Activity).windowManager.defaultDisplay.getMetrics(displaymetrics)
                // item width is 1/2.5 of the screen, image height keeps a 70:47 ratio
                var w: Int = (displaymetrics.widthPixels / 2.5).toInt()
                // For example, a 1080 px wide screen gives w = 432 and h = 432 * 47 / 70 = 290,
                // with integer division dropping the remainder.
                var h: Int = w * 47 / 70

                findViewById<TextView>(R.id.tvProductName).text = item.productName
                // The image URL is the host followed by filePath and image, joined with no
                // separator.
                findViewById<AppImageView>(R.id.ivAvatar).setImageUrl("https://api.shop.example"+item.filePath+item.image)
                findViewById<TextView>(R.id.tvBrandName).text = item.brandName
                // The card and image sizes are written into the existing layout params on every
                // bind, so recycled views are resized too.
                findViewById<LinearLayout>(R.id.main).layoutParams.width=w
                findViewById<AppImageView>(R.id.imageView).layoutParams.height=h
            }
        }
    }
}
