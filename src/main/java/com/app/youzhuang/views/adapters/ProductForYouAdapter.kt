/*
 * Binds a product's image, name and brand into each row of a non-paged list and reports taps with
 * the product's id. The click handler is set once per holder and reads the bound Product only when
 * tapped.
 */
package com.app.youzhuang.views.adapters

import android.support.core.base.RecyclerAdapter
import android.support.core.base.RecyclerHolder
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.app.youzhuang.R
import com.app.youzhuang.models.Product
import kotlinx.android.synthetic.main.item_product_for_you_home.view.*

class ProductForYouAdapter(view: RecyclerView) : RecyclerAdapter<Product>(view) {
    var onItemClickListener: ((Int) -> Unit)? = null

    // @JvmName avoids a JVM name clash with the setter Kotlin generates for onItemClickListener.
    @JvmName("putOnItemClickListener")
    fun setOnItemClickListener(listener: ((Int) -> Unit)?) { onItemClickListener = listener }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ItemViewHolder(parent)
    }

    inner class ItemViewHolder(viewGroup: ViewGroup) :
        RecyclerHolder<Product>(viewGroup, R.layout.item_product_for_you_home) {
        init {
            itemView.setOnClickListener { view: View? ->
                var linkUrl: String? = null
                val stringBuilder = StringBuilder()
                stringBuilder.append("https://api.cosmetics.example/product/")
                linkUrl = stringBuilder.append(getItem()!!.productId).toString()

                // Passes the productId of the currently bound item rather than the adapter
                // position.
                onItemClickListener?.invoke(getItem()!!.productId)
            }
        }

        override fun bind(item: Product) {
            super.bind(item)
            // Host, filePath and imageUrl are joined with no separator added, so filePath must
            // carry its own slashes.
            val avatar =
                "https://api.cosmetics.example" + item.filePath + item.imageUrl
            itemView.ivAvatar.setImageUrlHolder(avatar, R.drawable.default_product)

            itemView.tvProductName.text = item.productName
            itemView.tvBrandName.text = item.brandName
        }
    }
}
