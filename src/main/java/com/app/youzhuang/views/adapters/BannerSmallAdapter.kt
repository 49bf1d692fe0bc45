/*
 * Feeds banner images into the youth banner widget, creating one full-size ImageView per page. It
 * shows a bundled drawable when the banner has one, and otherwise loads a remote image with Glide.
 * Each page's tap is forwarded with its data and position.
 */
package com.app.youzhuang.views.adapters

import android.content.Context
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.app.youzhuang.R
import com.app.youzhuang.models.Banner
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.youth.banner.adapter.BannerAdapter

class BannerSmallAdapter(
    val context: Context?,
    val list: List<Banner>,
    val isSmall: Boolean = false
) :
    BannerAdapter<Banner, BannerSmallAdapter.BannerViewHolder>(list) {
    override fun onCreateHolder(parent: ViewGroup, viewType: Int): BannerViewHolder? {
        val imageView =
            ImageView(parent.getContext())
        imageView.layoutParams =
            ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        // FIT_XY stretches the image to fill the page and ignores its aspect ratio.
        imageView.scaleType = ImageView.ScaleType.FIT_XY
        return BannerViewHolder(imageView)
    }

    override fun onBindView(
        holder: BannerViewHolder,
        data: Banner,
        position: Int,
        size: Int
    ) {
        var imagePath: String

        // Set on each bind, so the listener always carries the currently bound banner and
        // position.
        holder.imageView.setOnClickListener {
            onItemClickListener?.invoke(data, position)
        }

        // A non-zero imageLocal is used as a drawable resource id; zero means fall back to the
        // remote path.
        if (data.imageLocal != 0) {
            holder.imageView.setImageResource(data.imageLocal)
        } else {
            imagePath = "https://api.cosmetics.example/" + data.filePath + data.image
            // context!! throws when the adapter was built with a null context and a banner needs a
            // remote image; no_image covers both loading and failure.
            Glide.with(context!!).load(imagePath).apply(
                RequestOptions()
                    .placeholder(R.drawable.no_image)
                    .error(R.drawable.no_image)
            ).into(holder.imageView)
        }
    }


    class BannerViewHolder(var imageView: ImageView) :
        RecyclerView.ViewHolder(imageView)

    var onItemClickListener: ((item: Banner, position: Int) -> Unit)? = null
}
