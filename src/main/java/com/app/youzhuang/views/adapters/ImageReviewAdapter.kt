/*
 * Shows image URLs in AppImageViews and, on a tap, opens ImageViewer over the given activity with
 * every URL in the adapter, starting at the tapped image. The activity passed to the constructor
 * is used only to start that viewer.
 */
package com.app.youzhuang.views.adapters

import android.app.Activity
import android.support.core.base.RecyclerAdapter
import android.support.core.base.RecyclerHolder
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.app.youzhuang.R
import com.app.youzhuang.extensions.getPosition
import com.app.youzhuang.widgets.image.AppImageView
import com.king.image.imageviewer.ImageViewer
import com.king.image.imageviewer.loader.GlideImageLoader

class ImageReviewAdapter(view: RecyclerView, val activity: Activity) : RecyclerAdapter<String>(view) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ItemViewHolder(parent)
    }

    inner class ItemViewHolder(viewGroup: ViewGroup) :
        RecyclerHolder<String>(viewGroup, R.layout.item_image_review) {
        override fun bind(item: String) {
            super.bind(item)
            with(itemView) {
                findViewById<AppImageView>(R.id.ivImage).setImageUrl(item)
            }
        }

        init {
            itemView.setOnClickListener {
                val current = item
                // Taps while the holder has no item are ignored.
                if (current != null) {
                    ImageViewer.load(items!!)
                        .selection(items?.getPosition(current) ?: 0)
                        .indicator(true)
                        .imageLoader(GlideImageLoader())
                        .orientation(1)
                        .start(activity)
                }
            }
        }
    }
}
