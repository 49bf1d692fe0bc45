/*
 * Shows Community posts in a paged RecyclerView as cards with the author's avatar and nickname, a
 * cover image, title, heart count and heart selection state. Each holder's init wires two click
 * paths. Tapping the card calls the positional listener if it is set, otherwise the item-only
 * listener. Tapping the avatar passes only the post's mem_No to the avatar listener. Each bind
 * recomputes the card width from the display metrics and the dimension resources, then writes it
 * into the item's layout params.
 */
package com.app.youzhuang.views.adapters

import android.app.Activity
import android.support.core.base.PageRecyclerAdapter
import android.support.core.base.RecyclerHolder
import android.util.DisplayMetrics
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.app.youzhuang.R
import com.app.youzhuang.extensions.setAvatarUser
import com.app.youzhuang.models.Community

import kotlinx.android.synthetic.main.item_new_community_home.view.*

class NewCommunityHomeAdapter(view: RecyclerView) : PageRecyclerAdapter<Community>(view, 4) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ItemViewHolder(parent)
    }

    inner class ItemViewHolder(viewGroup: ViewGroup) : RecyclerHolder<Community>(viewGroup, R.layout.item_new_community_home) {
        init {
            itemView.apply {
                setOnClickListener {
                    if (onItemClickListener1 != null) {
                        onItemClickListener1?.invoke(getItem()!!, adapterPosition)
                    } else {
                        onItemClickListener?.invoke(getItem()!!)
                    }
                }
                ivAvatar.setOnClickListener {
                    // Only the member number is passed on, not the whole post.
                    onAvatarClickListener?.invoke(getItem()!!.mem_No)

                }
            }
        }

        override fun bind(item: Community) {
            super.bind(item)
            itemView.apply {
                // The view's context must be an Activity, or the cast on the next line throws a
                // ClassCastException.
                val displayMetrics = DisplayMetrics()
                (context as Activity).windowManager.defaultDisplay.getMetrics(displayMetrics)
                // Half of the screen width left after the item margins
                val widthItem = ((displayMetrics.widthPixels - (context.resources.getDimension(R.dimen.size_10) + context.resources.getDimension(R.dimen.size_15) + context.resources.getDimension(R.dimen.size_51))) / 2).toInt()
                ivAvatar.setAvatarUser("https://api.shop.example${item.mem_FilePath}${item.mem_SaveFileNm}")

                // A slash is inserted between file_path and file here, whereas the avatar URL
                // joins its path and file name directly.
                val sub = "https://api.shop.example${item.file_path}/"
                ivCover.setImageUrl("${sub}${item.file}")

                tvAuthor.text = item.mem_Nick
                tvTitle.text = item.title
                tvFavoriteNumber.text = item.heart_cnt

                // Marks the heart as selected according to whether is_heart is set for this post.
                ctFavorite.setSelector(item.is_heart)
                // Only the width is overridden, so the height comes from the item layout.
                itemView.layoutParams.width = widthItem
            }
        }
    }

    var onItemClickListener: ((Community) -> Unit)? = null
    var onItemClickListener1: ((Community, position: Int) -> Unit)? = null
    var onAvatarClickListener: ((mem_No: Int) -> Unit)? = null

    // The JvmName avoids a clash with the JVM setter generated for the onItemClickListener1
    // property; the annotation on the next function does the same for onAvatarClickListener.
    @JvmName("putOnItemClickListener1")
    fun setOnItemClickListener1(listener: ((Community, position: Int) -> Unit)?) { onItemClickListener1 = listener }
    @JvmName("putOnAvatarClickListener")
    fun setOnAvatarClickListener(listener: ((mem_No: Int) -> Unit)?) { onAvatarClickListener = listener }

}
