/*
 * Lays out image-upload tiles whose height is a third of the screen width. Each tile shows a
 * chosen file with a clear button, or an add icon when its ImgInfo is not marked to show. Taps on
 * the tile and on the clear button pass the bound ImgInfo to the host through two nullable
 * listeners.
 */
package com.app.youzhuang.views.adapters

import android.app.Activity
import android.support.core.base.RecyclerAdapter
import android.support.core.base.RecyclerHolder
import android.text.TextUtils
import android.util.DisplayMetrics
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.app.youzhuang.R
import com.app.youzhuang.extensions.hide
import com.app.youzhuang.extensions.show
import com.app.youzhuang.models.ImgInfo

import java.io.File

import kotlinx.android.synthetic.main.item_upload_img.view.*

class UploadImgAdapter(view: RecyclerView) : RecyclerAdapter<ImgInfo>(view) {
    // Receives the ImgInfo of the tile whose clear button was tapped; the adapter does not remove
    // anything itself.
    var onDelClickListener: ((ImgInfo) -> Unit)? = null
    var onItemClickListener: ((ImgInfo) -> Unit)? = null
    val maxItem = 4
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ItemViewHolder(parent)
    }


    inner class ItemViewHolder(viewGroup: ViewGroup) : RecyclerHolder<ImgInfo>(
        viewGroup,
        R.layout.item_upload_img
    ) {
        override fun bind(item: ImgInfo) {
            super.bind(item)

            itemView.apply {
                // The context must be an Activity, or the cast throws; on a 1080 px wide screen
                // the tile height becomes 1080 / 3 = 360 px.
                val density = DisplayMetrics()
                (context as Activity).windowManager.defaultDisplay.getMetrics(density)
                val width: Int = density.widthPixels / 3

                main.layoutParams.height = width
                if (item.isShow) {
                    // With isShow true but an empty path, only the clear button is hidden and
                    // mSelect is not given a new image.
                    if (!TextUtils.isEmpty(item.path)) {
                        btClear.show()
                        mSelect.setImageFile(File(item.path))

                    } else {
                        btClear.hide()

                    }
                } else {
                    // When isShow is false, the tile shows the add icon with no clear button,
                    // whatever path holds.
                    mSelect.setImageResource(R.drawable.icon_upload_add)
                    btClear.hide()

                }
            }
        }

        init {
            itemView.setOnClickListener {
                onItemClickListener?.invoke(item!!)
            }

            itemView.btClear.setOnClickListener {
                onDelClickListener?.invoke(item!!)
            }
        }
    }
}
