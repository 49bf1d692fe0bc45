/*
 * Shows picked images as a list of path strings, loading each one with Glide from a web address or
 * from a local file. A tap on a row passes that row's string to onItemClickListener. A tap on the
 * clear icon passes only the row position to onClearClickListener. The caller can then call
 * removeItem with that position to drop the entry and animate it out.
 */
package com.app.youzhuang.views.adapters

import android.support.core.base.RecyclerAdapter
import android.support.core.base.RecyclerHolder
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.app.youzhuang.R
import com.app.youzhuang.utils.FileUtil
import com.bumptech.glide.Glide
import kotlinx.android.synthetic.main.item_select_image.view.*
import java.io.File

/**
 * 已选图片
 */
class SelectImageAdapter(view: RecyclerView) : RecyclerAdapter<String>(view) {

    var onItemClickListener: ((item: String) -> Unit)? = null
    var onClearClickListener: ((pos: Int) -> Unit)? = null

    @JvmName("putOnItemClickListener")
    fun setOnItemClickListener(listener: ((item: String) -> Unit)?) { onItemClickListener = listener }
    @JvmName("putOnClearClickListener")
    fun setOnClearClickListener(listener: ((pos: Int) -> Unit)?) { onClearClickListener = listener }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return CardHolder(parent)
    }

    /**
     * 移除
     */
    fun removeItem(pos: Int){
        // The backing list is changed before notifyItemRemoved, so RecyclerView finds one fewer
        // item and animates just this row instead of rebinding all. pos must lie inside the list
        // or removeAt throws IndexOutOfBoundsException.
        getItems()?.removeAt(pos)
        notifyItemRemoved(pos)
    }

    inner class CardHolder(viewGroup: ViewGroup) : RecyclerHolder<String>(viewGroup, R.layout.item_select_image){

        init {
            itemView.setOnClickListener {
                onItemClickListener?.invoke(getItem())
            }

            itemView.ivClear.setOnClickListener {
                // adapterPosition is read at tap time, not at bind time, so it already counts any
                // rows removed since this holder was bound.
                onClearClickListener?.invoke(adapterPosition)
            }
        }

        override fun bind(item: String) {
            super.bind(item)
            itemView.apply {
                if (item.contains("http")){
                    Glide.with(context)
                        .load(item)
                        .apply(FileUtil.getSquareRequestOptions(true))
                        .thumbnail(0.5f)
                        .into(ivImage)
                }else {
                    Glide.with(context)
                        .load(File(item))
                        .apply(FileUtil.getSquareRequestOptions(true))
                        .thumbnail(0.5f)
                        .into(ivImage)
                }
            }
        }
    }
}
