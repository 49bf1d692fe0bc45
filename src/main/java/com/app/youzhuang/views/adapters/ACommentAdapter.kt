/*
 * Shows a paged list of article comments, each row with its own nested reply list. Taps on a row,
 * its more and like buttons, its load-more strip and its avatar go to the adapter's nullable
 * callback properties. Row-level taps pass -1 as the third argument. Taps inside the nested reply
 * adapter go through the same callbacks, with the parent row position first and the reply
 * adapter's reported position third. Callbacks are read at click time, so they may be assigned
 * after the adapter is built.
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
import kotlinx.android.synthetic.main.item_comment.view.*

class ACommentAdapter(view: RecyclerView) : PageRecyclerAdapter<ArticleComment>(view, 10) {
    inner class ItemViewHolder(viewGroup: ViewGroup) :
        RecyclerHolder<ArticleComment>(viewGroup, R.layout.item_comment) {
        init {
            // The -1 marks that the comment itself was tapped, not one of its replies.
            itemView.setOnClickListener {
                onReplyClickListener?.invoke(
                    adapterPosition,
                    item!!,
                    -1
                )
            }
            itemView.btMore.setOnClickListener {
                onMoreClickListener?.invoke(
                    adapterPosition,
                    item!!,
                    -1
                )
            }
            itemView.btLike.setOnClickListener {
                onHeartClickListener?.invoke(
                    adapterPosition,
                    item!!.comment_idx,
                    -1
                )
            }
            itemView.layoutMore.setOnClickListener { onLoadMoreClickListener?.invoke(adapterPosition, item!!) }
            itemView.ivAvatar.setOnClickListener { onAvatarClickListener?.invoke(item!!.mem_No) }


        }

        override fun bind(item: ArticleComment, userName: String) {
            super.bind(item)
            // A new reply adapter is created on every bind, so its listeners below are set up
            // again each time a row is rebound.
            val adapter = AReplyAdapter(itemView.rvComment)
            val imgFilePath: String = item.mem_FilePath
            val imgFileNm: String = item.mem_SaveFileNm
            // The host, path and file name are joined directly, with no separator added between
            // them.
            val fullPath = "https://api.app.example$imgFilePath$imgFileNm"
            itemView.ivAvatar.setAvatarUser(fullPath)
            itemView.tvComment.text = item.content
            itemView.tvDate.text = item.add_time
            itemView.tvNickName.text = item.mem_Nick
            itemView.tvLikeNumber.text = item.thumbs_up_cnt.toString()
            itemView.btLike.setSelector(item.is_thumbs_up == 1 )

            // A null reply count is treated the same as zero, which hides the load-more strip.
            if (item.subcomment_count != null && item.subcomment_count != 0) {
                itemView.layoutMore.show()
                val total = item.subcomment_count ?: 0
                // Number of replies not yet loaded into this comment
                itemView.tvTotalReplies.text = String.format(
                    itemView.context.getString(R.string.text_total_replies_format),
                    (item.subcomment_count ?: 0) - (item.comments ?: ArrayList()).size
                )
                // With a count of 5 and 2 loaded replies, the strip reads 3 and stays visible;
                // once all 5 are loaded, it is hidden.
                if (total == (item.comments
                        ?: ArrayList()).size
                ) itemView.layoutMore.hide()
                if ((item.comments ?: ArrayList()).size > 0) itemView.rvComment.show()
                adapter.clear()
                adapter.submit(item.comments, userName)
            } else {
                itemView.layoutMore.hide()
            }

            adapter.setOnAvatarClickListener { pos ->
                onAvatarClickListener?.invoke(pos)
            }

            adapter.setOnMoreClickListener { pos, item ->
                onMoreClickListener?.invoke(adapterPosition, item, pos)
            }

            adapter.setOnReplyClickListener { pos, item ->
                onReplyClickListener?.invoke(adapterPosition, item, pos)
            }

            // For a reply, the like callback receives the parent row position, the comment_idx the
            // reply adapter passes, and the reply's position.
            adapter.setOnHeartClickListener { position, comment_idx ->
                onHeartClickListener?.invoke(adapterPosition, comment_idx, position)
            }
        }

    }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ItemViewHolder(parent)
    }

    // The item is removed from the backing data before notifying, and only that position is
    // animated. An out-of-range pos makes removeAt throw.
    fun removeItem(pos: Int) {
        items().data.removeAt(pos)
        notifyItemRemoved(pos)
    }


    var onMoreClickListener: ((Int, ArticleComment, Int) -> Unit)? = null
    var onReplyClickListener: ((Int, ArticleComment, Int) -> Unit)? = null
    var onAvatarClickListener: ((Int) -> Unit)? = null
    // The arguments are the row position, the comment_idx, and the reply position or -1.
    var onHeartClickListener: ((Int, Int, Int) -> Unit)? = null
    var onLoadMoreClickListener: ((Int, ArticleComment) -> Unit)? = null
}
