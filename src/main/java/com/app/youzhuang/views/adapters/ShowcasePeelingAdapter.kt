/*
 * Lists showcase film backgrounds (ShowCaseBg). Each row loads its picture from the server with
 * Glide and shows the item name. A tap on a row passes that ShowCaseBg to onItemClickListener.
 */
package com.app.youzhuang.views.adapters

import android.support.core.base.RecyclerAdapter
import android.support.core.base.RecyclerHolder
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.app.youzhuang.R
import com.app.youzhuang.models.ShowCaseBg
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import kotlinx.android.synthetic.main.item_showcase_peeling.view.*

/**
 * 展示盒 - 贴膜
 */
class ShowcasePeelingAdapter(view: RecyclerView) : RecyclerAdapter<ShowCaseBg>(view) {

    var onItemClickListener: ((dataBean: ShowCaseBg) -> Unit)? = null

    @JvmName("putOnItemClickListener")
    fun setOnItemClickListener(listener: ((dataBean: ShowCaseBg) -> Unit)?) { onItemClickListener = listener }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ItemViewHolder(parent)
    }

    inner class ItemViewHolder(viewGroup: ViewGroup) : RecyclerHolder<ShowCaseBg>(viewGroup, R.layout.item_showcase_peeling){

        init {
            itemView.setOnClickListener {
                // !! requires the holder to have an item at tap time; if it has none this throws
                // NullPointerException.
                onItemClickListener?.invoke(getItem()!!)
            }
        }

        override fun bind(item: ShowCaseBg) {
            super.bind(item)
            itemView.apply {
                val imgUrl = "https://api.shop.example" + item.file_path + item.file
                Glide.with(this)
                    .load(imgUrl)
                    .fitCenter()
                    .apply(RequestOptions.placeholderOf(R.drawable.no_image).error(R.drawable.no_image))
                    .into(ivImage)
                tvName.text = item.name
            }
        }
    }
}
