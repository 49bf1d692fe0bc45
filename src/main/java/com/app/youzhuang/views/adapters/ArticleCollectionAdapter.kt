/*
 * Lists collected articles in a paged RecyclerView, with one fixed row layout. The cover is square
 * and one third of the screen wide. That width is computed once at construction and shared by
 * every holder. Clicks prefer the listener that also receives the adapter position and fall back
 * to the article-only listener. The class is open, so it can be subclassed.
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
import kotlinx.android.synthetic.main.item_collection_article.view.*

open class ArticleCollectionAdapter(
    view: RecyclerView,
    activity: Activity
) : PageRecyclerAdapter<Article>(view, 10) {
    var onItemClickListener: ((Article) -> Unit)? = null
    var onItemClickListener1: ((Article, Int) -> Unit)? = null

    // Gives this setter its own JVM name so it does not clash with the property setter Kotlin
    // generates.
    @JvmName("putOnItemClickListener1")
    fun setOnItemClickListener1(listener: ((Article, Int) -> Unit)?) { onItemClickListener1 = listener }

    var widthItem = 0
    // For example, a 720 px wide display gives covers of 240 by 240 px. The value is not
    // recomputed later.
    init {
        val displayMetrics = DisplayMetrics()
        activity.windowManager.defaultDisplay.getMetrics(displayMetrics)
        widthItem = displayMetrics.widthPixels / 3
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ItemViewHolder(parent)
    }

    // The data changes first and notifyItemRemoved follows, so the list and the data stay in step.
    fun removeItem(pos: Int) {
        items().data.removeAt(pos)
        notifyItemRemoved(pos)
    }

    inner class ItemViewHolder(viewGroup: ViewGroup) :
            RecyclerHolder<Article>(viewGroup, R.layout.item_collection_article) {
        init {
            itemView.ivCover.layoutParams.width = widthItem
            itemView.ivCover.layoutParams.height = widthItem

            itemView.setOnClickListener {
                // When both listeners are set, only the positional one is called.
                if(onItemClickListener1 != null){
                    onItemClickListener1?.invoke(item!!, adapterPosition)
                }else{
                    onItemClickListener?.invoke(item!!)
                }
            }
        }

        override fun bind(item: Article) {
            super.bind(item)
            // The cover address is the storage base, then the path, a slash and the file name.
            var url = "https://api.app-backend.example/storage/"+ item.art_coverImgPath + "/" + item.art_coverImgFileName
            itemView.ivCover.loadImageResize(url, widthItem, R.dimen.size_4)
            itemView.tvTitle.text = item.art_title
            itemView.tvContent.text = item.art_contentTxt
            itemView.tvViewNumber.text = "${item.art_readed_cnt}"
            itemView.tvReviewNumber.text = "${item.art_comment_cnt}"
        }
    }
}
