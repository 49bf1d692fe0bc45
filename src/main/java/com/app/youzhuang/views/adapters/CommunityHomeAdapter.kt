/*
 * Shows community posts as rows with a cover image, author nickname and title, and passes the
 * tapped row's Community to onItemClickListener.
 */
package com.app.youzhuang.views.adapters

import android.support.core.base.PageRecyclerAdapter
import android.support.core.base.RecyclerHolder
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.app.youzhuang.R
import com.app.youzhuang.models.Community
import kotlinx.android.synthetic.main.item_community_home.view.*

class CommunityHomeAdapter(view: RecyclerView) : PageRecyclerAdapter<Community>(view, 4) {

    var onItemClickListener: ((Community) -> Unit)? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        ItemViewHolder(parent)

    inner class ItemViewHolder(viewGroup: ViewGroup) :
        RecyclerHolder<Community>(viewGroup, R.layout.item_community_home) {

        init {
            // item is read when the tap happens and must already be bound, or item!! throws.
            itemView.setOnClickListener {
                onItemClickListener?.invoke(item!!)
            }
        }

        override fun bind(item: Community) {
            super.bind(item)
            itemView.run {
                // The cover address adds a slash after file_path before the file name, so
                // file_path "/img" and file "a.jpg" give ".../img/a.jpg".
                val urlCover = "https://api.beauty-app.example" + item.file_path + "/"
                ivCover.setImageUrl(urlCover + item.file)
                tvAuthor.text = item.mem_Nick
                tvTitle.text = item.title
            }

        }
    }

}
