/*
 * Draws one showcase tile per ShowCase. It either uses a bundled drawable when resId is set, or
 * styles the card from hex color strings and loads the picture from the server with Glide. Taps
 * hand the bound ShowCase to onItemClickListener.
 */
package com.app.youzhuang.views.adapters

import android.graphics.Color
import android.support.core.base.RecyclerAdapter
import android.support.core.base.RecyclerHolder
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.app.youzhuang.R
import com.app.youzhuang.models.ShowCase
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import kotlinx.android.synthetic.main.item_show_case.view.*

/**
 * 展示柜
 */
class ShowCaseAdapter(view: RecyclerView) : RecyclerAdapter<ShowCase>(view) {

    var onItemClickListener: ((dataBean: ShowCase) -> Unit)? = null

    @JvmName("putOnItemClickListener")
    fun setOnItemClickListener(listener: ((dataBean: ShowCase) -> Unit)?) { onItemClickListener = listener }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ItemViewHolder(parent)
    }

    inner class ItemViewHolder(viewGroup: ViewGroup) : RecyclerHolder<ShowCase>(viewGroup, R.layout.item_show_case) {

        init {
            itemView.setOnClickListener {
                onItemClickListener?.invoke(getItem()!!)
            }
        }

        override fun bind(item: ShowCase) {
            super.bind(item)
            itemView.apply {
                // Resource ids are never 0, so a 0 here means "no bundled image" and the tile is
                // styled from server data instead.
                if (item.resId != 0){
                    ivImage.setImageResource(item.resId)
                }else {
                    // Each color is parsed only when the string is non-empty, because
                    // Color.parseColor throws IllegalArgumentException on "" and on any string it
                    // cannot read.
                    if (item.bottom_color.isNotEmpty())
                        itemCardView.setCardBackgroundColor(Color.parseColor(item.bottom_color))

                    if (item.color.isNotEmpty()){
                        // The shadow fades from item.color at its start to transparent at its end.
                        itemCardView.startShadowColor = Color.parseColor(item.color)
                        itemCardView.endShadowColor = ContextCompat.getColor(context, R.color.transparent)
                    }
                    val imgUrl = "https://api.shop.example" + item.filePath + item.imageUrl
                    // this is itemView inside apply, so the load follows that view's lifecycle;
                    // placeholder and error both show no_image.
                    Glide.with(this)
                        .load(imgUrl)
                        .fitCenter()
                        .apply(RequestOptions.placeholderOf(R.drawable.no_image).error(R.drawable.no_image))
                        .into(ivImage)
                }
            }
        }
    }
}
