/*
 * Binds replies to an article comment into a paged list for a dialog, using the
 * item_topic_comment_dialog layout for each row. Each row shows the author, the reply text, the
 * like state and count, and an optional quoted reply. The hosting screen reacts to taps through
 * four nullable callbacks that the holders call. The delete link is shown only on the viewer's own
 * comments. removeItem lets the host drop a row after a delete succeeds.
 */
package com.app.youzhuang.views.adapters

import android.support.core.base.PageRecyclerAdapter
import android.support.core.base.RecyclerHolder
import android.text.TextUtils
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.app.youzhuang.R
import com.app.youzhuang.extensions.setAvatarUser
import com.app.youzhuang.extensions.show
import com.app.youzhuang.extensions.hide
import com.app.youzhuang.models.ArticleComment

import kotlinx.android.synthetic.main.item_topic_comment_dialog.view.*

class ArticleCommentReplyDialogAdapter(view: RecyclerView) :
    PageRecyclerAdapter<ArticleComment>(view, 10) {
    // Receives the row position and comment_idx; the host can pass that position to removeItem.
    var onDeleteClickListener: ((pos: Int, id: Int) -> Unit)? = null
    // Fired by a tap anywhere on the row, with the whole comment.
    var onReplyClickListener: ((pos: Int, item: ArticleComment) -> Unit)? = null
    // The holder always passes -1 as count, not thumbs_up_cnt.
    var onHeartClickListener: ((pos: Int, id: Int, count: Int) -> Unit)? = null
    var onAvatarClickListener: ((memberNo: Int) -> Unit)? = null

    @JvmName("putOnDeleteClickListener")
    fun setOnDeleteClickListener(listener: ((pos: Int, id: Int) -> Unit)?) { onDeleteClickListener = listener }
    @JvmName("putOnReplyClickListener")
    fun setOnReplyClickListener(listener: ((pos: Int, item: ArticleComment) -> Unit)?) { onReplyClickListener = listener }
    @JvmName("putOnHeartClickListener")
    fun setOnHeartClickListener(listener: ((pos: Int, id: Int, count: Int) -> Unit)?) { onHeartClickListener = listener }
    @JvmName("putOnAvatarClickListener")
    fun setOnAvatarClickListener(listener: ((memberNo: Int) -> Unit)?) { onAvatarClickListener = listener }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ItemViewHolder(parent)
    }

    // Removes the entry from the backing list first, then notifies, so the RecyclerView animates
    // only that row; pos must be a valid index or removeAt throws.
    fun removeItem(pos: Int) {
        items().data.removeAt(pos)
        notifyItemRemoved(pos)
    }

    inner class ItemViewHolder(
        viewGroup: ViewGroup
    ) : RecyclerHolder<ArticleComment>(viewGroup, R.layout.item_topic_comment_dialog) {
        /**
         * Relies on userName from the base adapter to decide ownership of the comment.
         */
        override fun bind(item: ArticleComment, userName: String) {
            super.bind(item)
            val imagePath =
                "https://api.cosmetics.example" + item.mem_FilePath + item.mem_SaveFileNm
            itemView.apply {
                ivAvatar.setAvatarUser(imagePath)
                tvComment.text = item.content
                tvDate.text = item.add_time
                tvNickName.text = item.mem_Nick
                tvLikeNumber.text = item.thumbs_up_cnt.toString()
                btLike.setSelector(item.is_thumbs_up == 1)

                // Ownership is decided by nickname equality, so any comment whose mem_Nick matches
                // userName shows the delete link.
                if (item.mem_Nick == userName) {
                    tvDelete.show()
                } else {
                    tvDelete.hide()
                }

                // TextUtils.isEmpty treats null as empty, so the quoted block appears only when
                // both the replied nickname and its text are present.
                if (TextUtils.isEmpty(item.reply_mem_Nick) || TextUtils.isEmpty(item.to_content)) {
                    llReplyLayout.hide()
                } else {
                    llReplyLayout.show()
                    tvReplyName.text = item.reply_mem_Nick
                    tvReplyContent.text = item.to_content
                }
            }
        }

        /**
         * Listeners are set once per holder and read adapterPosition and item when clicked, so
         * they follow whichever comment is bound at that moment.
         */
        init {
            itemView.apply {
                setOnClickListener {
                    // item!! throws if the row is clicked before any bind.
                    onReplyClickListener?.invoke(adapterPosition, item!!)
                }

                btLike.setOnClickListener {
                    onHeartClickListener?.invoke(adapterPosition, item!!.comment_idx, -1)
                }

                ivAvatar.setOnClickListener {
                    onAvatarClickListener?.invoke(item?.mem_No!!)
                }

                tvDelete.setOnClickListener {
                    onDeleteClickListener?.invoke(adapterPosition, item!!.comment_idx)
                }
            }
        }
    }
}
