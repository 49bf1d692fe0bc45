/*
 * Binds ShowCase items into image-only product cells sized so that four fit across the screen, and
 * reports taps with the item's pro_No and position. Each bind loads the cover with a placeholder
 * drawable and recomputes the cell width from the display metrics. The listener is read at click
 * time, so it may be set after the adapter is attached.
 */
package com.app.youzhuang.views.adapters

import android.app.Activity
import android.support.core.base.PageRecyclerAdapter
import android.support.core.base.RecyclerHolder
import android.util.DisplayMetrics
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.app.youzhuang.R
import com.app.youzhuang.models.ShowCase
import com.app.youzhuang.widgets.image.AppImageView

class CircleProductItemAdapter(view: RecyclerView)
    : PageRecyclerAdapter<ShowCase>(view, 4) {
    var onItemClickListener: ((Int, Int) -> Unit)? = null

    /**
     * Renamed on the JVM so it does not clash with the setter generated for the property.
     */
    @JvmName("putOnItemClickListener")
    fun setOnItemClickListener(listener: ((Int, Int) -> Unit)?) { onItemClickListener = listener }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ItemViewHolder(parent)
    }

    inner class ItemViewHolder(viewGroup: ViewGroup)
        : RecyclerHolder<ShowCase>(viewGroup, R.layout.item_circle_product_child) {
        init {
            itemView.setOnClickListener {
                // getItem() must be non-null here, so a click that arrives before bind would
                // throw.
                onItemClickListener?.invoke(getItem()!!.pro_No, adapterPosition)
            }
        }

        override fun bind(item: ShowCase) {
            super.bind(item)
            val itemView = itemView

            //定义(列表每一项)的宽度
            val dm = DisplayMetrics()
            (itemView.context as Activity).windowManager.defaultDisplay.getMetrics(dm)
            val mSpace = itemView.context.resources.getDimension(R.dimen.size_12)
            val mDistance = itemView.context.resources.getDimension(R.dimen.size_22)
            // Subtracts both margins before dividing by four, e.g. 1080 − (36 + 66) = 978, and 978
            // / 4 = 244.5, which truncates to 244 px.
            val mWidth = ((dm.widthPixels - (mSpace + mDistance)) / 4).toInt()

            itemView.run {
                //图片url地址
                val imageUrl = "https://api.example" + item.filePath + item.imageUrl
                findViewById<AppImageView>(R.id.ivCover)
                    .setImageUrlHolder(imageUrl, R.drawable.default_product)

                findViewById<LinearLayout>(R.id.itemView).layoutParams.width = mWidth
            }
        }
    }
}
