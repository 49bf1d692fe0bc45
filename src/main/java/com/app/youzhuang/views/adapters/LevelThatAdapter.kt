package com.app.youzhuang.views.adapters

import android.support.core.base.RecyclerAdapter
import android.support.core.base.RecyclerHolder
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.app.youzhuang.R
import com.app.youzhuang.models.Ranking
import com.bumptech.glide.Glide
import kotlinx.android.synthetic.main.item_level_that.view.*

/**
 * The levels a user can reach: each with its badge, title, what it takes and its description.
 */
class LevelThatAdapter(view: RecyclerView) : RecyclerAdapter<Ranking>(view) {

    /** Shows [list] in place of the levels shown so far. */
    fun submit(list: List<Ranking>?) = submitList(list)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ItemViewHolder(parent)
    }

    inner class ItemViewHolder(viewGroup: ViewGroup) : RecyclerHolder<Ranking>(viewGroup, R.layout.item_level_that) {
        /**
         * Loading into ivIcon replaces any request a recycled row still had for it, so a row never
         * ends up with another level's badge.
         */
        override fun bind(item: Ranking) {
            super.bind(item)
            // Same host and path + file joining as the level image of LevelThatFragment.
            Glide.with(itemView)
                .load("https://api.backend.example${item.ImgPath}${item.SaveFileNm}")
                .into(itemView.ivIcon)
            // The texts are shown as the server sends them, with no fallback for missing values.
            itemView.tvTitle.text = item.title
            itemView.tvDemand.text = item.demand
            itemView.tvCopywriting.text = item.Copywriting
        }
    }
}
