/*
 * Shows product comment replies in a paged list and hands taps back through four nullable
 * callbacks. Each holder wires its click handlers once and reads the bound Review and adapter
 * position only when tapped, so recycled rows report what they currently show. bind fills a row
 * and offers deletion only on rows written by the given userName, while removeItem keeps the
 * backing data and the RecyclerView in step.
 */
package com.app.youzhuang.views.adapters

import android.support.core.base.PageRecyclerAdapter
import android.support.core.base.RecyclerHolder
import android.text.TextUtils
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.app.youzhuang.R
import com.app.youzhuang.extensions.hide
import com.app.youzhuang.extensions.setAvatarUser
import com.app.youzhuang.extensions.show
import com.app.youzhuang.models.Review
import com.app.youzhuang.widgets.CustomToggleView
import de.hdodenhof.circleimageview.CircleImageView
import kotlinx.android.synthetic.main.item_product_comment_dialog.view.*

class ProductCommentReplyDialogAdapter(view: RecyclerView) : PageRecyclerAdapter<Review>(view, 10) {
    var onReplyClickListener: ((Int, Review) -> Unit)? = null
    var onHeartClickListener: ((Int, Int, Int) -> Unit)? = null
    var onAvatarClickListener: ((Int) -> Unit)? = null
    var onDeleteClickListener: ((Int, Int) -> Unit)? = null

    // Kotlin already generates a JVM setter named setOnReplyClickListener for the property above,
    // so @JvmName gives this explicit setter another JVM name to avoid a signature clash. The same
    // holds for the three setters below.
    @JvmName("putOnReplyClickListener")
    fun setOnReplyClickListener(listener: ((Int, Review) -> Unit)?) { onReplyClickListener = listener }
    @JvmName("putOnHeartClickListener")
    fun setOnHeartClickListener(listener: ((Int, Int, Int) -> Unit)?) { onHeartClickListener = listener }
    @JvmName("putOnAvatarClickListener")
    fun setOnAvatarClickListener(listener: ((Int) -> Unit)?) { onAvatarClickListener = listener }
    @JvmName("putOnDeleteClickListener")
    fun setOnDeleteClickListener(listener: ((Int, Int) -> Unit)?) { onDeleteClickListener = listener }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ItemViewHolder(parent)
    }

    // The item is removed from the backing data before notifying, so the item count the
    // RecyclerView reads afterward already matches; pos must be a valid index into that data.
    fun removeItem(pos: Int) {
        this.items().getData().removeAt(pos)
        this.notifyItemRemoved(pos)
    }

    inner class ItemViewHolder(viewGroup: ViewGroup) : RecyclerHolder<Review>(viewGroup, R.layout.item_product_comment_dialog) {
        init {
            itemView.setOnClickListener {
                // adapterPosition is read at click time, so it follows later insertions and
                // removals; getItem()!! assumes a Review has been bound.
                onReplyClickListener?.invoke(adapterPosition, getItem()!!)
            }
            this.itemView.findViewById<CustomToggleView>(R.id.btLike).setOnClickListener {
                onHeartClickListener?.invoke(adapterPosition, getItem()!!.id, -1)
            }
            this.itemView.findViewById<CircleImageView>(R.id.ivAvatar).setOnClickListener {
                onAvatarClickListener?.invoke(getItem()!!.mem_id)
            }
            this.itemView.findViewById<TextView>(R.id.tvDelete).setOnClickListener {
                onDeleteClickListener?.invoke(adapterPosition, getItem()!!.id)
            }
        }

        override fun bind(item: Review, userName: String) {
            super.bind(item)
            // Host, path and file are joined with no separator added, so a path "/upload/" and
            // file "a.jpg" give the host followed by "/upload/a.jpg".
            val avatar =
                "https://api.cosmetics.example" + item.mem_headimg_path + item.mem_headimg_file
            itemView.ivAvatar.setAvatarUser(avatar)
            itemView.tvComment.text = item.content
            itemView.tvDate.text = item.create_time
            itemView.tvNickName.text = item.user
            itemView.tvLikeNumber.text = item.heart_cnt.toString()
            itemView.btLike.setSelector(item.is_heart)

            // The match on the display name is exact and case-sensitive. Both branches set
            // visibility because holders are recycled and would otherwise keep the previous row's
            // state.
            if (item.user == userName) {
                itemView.tvDelete.show()
            } else {
                itemView.tvDelete.hide()
            }

            // TextUtils.isEmpty treats null and "" alike, so the quoted reply shows only when both
            // its nickname and its content have text.
            if (TextUtils.isEmpty(item.to_mem_Nick) || TextUtils.isEmpty(item.to_content)) {
                itemView.llReplyLayout.hide()
            } else {
                itemView.llReplyLayout.show()
                itemView.tvReplyName.text = item.to_mem_Nick
                itemView.tvReplyContent.text = item.to_content
            }
        }
    }
}
