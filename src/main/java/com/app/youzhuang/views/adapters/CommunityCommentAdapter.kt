/*
 * Shows a paged list of community comments, binding each Comment's avatar, text, date, nickname,
 * heart count, reply count and delete-or-report choice into one row layout. Each holder wires its
 * click handlers once, in its init block, and forwards the clicked position and fields of the
 * bound item to nullable callbacks the host assigns. A callback left null makes its tap do
 * nothing. The bind step chooses delete or report by comparing the comment's nickname with the
 * userName it receives, and removeItem drops a row from the backing data and tells the
 * RecyclerView.
 */
package com.app.youzhuang.views.adapters

import android.support.core.base.PageRecyclerAdapter
import android.support.core.base.RecyclerHolder
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.app.youzhuang.R
import com.app.youzhuang.extensions.hide
import com.app.youzhuang.extensions.setAvatarUser
import com.app.youzhuang.extensions.show
import com.app.youzhuang.models.Comment
import com.app.youzhuang.widgets.CustomToggleView

import de.hdodenhof.circleimageview.CircleImageView

class CommunityCommentAdapter(view: RecyclerView) :
    PageRecyclerAdapter<Comment>(view, 10) {

    /**
     * From this adapter, parentId is the row's comment_idx and replyId is always -1.
     */
    var onHeartClickListener: ((position: Int, parentId: Int, replyId: Int) -> Unit)? = null
    var onDeleteClickListener: ((position: Int, postId: Int) -> Unit)? = null
    var onReportClickListener: ((position: Int, item: Comment) -> Unit)? = null
    /**
     * A tap on the whole row passes -1 as replyId.
     */
    var onReplyClickListener: ((position: Int, item: Comment, replyId: Int) -> Unit)? = null
    /**
     * The value passed is the comment's from_idx.
     */
    var onAvatarClickListener: ((postId: Int) -> Unit)? = null
    var onLoadMoreClickListener: ((position: Int, item: Comment) -> Unit)? = null

    /**
     * A var property already generates a JVM method named setOnHeartClickListener with this same
     * parameter type, so the explicit setter needs another JVM name to avoid a signature clash.
     */
    @JvmName("putOnHeartClickListener")
    fun setOnHeartClickListener(listener: ((position: Int, parentId: Int, replyId: Int) -> Unit)?) { onHeartClickListener = listener }
    @JvmName("putOnDeleteClickListener")
    fun setOnDeleteClickListener(listener: ((position: Int, postId: Int) -> Unit)?) { onDeleteClickListener = listener }
    @JvmName("putOnReportClickListener")
    fun setOnReportClickListener(listener: ((position: Int, item: Comment) -> Unit)?) { onReportClickListener = listener }
    @JvmName("putOnReplyClickListener")
    fun setOnReplyClickListener(listener: ((position: Int, item: Comment, replyId: Int) -> Unit)?) { onReplyClickListener = listener }
    @JvmName("putOnAvatarClickListener")
    fun setOnAvatarClickListener(listener: ((postId: Int) -> Unit)?) { onAvatarClickListener = listener }
    @JvmName("putOnLoadMoreClickListener")
    fun setOnLoadMoreClickListener(listener: ((position: Int, item: Comment) -> Unit)?) { onLoadMoreClickListener = listener }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ItemViewHolder(parent)
    }

    /**
     * pos must index an existing entry in items().data. The notify call makes the RecyclerView
     * drop that row and shift the later rows up, keeping its positions in step with the data.
     */
    fun removeItem(pos: Int){
        items().data.removeAt(pos)
        notifyItemRemoved(pos)
    }

    inner class ItemViewHolder(viewGroup: ViewGroup) :
        RecyclerHolder<Comment>(viewGroup, R.layout.item_community_comment) {

        /**
         * The handlers read getItem() and adapterPosition when the tap happens, not when the
         * holder is built, so a recycled holder reports whatever it is currently bound to. The
         * non-null assertions fail if a tap arrives before any item is bound.
         */
        init {
            itemView.setOnClickListener {
                onReplyClickListener?.invoke(adapterPosition, getItem()!!, -1)
            }
            itemView.findViewById<CustomToggleView>(R.id.btLike).setOnClickListener {
                onHeartClickListener?.invoke(adapterPosition, getItem()!!.comment_idx, -1)
            }
            itemView.findViewById<TextView>(R.id.tvDelete).setOnClickListener {
                onDeleteClickListener?.invoke(adapterPosition, getItem()!!.comment_idx)
            }
            itemView.findViewById<TextView>(R.id.tvReport).setOnClickListener {
                onReportClickListener?.invoke(adapterPosition, getItem()!!)
            }
            itemView.findViewById<CircleImageView>(R.id.ivAvatar).setOnClickListener {
                onAvatarClickListener?.invoke(getItem()!!.from_idx)
            }
            itemView.findViewById<TextView>(R.id.tvTotalReplies).setOnClickListener {
                onLoadMoreClickListener?.invoke(adapterPosition, getItem()!!)
            }
        }

        override fun bind(item: Comment, userName: String) {
            // Stores the item so that getItem() in the click handlers returns it.
            super.bind(item)
            itemView.apply {
                // The path and file name are appended with no separator added, so any slash must
                // already be part of those values.
                val avatarURL = "https://api.sample.example${item.mem_FilePath}${item.mem_SaveFileNm}"
                findViewById<CircleImageView>(R.id.ivAvatar).setAvatarUser(avatarURL)
                findViewById<TextView>(R.id.tvComment).text = item.content
                findViewById<TextView>(R.id.tvDate).text = item.created_at
                findViewById<TextView>(R.id.tvNickName).text = item.mem_Nick
                findViewById<TextView>(R.id.tvLikeNumber).text = item.heart_cnt.toString()
                // Only is_heart == 1 shows the like as selected; any other value shows it
                // unselected.
                findViewById<CustomToggleView>(R.id.btLike).setSelector(item.is_heart == 1)

                findViewById<TextView>(R.id.tvLabel).hide()
                // Both branches show the count and give the same text, because format(0) and
                // format(comment_cnt) agree when the count is 0. A count of 3, for example,
                // becomes format(3).
                item.comment_cnt.let {
                    if (item.comment_cnt == 0) {
                        findViewById<TextView>(R.id.tvTotalReplies).show()
                        findViewById<TextView>(R.id.tvTotalReplies).text =
                            itemView.context.resources.getString(R.string.text_replies_format)
                                .format(0)
                    } else {
                        findViewById<TextView>(R.id.tvTotalReplies).show()
                        findViewById<TextView>(R.id.tvTotalReplies).text =
                            itemView.context.resources.getString(R.string.text_replies_format)
                                .format(item.comment_cnt)
                    }
                }
                // Only the comment's author may delete it; everyone else may report it
                if (item.mem_Nick == userName) {
                    // Each branch sets both views explicitly, because a recycled row would
                    // otherwise keep the visibility left by the comment it showed before.
                    findViewById<TextView>(R.id.tvDelete).show()
                    findViewById<TextView>(R.id.tvReport).hide()
                } else {
                    findViewById<TextView>(R.id.tvDelete).hide()
                    findViewById<TextView>(R.id.tvReport).show()
                }
            }
        }
    }
}
