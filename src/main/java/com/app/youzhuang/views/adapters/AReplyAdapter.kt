/*
 * Shows a paged list of ArticleComment replies in a RecyclerView. Each row holder fills in the
 * avatar, text, date, nickname and like count, and shows the author mark when the nickname equals
 * the given username. Clicks on the row, the like button, the more button and the avatar go to
 * optional lambda listeners set by the host. Each handler reads the holder's item at click time,
 * so a row must be bound before it is tapped.
 */
package com.app.youzhuang.views.adapters

import android.support.core.base.PageRecyclerAdapter
import android.support.core.base.RecyclerHolder
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.app.youzhuang.R
import com.app.youzhuang.extensions.setAvatarUser
import com.app.youzhuang.extensions.show
import com.app.youzhuang.models.ArticleComment
import kotlinx.android.synthetic.main.item_child_comment.view.*

class AReplyAdapter(view: RecyclerView) : PageRecyclerAdapter<ArticleComment>(view, 5) {
    var onReplyClickListener: ((Int, ArticleComment) -> Unit)? = null
    // Receives the adapter position and the comment's comment_idx, not the whole comment.
    var onHeartClickListener: ((Int, Int) -> Unit)? = null
    var onMoreClickListener: ((Int, ArticleComment) -> Unit)? = null
    // Receives only mem_No, with no position.
    var onAvatarClickListener: ((Int) -> Unit)? = null

    // The JvmName is required because each var already generates a JVM setter with the same
    // signature. Without it these functions would clash with that setter.
    @JvmName("putOnReplyClickListener")
    fun setOnReplyClickListener(listener: ((Int, ArticleComment) -> Unit)?) { onReplyClickListener = listener }
    @JvmName("putOnHeartClickListener")
    fun setOnHeartClickListener(listener: ((Int, Int) -> Unit)?) { onHeartClickListener = listener }
    @JvmName("putOnMoreClickListener")
    fun setOnMoreClickListener(listener: ((Int, ArticleComment) -> Unit)?) { onMoreClickListener = listener }
    @JvmName("putOnAvatarClickListener")
    fun setOnAvatarClickListener(listener: ((Int) -> Unit)?) { onAvatarClickListener = listener }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ItemViewHolder(parent)
    }

    inner class ItemViewHolder(viewGroup: ViewGroup) : RecyclerHolder<ArticleComment>(viewGroup, R.layout.item_child_comment) {

        /**
         * Takes a second argument, username, which is compared with the comment's nickname to
         * decide whether the author mark is shown.
         */
        override fun bind(item: ArticleComment, username: String) {
            super.bind(item)
            itemView.apply {
                // Pieces are joined with no separator, so mem_FilePath must supply the slashes
                // around the file name.
                val avatarUrl = "https://api.beautyapp.example" + item.mem_FilePath + item.mem_SaveFileNm
                ivAvatar.setAvatarUser(avatarUrl)
                tvComment.text = item.content
                tvDate.text = item.add_time
                tvNickName.text = item.mem_Nick
                tvLikeNumber.text = item.thumbs_up_cnt.toString()
                // The button is selected only when is_thumbs_up is exactly 1. Any other value
                // leaves it unselected.
                btLike.setSelector(item.is_thumbs_up == 1)
                // This is an exact, case-sensitive string comparison.
                val isUsername = item.mem_Nick == username
                isUsername.show(tvAuthor)
            }
        }

        /**
         * Listeners are attached once per holder, but adapterPosition and item are read at click
         * time, so a recycled holder reports its current row. If item is still null, item!!
         * throws.
         */
        init {
            itemView.apply {
                setOnClickListener {
                    onReplyClickListener?.invoke(adapterPosition, item!!)
                }
                btLike.setOnClickListener {
                    onHeartClickListener?.invoke(adapterPosition, item!!.comment_idx)
                }
                btMore.setOnClickListener {
                    onMoreClickListener?.invoke(adapterPosition, item!!)
                }
                ivAvatar.setOnClickListener {
                    onAvatarClickListener?.invoke(item!!.mem_No)
                }
            }
        }
    }
}
