/*
 * Shows ranked products as narrow cards with an image and a name, and hides the brand line. When a
 * card is tapped, the whole Rank is handed to onItemClickListener.
 */
package com.app.youzhuang.views.adapters

import android.app.Activity
import android.support.core.base.RecyclerAdapter
import android.support.core.base.RecyclerHolder
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.app.youzhuang.R
import com.app.youzhuang.extensions.deviceWidth
import com.app.youzhuang.extensions.hide
import com.app.youzhuang.models.Rank
import kotlinx.android.synthetic.main.item_product_hint.view.*

class ProductRankAdapter(view: RecyclerView) : RecyclerAdapter<Rank>(view) {
    var onItemClickListener: ((product: Rank) -> Unit)? = null

    // The JVM rename keeps this setter from clashing with the setter Kotlin generates for the
    // onItemClickListener property.
    @JvmName("putOnItemClickListener")
    fun setOnItemClickListener(listener: ((product: Rank) -> Unit)?) { onItemClickListener = listener }

    inner class ItemViewHolder(viewGroup: ViewGroup) : RecyclerHolder<Rank>(viewGroup, R.layout.item_product_hint) {
        override fun bind(item: Rank) {
            super.bind(item)

            itemView.apply {
                // Dividing by 3.5 fits three and a half cards across the screen; for example, a
                // 1080 px device gives 308 px per card.
                val width = ((context as Activity).deviceWidth() / 3.5).toInt()

                main.layoutParams.width = width

                val imageUrl = "https://api.shop.example${item.filePath}${item.imageUrl}"

                ivAvatar.setImageUrl(imageUrl)

                tvProductName.text = item.productName
                tvBrandName.hide()
            }
        }

        init {
            itemView.setOnClickListener {
                onItemClickListener?.invoke(getItem()!!)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ItemViewHolder(parent)
    }
}
