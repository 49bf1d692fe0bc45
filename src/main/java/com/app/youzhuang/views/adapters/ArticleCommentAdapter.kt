/*
 * Shows a paged list of article comments in a RecyclerView, each row built by an inner holder that
 * fills avatar, text, date, nickname, like state and reply count from an ArticleComment. Row taps
 * are passed to optional callback properties that the host assigns directly or through the
 * put-named setters; while a callback is null, its tap does nothing. removeItem drops one comment
 * from the backing data and notifies the list.
 */
package com.app.youzhuang.views.adapters

import android.support.core.base.PageRecyclerAdapter
import android.support.core.base.RecyclerHolder
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.app.youzhuang.R
import com.app.youzhuang.extensions.hide
import com.app.youzhuang.extensions.setAvatarUser
import com.app.youzhuang.extensions.show
import com.app.youzhuang.models.ArticleComment

import kotlinx.android.synthetic.main.item_community_comment.view.*

class ArticleCommentAdapter(
    view: RecyclerView
) : PageRecyclerAdapter<ArticleComment>(view, 10) {
    // The third argument is always -1 for taps coming from this adapter.
    var onReplyClickListener: ((Int, ArticleComment, Int) -> Unit)? = null
    var onHeartClickListener: ((Int, Int, Int) -> Unit)? = null
    var onDeleteClickListener: ((Int, Int) -> Unit)? = null
    var onReportClickListener: ((Int, ArticleComment) -> Unit)? = null
    var onAvatarClickListener: ((Int) -> Unit)? = null
    var onLoadMoreClickListener: ((Int, ArticleComment) -> Unit)? = null

    // The var property already gives the JVM a setter with this name and parameter type, so the
    // explicit function needs another JVM name to compile.
    @JvmName("putOnReplyClickListener")
    fun setOnReplyClickListener(listener: ((Int, ArticleComment, Int) -> Unit)?) { onReplyClickListener = listener }
    @JvmName("putOnHeartClickListener")
    fun setOnHeartClickListener(listener: ((Int, Int, Int) -> Unit)?) { onHeartClickListener = listener }
    @JvmName("putOnDeleteClickListener")
    fun setOnDeleteClickListener(listener: ((Int, Int) -> Unit)?) { onDeleteClickListener = listener }
    @JvmName("putOnReportClickListener")
    fun setOnReportClickListener(listener: ((Int, ArticleComment) -> Unit)?) { onReportClickListener = listener }
    @JvmName("putOnAvatarClickListener")
    fun setOnAvatarClickListener(listener: ((Int) -> Unit)?) { onAvatarClickListener = listener }
    @JvmName("putOnLoadMoreClickListener")
    fun setOnLoadMoreClickListener(listener: ((Int, ArticleComment) -> Unit)?) { onLoadMoreClickListener = listener }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder = ItemViewHolder(parent)

    inner class ItemViewHolder(viewGroup: ViewGroup) :
        RecyclerHolder<ArticleComment>(viewGroup, R.layout.item_community_comment) {
        // Handlers are attached once per holder and read adapterPosition and getItem() when the
        // tap happens, so a recycled holder reports the comment it currently shows.
        init {
            itemView.setOnClickListener {
                onReplyClickListener?.invoke(adapterPosition, getItem()!!, -1)
            }
            itemView.btLike.setOnClickListener {
                // Passes the comment's comment_idx and -1 rather than the whole comment.
                onHeartClickListener?.invoke(adapterPosition, getItem()!!.comment_idx, -1)
            }
            itemView.tvDelete.setOnClickListener {
                onDeleteClickListener?.invoke(adapterPosition, getItem()!!.comment_idx)
            }
            itemView.tvReport.setOnClickListener {
                onReportClickListener?.invoke(adapterPosition, getItem()!!)
            }
            itemView.ivAvatar.setOnClickListener {
                onAvatarClickListener?.invoke(getItem()!!.mem_No)
            }
            itemView.tvTotalReplies.setOnClickListener {
                onLoadMoreClickListener?.invoke(adapterPosition, getItem()!!)
            }
        }

        // Every view is set on each bind because holders are reused; for example, tvReport hidden
        // for one row must be shown again for the next.
        override fun bind(item: ArticleComment, userName: String) {
            super.bind(item)
            itemView.apply {
                val profileImage = "https://api.app-backend.example${item.mem_FilePath}${item.mem_SaveFileNm}"
                ivAvatar.setAvatarUser(profileImage)
                tvComment.text = item.content
                tvDate.text = item.add_time
                tvNickName.text = item.mem_Nick
                tvLikeNumber.text = item.thumbs_up_cnt.toString()
                // The like button is selected only when is_thumbs_up is exactly 1.
                btLike.setSelector(item.is_thumbs_up == 1)
                tvLabel.hide()
                tvTotalReplies.show()
                tvTotalReplies.text =
                    String.format(context.getString(R.string.text_replies_format), item.subcomment_count ?: 0)

                // Ownership is decided by nickname: a match shows Delete instead of Report.
                if (item.mem_Nick == userName) {
                    tvDelete.show()
                    tvReport.hide()
                } else {
                    tvDelete.hide()
                    tvReport.show()
                }
            }
        }
    }

    // The data is changed before the notify call so the RecyclerView sees the new count when it
    // updates the rows.
    fun removeItem(pos: Int) {
        items().data.removeAt(pos)
        this.notifyItemRemoved(pos)
    }
}
