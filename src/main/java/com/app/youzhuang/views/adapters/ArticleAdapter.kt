/*
 * Shows articles in a paged RecyclerView list. Each row has a square cover one third of the screen
 * wide, plus the title, text, read count and comment count. The width is measured once when the
 * adapter is built and is read by every holder it creates. A click goes to the two-argument
 * listener when one is set, and otherwise to the one-argument listener.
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
import kotlinx.android.synthetic.main.item_article.view.*

class ArticleAdapter(
    view: RecyclerView,
    activity: Activity,
    val noPadding: Boolean = false
) : PageRecyclerAdapter<Article>(view, 10) {
    var onItemClickListener: ((Article) -> Unit)? = null
    var onItemClickListener1: ((Article, Int) -> Unit)? = null

    // Gives this setter its own JVM name so it does not clash with the setter Kotlin generates for
    // the property above.
    @JvmName("putOnItemClickListener1")
    fun setOnItemClickListener1(listener: ((Article, Int) -> Unit)?) { onItemClickListener1 = listener }

    var widthItem = 0
    // This is measured only here, once. For example, a 1080 px wide display gives 360 px, and the
    // covers are sized 360 by 360.
    init {
        val displayMetrics = DisplayMetrics()
        activity.windowManager.defaultDisplay.getMetrics(displayMetrics)
        widthItem = displayMetrics.widthPixels / 3
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ItemViewHolder(parent)
    }

    // The item leaves the backing list before the notify call, so the RecyclerView is told about a
    // removal its data already reflects.
    fun removeItem(pos: Int) {
        items().data.removeAt(pos)
        notifyItemRemoved(pos)
    }

    // The holder is inner so it can read noPadding, widthItem and the listeners. noPadding picks
    // which row layout is inflated.
    inner class ItemViewHolder(viewGroup: ViewGroup)
        : RecyclerHolder<Article>(
        viewGroup,
        if (noPadding) R.layout.item_article_no_padding else R.layout.item_article
    ) {
        init {
            itemView.ivCover.layoutParams.width = widthItem
            itemView.ivCover.layoutParams.height = widthItem

            itemView.setOnClickListener {
                // When both listeners are set, the one that also gets the position wins.
                if(onItemClickListener1 != null){
                    onItemClickListener1?.invoke(item!!, adapterPosition)
                }else{
                    onItemClickListener?.invoke(item!!)
                }
            }
        }

        override fun bind(item: Article) {
            super.bind(item)
            // The cover path and file name are joined with a slash under a fixed storage base.
            var url = "https://api.app-backend.example/storage/"+ item.art_coverImgPath + "/" + item.art_coverImgFileName
            itemView.ivCover.loadImageResize(url, widthItem, R.dimen.size_4)
            itemView.tvTitle.text = item.art_title
            itemView.tvContent.text = item.art_contentTxt
            itemView.tvViewNumber.text = "${item.art_readed_cnt}"
            itemView.tvReviewNumber.text = "${item.art_comment_cnt}"
        }
    }
}
