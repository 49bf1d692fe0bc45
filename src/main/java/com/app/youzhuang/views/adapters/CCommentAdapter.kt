/*
 * Shows a paged list of comments, each with a nested reply list, and passes taps to optional
 * callbacks set by the owner. Each holder sets its click handlers once in init. bind fills the
 * views and builds a new CReplyAdapter whose callbacks are routed to this adapter's listeners with
 * the outer position added. For the reply, more and heart callbacks, the last Int is -1 for a tap
 * on the top-level comment and the reply's position for a tap inside the nested list.
 */
package com.app.youzhuang.views.adapters

import android.support.core.base.PageRecyclerAdapter
import android.support.core.base.RecyclerHolder
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.app.youzhuang.R
import com.app.youzhuang.extensions.setAvatarUser
import com.app.youzhuang.extensions.hide
import com.app.youzhuang.extensions.show
import com.app.youzhuang.models.Comment

import kotlinx.android.synthetic.main.item_comment.view.*

class CCommentAdapter(view: RecyclerView) : PageRecyclerAdapter<Comment>(view, 10) {

    var onReplyClickListener: ((Int, Comment, Int) -> Unit)? = null
    var onMoreClickListener: ((Int, Comment, Int) -> Unit)? = null
    var onHeartClickListener: ((Int, Int, Int) -> Unit)? = null
    var onAvatarClickListener: ((Int) -> Unit)? = null
    var onLoadMoreClickListener: ((Int, Comment) -> Unit)? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ItemViewHolder(parent)
    }

    inner class ItemViewHolder(parent: ViewGroup) : RecyclerHolder<Comment>(parent, R.layout.item_comment) {
        init {
            itemView.setOnClickListener {
                // A tap anywhere on the row is a reply to the top-level comment, so the reply
                // position is -1.
                onReplyClickListener?.invoke(adapterPosition, item!!, -1)
            }
            itemView.btMore.setOnClickListener {
                onMoreClickListener?.invoke(adapterPosition, item!!, -1)
            }
            itemView.btLike.setOnClickListener {
                onHeartClickListener?.invoke(adapterPosition, item!!.comment_idx, -1)
            }
            itemView.ivAvatar.setOnClickListener {
                onAvatarClickListener?.invoke(item!!.from_idx)
            }
            itemView.layoutMore.setOnClickListener {
                // The page is advanced on both the bound item and the stored entry at this
                // position, so a later rebind reads the new page and the callback gets the next
                // one, e.g. page 1 becomes 2 before the callback runs.
                item!!.page = item!!.page + 1
                mItems[adapterPosition].page = item!!.page
                onLoadMoreClickListener?.invoke(adapterPosition, item!!)
            }
        }

        override fun bind(item: Comment, userName: String) {
            super.bind(item)
            // A new reply adapter is made on every bind, so the nested listeners below must be set
            // again each time.
            val adapter = CReplyAdapter(itemView.rvComment)
            val avatar = "https://api.cosmetics.example${item.mem_FilePath}${item.mem_SaveFileNm}"
            itemView.ivAvatar.setAvatarUser(avatar)
            itemView.tvComment.text = item.content
            itemView.tvDate.text = item.created_at
            itemView.tvNickName.text = item.mem_Nick
            itemView.tvLikeNumber.text = item.heart_cnt.toString()
            itemView.btLike.setSelector(item.is_heart == 1)

            if (item.comment_cnt == 0) {
                itemView.layoutMore.hide()
            } else {
                itemView.layoutMore.show()
                val total = item.comment_cnt
                // Remaining replies not yet loaded
                itemView.tvTotalReplies.text = String.format(
                    itemView.context.getString(R.string.text_total_replies_format),
                    (item.comment_cnt - (item.comments ?: arrayListOf()).size)
                )
                // When all comment_cnt replies are already loaded, e.g. 3 of 3, the load-more row
                // is hidden again after being shown above.
                if (total == (item.comments ?: arrayListOf()).size) {
                    itemView.layoutMore.hide()
                }
                if ((item.comments ?: arrayListOf()).isNotEmpty()) {
                    itemView.rvComment.show()
                }
                adapter.clear()
                adapter.submit(item.comments, userName)
            }
            adapter.setOnMoreClickListener { p: Int, c: Comment ->
                onMoreClickListener?.invoke(adapterPosition, c, p)
            }
            adapter.setOnReplyClickListener { p: Int, c: Comment ->
                onReplyClickListener?.invoke(adapterPosition, c, p)
            }
            adapter.setOnHeartClickListener { p: Int, id: Int ->
                onHeartClickListener?.invoke(adapterPosition, id, p)
            }
            adapter.setOnAvatarClickListener { id: Int ->
                onAvatarClickListener?.invoke(id)
            }
        }
    }

    // The item is removed from the backing list before notifying, so the adapter's count already
    // matches when the removal is laid out.
    fun removeItem(pos: Int) {
        items().data.removeAt(pos)
        notifyItemRemoved(pos)
    }
}
