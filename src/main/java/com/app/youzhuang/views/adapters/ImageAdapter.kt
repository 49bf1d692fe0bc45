/*
 * Feeds Event images into a banner from the youth banner library. onCreateHolder builds a bare
 * ImageView that fills the page and is centre-cropped, and onBindView loads the event's image into
 * it with Glide.
 */
package com.app.youzhuang.views.adapters

import android.content.Context
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.app.youzhuang.R
import com.app.youzhuang.models.Event
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.youth.banner.adapter.BannerAdapter

class ImageAdapter(val context: Context, val list: List<Event>) :
    BannerAdapter<Event, ImageAdapter.BannerViewHolder>(list) {

    override fun onCreateHolder(parent: ViewGroup, viewType: Int): BannerViewHolder? {
        val view = ImageView(parent.context)
        view.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        view.scaleType = ImageView.ScaleType.CENTER_CROP
        return BannerViewHolder(view)
    }

    override fun onBindView(holder: BannerViewHolder, data: Event, position: Int, size: Int) {
        // The URL joins filePath and fileName with no separator added. no_image is shown both
        // while loading and when the load fails.
        val imageUrl = "https://api.cosmetics-app.example${data.filePath}${data.fileName}"
        Glide.with(context)
            .load(imageUrl)
            .apply(
                RequestOptions()
                    .placeholder(R.drawable.no_image)
                    .error(R.drawable.no_image)
            )
            .into(holder.imageView)
        holder.imageView.setOnClickListener {

        }
    }

    /**
     * Keeps the created ImageView directly, so binding needs no view lookup.
     */
    class BannerViewHolder(view: ImageView) : RecyclerView.ViewHolder(view) {
        var imageView: ImageView = view
    }
}
