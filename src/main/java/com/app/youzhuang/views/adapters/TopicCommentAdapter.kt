/*
 * Shows a paged list of topic comments, ten per page through PageRecyclerAdapter, and passes taps
 * on each row to callbacks set by the caller. Each row is an ItemViewHolder whose click handlers
 * are wired once in its init block and read the holder's current item when tapped, so a recycled
 * row reports whichever comment it was last bound to. bind fills the row from a TopicComment and
 * uses the given user name to decide whether the delete control appears. removeItem drops one row
 * by position.
 */
package com.app.youzhuang.views.adapters

import android.support.core.base.PageRecyclerAdapter
import android.support.core.base.RecyclerHolder
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.app.youzhuang.R
import com.app.youzhuang.extensions.hide
import com.app.youzhuang.extensions.setAvatarUser
import com.app.youzhuang.extensions.show
import com.app.youzhuang.models.TopicComment
import com.app.youzhuang.widgets.CustomToggleView
import de.hdodenhof.circleimageview.CircleImageView
import kotlinx.android.synthetic.main.item_topic_comment.view.*

class TopicCommentAdapter(view: RecyclerView) :
    PageRecyclerAdapter<TopicComment>(view, 10) {

    // Called with adapter position, the comment, and -1 as the third argument when the whole row
    // is tapped.
    var onReplyClickListener: ((Int, TopicComment, Int) -> Unit)? = null
    // Called with adapter position, the comment's comment_idx and -1.
    var onHeartClickListener: ((Int, Int, Int) -> Unit)? = null
    var onLoadMoreClickListener: ((Int, TopicComment) -> Unit)? = null
    // Called with adapter position and the comment's comment_idx.
    var onDeleteClickListener: ((Int, Int) -> Unit)? = null
    // Called with the commenter's from_idx only.
    var onAvatarClickListener: ((Int) -> Unit)? = null

    // JvmName gives these setters their own JVM names so they do not clash with the setters Kotlin
    // generates for the public properties above.
    @JvmName("putOnReplyClickListener")
    fun setOnReplyClickListener(listener: ((Int, TopicComment, Int) -> Unit)?) { onReplyClickListener = listener }
    @JvmName("putOnHeartClickListener")
    fun setOnHeartClickListener(listener: ((Int, Int, Int) -> Unit)?) { onHeartClickListener = listener }
    @JvmName("putOnLoadMoreClickListener")
    fun setOnLoadMoreClickListener(listener: ((Int, TopicComment) -> Unit)?) { onLoadMoreClickListener = listener }
    @JvmName("putOnDeleteClickListener")
    fun setOnDeleteClickListener(listener: ((Int, Int) -> Unit)?) { onDeleteClickListener = listener }
    @JvmName("putOnAvatarClickListener")
    fun setOnAvatarClickListener(listener: ((Int) -> Unit)?) { onAvatarClickListener = listener }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ItemViewHolder(parent)
    }

    // Removes from the backing list first, then notifies, so RecyclerView animates only that row;
    // pos outside the list makes removeAt throw IndexOutOfBoundsException.
    fun removeItem(pos: Int) {
        items().data.removeAt(pos)
        notifyItemRemoved(pos)
    }

    inner class ItemViewHolder(viewGroup: ViewGroup) :
        RecyclerHolder<TopicComment>(viewGroup, R.layout.item_topic_comment) {

        /**
         * adapterPosition and item are read when the click happens, not captured at bind time.
         */
        init {
            with(itemView) {
                setOnClickListener {
                    onReplyClickListener?.invoke(adapterPosition, item!!, -1)
                }
                btLike.setOnClickListener {
                    onHeartClickListener?.invoke(adapterPosition, item!!.comment_idx, -1)
                }
                tvDelete.setOnClickListener {
                    onDeleteClickListener?.invoke(adapterPosition, item!!.comment_idx)
                }
                ivAvatar.setOnClickListener {
                    onAvatarClickListener?.invoke(item!!.from_idx)
                }
                tvTotalReplies.setOnClickListener {
                    onLoadMoreClickListener?.invoke(adapterPosition, item!!)
                }
            }
        }

        override fun bind(item: TopicComment, userName: String) {
            super.bind(item)
            with(itemView) {
                // The folder and file name are appended to the fixed host with no separator added
                // between them.
                val profilePath = "https://api.app.example" + item.mem_FilePath + item.mem_SaveFileNm
                ivAvatar.setAvatarUser(profilePath)
                tvComment.text = item.content
                tvDate.text = item.created_at
                tvNickName.text = item.mem_Nick
                tvLikeNumber.text = item.heart_cnt.toString()
                // Only is_heart equal to 1 shows as liked; any other value shows as not liked.
                btLike.setSelector(item.is_heart == 1)
                // TextUtils.isEmpty treats null as empty, so the label shows only for non-empty
                // skin type text.
                if (!TextUtils.isEmpty(item.mem_skin_type)) {
                    tvLabel.show()
                    tvLabel.text = item.mem_skin_type
                } else {
                    tvLabel.hide()
                }
                // Both branches show the reply count, so a zero count still appears, formatted
                // with 0.
                if (item.comment_cnt != 0) {
                    tvTotalReplies.show()
                    tvTotalReplies.text = String.format(
                        context.getString(R.string.text_replies_format),
                        item.comment_cnt
                    )
                } else {
                    tvTotalReplies.show()
                    tvTotalReplies.text = String.format(
                        context.getString(R.string.text_replies_format),
                        0
                    )
                }
                // Delete appears only when the nickname equals userName exactly, case included.
                if (item.mem_Nick == userName) {
                    tvDelete.show()
                } else {
                    tvDelete.hide()
                }
            }
        }
    }
}
