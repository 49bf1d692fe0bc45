/*
 * Shows local image paths in a grid loaded with Glide and marks each selected path with its
 * 1-based pick order. imageSelect holds the chosen paths in order, and addImageSelect appends to
 * it and redraws every row. Tapping a cell passes its path to onClickListener.
 */
package com.app.youzhuang.views.adapters

import android.support.core.base.RecyclerAdapter
import android.support.core.base.RecyclerHolder
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.app.youzhuang.R
import com.app.youzhuang.utils.FileUtil
import com.bumptech.glide.Glide
import kotlinx.android.synthetic.main.item_gallery.view.*
import java.io.File

class GalleryAdapter(view: RecyclerView) : RecyclerAdapter<String>(view) {

    /**
     * The list order is the badge number. With duplicate entries, indexOf returns the first one.
     */
    val imageSelect = arrayListOf<String>()

    var onClickListener: ((String) -> Unit)? = null

    @JvmName("putOnClickListener")
    fun setOnClickListener(listener: ((String) -> Unit)?) { onClickListener = listener }

    /**
     * addAll keeps duplicates. notifyDataSetChanged is used because any visible row's badge may
     * change.
     */
    fun addImageSelect(images: ArrayList<String>){
        this.imageSelect.addAll(images)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return CardHolder(parent)
    }

    fun removeItem(pos: Int) {
        // Only the displayed list changes here; imageSelect keeps its entries.
        getItems()?.removeAt(pos)
        notifyItemRemoved(pos)
    }

    inner class CardHolder(viewGroup: ViewGroup) :
        RecyclerHolder<String>(viewGroup, R.layout.item_gallery) {

        init {
            itemView.setOnClickListener {
                onClickListener?.invoke(item!!)
            }
        }

        override fun bind(item: String) {
            super.bind(item)
            val imageFile = File(item)
            Glide.with(itemView.context)
                .load(imageFile)
                .apply(FileUtil.getSquareRequestOptions(true))
                .thumbnail(0.5f)
                .into(itemView.ivImage)

            // If imageSelect is [a, b, c] and item is b, then indexOf gives 1 and the badge shows
            // "2". Paths not in the list get blank text and the white stroke circle.
            itemView.tvNumber.text = if (imageSelect.contains(item)) (imageSelect.indexOf(item) + 1).toString() else ""
            itemView.tvNumber.setBackgroundResource(
                if (imageSelect.contains(item)) R.drawable.circle_bittersweet else R.drawable.circle_stroke_white
            )

        }
    }
}
