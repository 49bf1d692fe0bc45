/*
 * Shows Article items in a paged RecyclerView. Each item has a square cover image plus title, read
 * count and comment count. The cover size is computed once, in the adapter's init, from the
 * activity's display metrics. Every holder reads that size twice: to size the image view and as
 * the resize width when loading the cover. A click goes to the positional listener when one is
 * set, otherwise to the item-only listener.
 */
package com.app.youzhuang.views.adapters

import android.app.Activity
import android.support.core.base.PageRecyclerAdapter
import android.support.core.base.RecyclerHolder
import android.util.DisplayMetrics
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.app.youzhuang.R
import com.app.youzhuang.models.Article

import kotlinx.android.synthetic.main.item_new_article.view.*

class NewArticleAdapter(view: RecyclerView, activity: Activity) : PageRecyclerAdapter<Article>(view, 10) {
    var onItemClickListener: ((Article) -> Unit)? = null
    var onItemClickListener1: ((Article, position: Int) -> Unit)? = null

    // The property's generated setter already has the JVM name setOnItemClickListener1, so this
    // function needs a different JVM name to avoid a signature clash.
    @JvmName("putOnItemClickListener1")
    fun setOnItemClickListener1(listener: ((Article, position: Int) -> Unit)?) { onItemClickListener1 = listener }

    // Side length in pixels of the square cover; it is shared by all holders.
    var widthItem: Int = 0

    init {
        val displayMetrics = DisplayMetrics()
        activity.windowManager.defaultDisplay.getMetrics(displayMetrics)
        // Integer division; for example, a 1080-pixel-wide display gives 360 pixels, with any
        // remainder dropped.
        widthItem = displayMetrics.widthPixels / 3
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ItemViewHolder(parent)
    }

    inner class ItemViewHolder(viewGroup: ViewGroup) : RecyclerHolder<Article>(viewGroup, R.layout.item_new_article) {
        init {
            itemView.apply {
                // The size is applied once, when the holder is created, because it does not depend
                // on the bound article.
                ivCover.layoutParams.width = widthItem
                ivCover.layoutParams.height = widthItem
                setOnClickListener {
                    // Only one listener fires per click, and the positional one takes priority
                    // when both are set.
                    if (onItemClickListener1 != null) {
                        onItemClickListener1?.invoke(getItem()!!, adapterPosition)
                    } else {
                        onItemClickListener?.invoke(getItem()!!)
                    }
                }
            }
        }

        override fun bind(item: Article) {
            super.bind(item)
            itemView.apply {
                ivCover.loadImageResize("https://api.shop.example/storage/${item.art_coverImgPath}/${item.art_coverImgFileName}",
                        widthItem)
                tvTitle.text = item.art_title
                tvViewNumber.text = "${item.art_readed_cnt}"
                tvReviewNumber.text  = "${item.art_comment_cnt}"
            }
        }
    }

}
