/*
 * Feeds a banner carousel with NewProduct items, and each page is inflated from
 * item_new_hot_product. On bind, the cover shows either a bundled drawable or a remote image
 * loaded with Glide, a hot badge is shown or hidden, and the title is set. Tapping a cover passes
 * that page's product to onItemClickListener.
 */
package com.app.youzhuang.views.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.app.youzhuang.R
import com.app.youzhuang.extensions.hide
import com.app.youzhuang.extensions.show
import com.app.youzhuang.models.NewProduct
import com.app.youzhuang.widgets.image.AppImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.youth.banner.adapter.BannerAdapter

class NewHotSearchProductAdapter(val context: Context?, val list: List<NewProduct>) :
    BannerAdapter<NewProduct, NewHotSearchProductAdapter.BannerViewHolder>(list) {

    var onItemClickListener: ((NewProduct) -> Unit)? = null

    /**
     * The explicit JVM name prevents a clash with the setter Kotlin already generates for the var
     * property; both routes assign the same field.
     */
    @JvmName("putOnItemClickListener")
    fun setOnItemClickListener(listener: ((NewProduct) -> Unit)?) { onItemClickListener = listener }

    override fun onCreateHolder(parent: ViewGroup, viewType: Int): BannerViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_new_hot_product, parent, false)

        return BannerViewHolder(view)
    }

    override fun onBindView(holder: BannerViewHolder, data: NewProduct, position: Int, size: Int) {

        // Re-attached on each bind, so the closure captures the product now shown. The listener
        // field is read when the tap happens, not when the page is bound.
        holder.ivCover.setOnClickListener {
            onItemClickListener?.invoke(data)
        }

        // A nonzero resId selects a local drawable; 0 falls through to the remote load. context!!
        // throws here if the adapter was built with a null context.
        if (data.resId != 0) {
            holder.ivCover.setImageResource(data.resId)
        } else {
            Glide.with(context!!)
                .load("https://api.app-host.example/${data.filePath}${data.pro_Carousel}")
                .apply(
                    RequestOptions()
                        .placeholder(R.drawable.no_image)
                        .error(R.drawable.no_image)
                )
                .into(holder.ivCover)
        }

        // Only pro_isHot == 1 shows the badge. Both branches exist because reused holders keep
        // their previous visibility.
        if (data.pro_isHot == 1) {
            holder.productNew.show()
        } else {
            holder.productNew.hide()
        }
        holder.title.setText(data.productName)
    }

    /**
     * Looks up the three views once per holder, so binding does not search the layout again.
     */
    class BannerViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var ivCover: ImageView = view.findViewById<AppImageView>(R.id.ivCover)
        var productNew: ImageView = view.findViewById<ImageView>(R.id.productNew)
        var title: TextView = view.findViewById<TextView>(R.id.tvTitle)
    }
}
