/*
 * Shows ProductTest items as cards sized to the screen width, each with an image and a product
 * name, with the brand label hidden, and passes the tapped ProductTest to an optional callback.
 * Each holder registers its click listener once in init, so a tap reports whatever item the holder
 * is bound to at that moment.
 */
package com.app.youzhuang.views.adapters

import android.app.Activity
import android.support.core.base.RecyclerAdapter
import android.support.core.base.RecyclerHolder
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.app.youzhuang.R
import com.app.youzhuang.extensions.deviceWidth
import com.app.youzhuang.extensions.hide
import com.app.youzhuang.models.ProductTest
import com.app.youzhuang.widgets.image.AppImageView

class HintRankAdapter(view: RecyclerView) : RecyclerAdapter<ProductTest>(view) {

    var onItemClickListener: ((productTest: ProductTest) -> Unit)? = null

    /**
     * The JvmName avoids a JVM clash with the setter generated for the onItemClickListener
     * property.
     */
    @JvmName("putOnItemClickListener")
    fun setOnItemClickListener(listener: ((productTest: ProductTest) -> Unit)?) { onItemClickListener = listener }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ItemViewHolder(parent)
    }

    inner class ItemViewHolder(viewGroup: ViewGroup) : RecyclerHolder<ProductTest>(viewGroup, R.layout.item_product_hint) {
        override fun bind(item: ProductTest) {
            super.bind(item)
            with(itemView) {
                // Size each item so about three and a half fit across the screen
                val width = ((context as Activity).deviceWidth() / 3.5).toInt()
                // Only the width is overridden. For example, a device width of 1080 gives 1080 /
                // 3.5 = 308.57, which toInt truncates to 308. The cast throws if the holder's
                // context is not an Activity.
                findViewById<ConstraintLayout>(R.id.main).layoutParams.width = width

                val imageUrl = "https://api.cosmetics-app.example${item.image_path}${item.image_file}"
                findViewById<AppImageView>(R.id.ivAvatar).setImageUrl(imageUrl)

                findViewById<TextView>(R.id.tvProductName).text = item.name
                findViewById<TextView>(R.id.tvBrandName).hide()
            }
        }

        init {
            itemView.setOnClickListener {
                onItemClickListener?.invoke(item!!)
            }
        }
    }
}
