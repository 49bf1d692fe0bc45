/*
 * Shows a paged list of topic comments in a dialog, where each row has an avatar, text, date, like
 * count, an optional quoted reply and a delete link. The host assigns the nullable listener
 * properties, and each row's click handlers report the holder's adapter position and fields of its
 * bound comment to them. Rows are bound through an overload of bind that also takes a user name,
 * and that name decides whether the delete link shows. removeItem changes the backing list
 * directly and then tells the RecyclerView.
 */
package com.app.youzhuang.views.adapters

import android.support.core.base.PageRecyclerAdapter
import android.support.core.base.RecyclerHolder
import android.text.TextUtils
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.app.youzhuang.R
import com.app.youzhuang.extensions.hide
import com.app.youzhuang.extensions.show
import com.app.youzhuang.extensions.setAvatarUser
import com.app.youzhuang.models.TopicComment

import kotlinx.android.synthetic.main.item_topic_comment_dialog.view.*

class TopicCommentReplyDialogAdapter(view: RecyclerView) :
    PageRecyclerAdapter<TopicComment>(view, 10) {
    // Called when a row is tapped, with its adapter position and the whole comment, so the host
    // can start a reply to it.
    var onReplyClickListener: ((Int, TopicComment) -> Unit)? = null
    // Receives the adapter position, the comment's comment_idx and a fixed -1 from the like
    // button.
    var onHeartClickListener: ((Int, Int, Int) -> Unit)? = null
    // Receives only the comment's from_idx, not a position.
    var onAvatarClickListener: ((Int) -> Unit)? = null
    // Receives the adapter position and comment_idx; the host can then call removeItem with that
    // position.
    var onDeleteClickListener: ((Int, Int) -> Unit)? = null

    // Each var property already compiles to a JVM setter named setOnXxxClickListener with the same
    // parameter type, so these explicit setters get a different JVM name to avoid a signature
    // clash.
    @JvmName("putOnReplyClickListener")
    fun setOnReplyClickListener(listener: ((Int, TopicComment) -> Unit)?) { onReplyClickListener = listener }
    @JvmName("putOnHeartClickListener")
    fun setOnHeartClickListener(listener: ((Int, Int, Int) -> Unit)?) { onHeartClickListener = listener }
    @JvmName("putOnAvatarClickListener")
    fun setOnAvatarClickListener(listener: ((Int) -> Unit)?) { onAvatarClickListener = listener }
    @JvmName("putOnDeleteClickListener")
    fun setOnDeleteClickListener(listener: ((Int, Int) -> Unit)?) { onDeleteClickListener = listener }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ItemViewHolder(parent)
    }

    // Removes from the data list first and then notifies, so the RecyclerView sees a count that
    // matches the list; pos must be a valid index in that list.
    fun removeItem(pos: Int) {
        items().data.removeAt(pos)
        notifyItemRemoved(pos)
    }

    inner class ItemViewHolder(viewGroup: ViewGroup) : RecyclerHolder<TopicComment>(
        viewGroup,
        R.layout.item_topic_comment_dialog
    ) {
        /**
         * super.bind stores the item that the click handlers in init read with item!!, so a click
         * before the first bind would throw.
         */
        override fun bind(item: TopicComment, userName: String) {
            super.bind(item)
            itemView.apply {
                // The avatar URL is the fixed host followed by the comment's file path and saved
                // file name, joined with no separator.
                ivAvatar.setAvatarUser("https://api.shop.example" + item.mem_FilePath + item.mem_SaveFileNm)
                tvComment.text = item.content
                tvDate.text = item.created_at
                tvNickName.text = item.mem_Nick
                tvLikeNumber.text = item.heart_cnt.toString()
                btLike.setSelector(item.is_heart == 1)
                //Check if you are the writer
                if (item.mem_Nick == userName) {
                    tvDelete.show()
                } else {
                    tvDelete.hide()
                }
                // If you have reply
                if (!TextUtils.isEmpty(item.to_mem_Nick) &&
                    !TextUtils.isEmpty(item.to_content)
                ) {
                    llReplyLayout.show()
                    tvReplyName.text = item.to_mem_Nick
                    tvReplyContent.text = item.to_content
                } else {
                    llReplyLayout.hide()
                }
            }
        }

        init {
            itemView.setOnClickListener {
                // adapterPosition can be RecyclerView.NO_POSITION (-1) while the row is being
                // removed or laid out, so listeners may receive -1.
                onReplyClickListener?.invoke(adapterPosition, item!!)
            }

            itemView.btLike.setOnClickListener {
                onHeartClickListener?.invoke(adapterPosition, item!!.comment_idx, -1)
            }
            itemView.ivAvatar.setOnClickListener {
                onAvatarClickListener?.invoke(item!!.from_idx)
            }
            itemView.tvDelete.setOnClickListener {
                onDeleteClickListener?.invoke(adapterPosition, item!!.comment_idx)
            }
        }
    }
}
