/*
 * Shows community posts in a paged two-column grid whose cards use a square cover sized from the
 * screen width. The width is computed once in the constructor into widthItem and read by every
 * bind. Row clicks, like toggles and author taps are passed out through the listener properties as
 * post idx values, positions or the whole Community. Rows can be removed by position or by post
 * idx.
 */
package com.app.youzhuang.views.adapters

import android.app.Activity
import android.support.core.base.PageRecyclerAdapter
import android.support.core.base.RecyclerHolder
import android.util.DisplayMetrics
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.app.youzhuang.R
import com.app.youzhuang.extensions.setAvatarUser
import com.app.youzhuang.models.Community
import com.app.youzhuang.widgets.image.AppImageView
import de.hdodenhof.circleimageview.CircleImageView

class StaggeredGridAdapter(view: RecyclerView, activity: Activity) :
    PageRecyclerAdapter<Community>(view, 2, 0, true) {
    var onHeartClickListener: ((position: Int, communityId: Int) -> Unit)? = null
    var onItemClickListener: ((communityId: Int) -> Unit)? = null
    var onItemClickListener1: ((communityId: Int, position: Int) -> Unit)? = null
    var onUserClickListener: ((Community) -> Unit)? = null

    @JvmName("putOnHeartClickListener")
    fun setOnHeartClickListener(listener: ((position: Int, communityId: Int) -> Unit)?) { onHeartClickListener = listener }
    @JvmName("putOnItemClickListener1")
    fun setOnItemClickListener1(listener: ((communityId: Int, position: Int) -> Unit)?) { onItemClickListener1 = listener }
    @JvmName("putOnUserClickListener")
    fun setOnUserClickListener(listener: ((Community) -> Unit)?) { onUserClickListener = listener }

    /**
     * Declared before the init block, so the computed width is assigned after this zero default;
     * moving it below init would reset it to 0.
     */
    var widthItem = 0
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ItemViewHolder(parent)
    }

    /**
     * Item width: screen width minus three spacings, split over two columns
     */
    init {
        val displayMetrics = DisplayMetrics()
        val windowmanager =
            activity.windowManager
        val d = windowmanager.defaultDisplay
        d.getMetrics(displayMetrics)
        val w = activity.resources.getDimensionPixelOffset(R.dimen.size_6) * 3
        // For example, a 1080-pixel-wide screen with size_6 of 16 pixels gives (1080 - 48) / 2 =
        // 516 pixels per column.
        widthItem = (displayMetrics.widthPixels - w) / 2
    }

    fun removeItem(pos: Int) {
        // Removes the post from the backing list before notifyItemRemoved, so the grid animates
        // out that single row and shifts later positions instead of rebinding the whole list.
        items().data.removeAt(pos)
        notifyItemRemoved(pos)
    }

    /** Removes the row of post [idx], if the list holds it. */
    fun removeItemById(idx: Int) {
        mItems.indexOfFirst { it.idx == idx }.takeIf { it >= 0 }?.let(::removeItem)
    }

    inner class ItemViewHolder(viewGroup: ViewGroup) :
        RecyclerHolder<Community>(viewGroup, R.layout.item_community) {

        init {
            val v = itemView

            v.findViewById<com.app.youzhuang.widgets.CustomToggleView>(R.id.btLike).setListener {
                onHeartClickListener?.invoke(position, item!!.idx)
            }

            v.setOnClickListener {
                // A non-null invoke returns Unit, so onItemClickListener runs only when
                // onItemClickListener1 is null; with both null the click does nothing.
                onItemClickListener1?.invoke(item!!.idx, position) ?: onItemClickListener?.invoke(
                    item!!.idx)
            }

            v.findViewById<TextView>(R.id.tvName).setOnClickListener {
                onUserClickListener?.invoke(item!!)
            }

            v.findViewById<CircleImageView>(R.id.ivAvatar).setOnClickListener {
                onUserClickListener?.invoke(item!!)
            }
        }

        override fun bind(item: Community) {
            super.bind(item)

            val v = itemView
            // The avatar address joins a fixed host prefix, the member file path and the saved
            // file name.
            val avatarUrl = "https://api.appserver.example" + item.mem_FilePath +"/"+item.mem_SaveFileNm
            v.findViewById<CircleImageView>(R.id.ivAvatar).setAvatarUser(avatarUrl)
            v.findViewById<TextView>(R.id.tvCaption).text = item.title
            v.findViewById<TextView>(R.id.tvName).text = item.mem_Nick
            v.findViewById<TextView>(R.id.tvLikeNumber).text = 1.toString()
            v.findViewById<AppImageView>(R.id.ivCover).run {
                // Width and height both take widthItem, making the cover square and matching its
                // column.
                layoutParams.width = widthItem
                layoutParams.height = widthItem
            }
           // Hides the view count when hit_cnt is null or empty.
           v.findViewById<TextView>(R.id.tvViewingNumber).visibility=
               if (item.hit_cnt.isNullOrEmpty()) View.GONE else View.VISIBLE
           v.findViewById<TextView>(R.id.tvViewingNumber).text=item.hit_cnt
            var image = "https://api.appserver.example" + item.file_path +"/"
            // The cover loads only when a file name exists, resized to the column width.
            if (!item.file.isNullOrEmpty()) {
                v.findViewById<AppImageView>(R.id.ivCover)
                    .loadImageResize(image + item.file, widthItem)
            }

            // Shows the like toggle as selected according to is_heart.
            v.findViewById<com.app.youzhuang.widgets.CustomToggleView>(R.id.btLike)
                .setSelector(item.is_heart)
            // A null heart_cnt shows as "0".
            v.findViewById<TextView>(R.id.tvLikeNumber).text = item.heart_cnt ?: "0"
        }
    }
}
