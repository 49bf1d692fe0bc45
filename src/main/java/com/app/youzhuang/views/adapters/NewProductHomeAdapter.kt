/*
 * Feeds a banner carousel of NewProduct cards. Each card shows either a bundled drawable or a
 * remote image loaded with Glide, plus a badge for hot items, and a tap passes the item to
 * onItemClickListener.
 */
package com.app.youzhuang.views.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.app.youzhuang.R
import com.app.youzhuang.extensions.hide
import com.app.youzhuang.extensions.show
import com.app.youzhuang.models.NewProduct
import com.app.youzhuang.widgets.image.AppImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.youth.banner.adapter.BannerAdapter

class NewProductHomeAdapter(
    val context: Context?,
    val list: List<NewProduct>
) :
    BannerAdapter<NewProduct, NewProductHomeAdapter.BannerViewHolder>(list) {
    var onItemClickListener: ((NewProduct) -> Unit)? = null

    override fun onCreateHolder(parent: ViewGroup, viewType: Int): BannerViewHolder? {
        val view =
            LayoutInflater.from(context).inflate(R.layout.item_new_product_home, parent, false)
        return BannerViewHolder(view)
    }

    override fun onBindView(holder: BannerViewHolder, data: NewProduct, position: Int, size: Int) {
        // The listener is set again on every bind, so a reused holder reports the item it
        // currently shows.
        holder.ivCover.setOnClickListener {
            onItemClickListener?.invoke(data)
        }
        // A non-zero resId means a local drawable. Otherwise the image URL is built from filePath
        // and pro_Carousel, and context must be non-null.
        if (data.resId != 0) {
            holder.ivCover.setImageResource(data.resId)
        } else {
            val url = "https://api.shop.example/" + data.filePath + data.pro_Carousel
            Glide.with(context!!).load(url)
                .apply(RequestOptions().placeholder(R.drawable.no_image).error(R.drawable.no_image))
                .into(holder.ivCover)
        }
        // Both branches are needed because holders are reused and would otherwise keep the
        // previous item's badge state.
        if (data.pro_isHot == 1) {
            holder.productNew.show()
        } else {
            holder.productNew.hide()
        }
    }

    class BannerViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * The view is looked up as AppImageView but stored as a plain ImageView.
         */
        var ivCover: ImageView = view.findViewById<AppImageView>(R.id.ivCover)
        var productNew: ImageView = view.findViewById(R.id.productNew)
    }
}
