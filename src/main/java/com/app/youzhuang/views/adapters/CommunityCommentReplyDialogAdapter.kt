/*
 * Shows a list of comments in a dialog. Each row shows one Comment's avatar, text, date, nickname
 * and heart count, plus the nickname and text it replies to. Taps on the row, like toggle, avatar
 * and delete label go to four nullable callbacks that the owning screen sets; while a callback is
 * null, that tap does nothing. removeItem deletes an entry from the backing data and animates its
 * removal.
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
import com.app.youzhuang.models.Comment
import com.app.youzhuang.widgets.CustomToggleView
import de.hdodenhof.circleimageview.CircleImageView
import kotlinx.android.synthetic.main.item_topic_comment_dialog.view.*

class CommunityCommentReplyDialogAdapter(view: RecyclerView) : PageRecyclerAdapter<Comment>(view, 10) {
    var onAvatarClickListener: ((Int) -> Unit)? = null
    var onReplyClickListener: ((Int, Comment) -> Unit)? = null
    // The third argument passed here is always -1, whatever the comment's current heart state.
    var onHeartClickListener: ((Int, Int, Int) -> Unit)? = null
    var onDeleteClickListener: ((Int, Int) -> Unit)? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        ItemViewHolder(parent)

    inner class ItemViewHolder(viewGroup: ViewGroup) :
        RecyclerHolder<Comment>(viewGroup, R.layout.item_topic_comment_dialog) {

        // Listeners are attached once per holder and read adapterPosition and item when the tap
        // happens, so a recycled holder reports the row it currently shows; item!! requires bind
        // to have run first.
        init {
            itemView.setOnClickListener {
                onReplyClickListener?.invoke(adapterPosition, item!!)
            }

            itemView.findViewById<CustomToggleView>(R.id.btLike).setOnClickListener {
                onHeartClickListener?.invoke(adapterPosition, item!!.comment_idx, -1)
            }

            itemView.findViewById<CircleImageView>(R.id.ivAvatar).setOnClickListener {
                onAvatarClickListener?.invoke(item!!.from_idx)
            }

            itemView.findViewById<TextView>(R.id.tvDelete).setOnClickListener {
                onDeleteClickListener?.invoke(adapterPosition, item!!.comment_idx)
            }
        }

        // The delete label is shown only when the comment's nickname equals userName, so the match
        // is by nickname text.
        override fun bind(item: Comment, userName: String) {
            super.bind(item)
            itemView.run {
                // The pieces are joined with no separator, so mem_FilePath and mem_SaveFileNm must
                // carry any slashes the path needs.
                val urlAvatar = "https://api.beauty-app.example" + item.mem_FilePath + item.mem_SaveFileNm
                ivAvatar.setAvatarUser(urlAvatar)
                tvComment.text = item.content
                tvDate.text = item.created_at
                tvNickName.text = item.mem_Nick
                tvLikeNumber.text = item.heart_cnt.toString()

                // Only is_heart == 1 selects the toggle; any other value shows it unselected.
                btLike.setSelector(item.is_heart == 1)

                // Both branches set visibility because a recycled holder keeps whatever state its
                // previous item left.
                if (item.mem_Nick == userName) {
                    tvDelete.show()
                } else {
                    tvDelete.hide()
                }

                // The quoted reply block appears only when both to_mem_Nick and to_content are
                // non-empty; a nickname with empty content hides it.
                if (!TextUtils.isEmpty(item.to_mem_Nick) && !TextUtils.isEmpty(item.to_content)) {
                    llReplyLayout.show()
                    tvReplyName.text = item.to_mem_Nick
                    tvReplyContent.text = item.to_content
                } else {
                    llReplyLayout.hide()
                }
            }
        }
    }

    // The item is removed from the data before notifying, so the adapter's count already matches
    // when the removal animation runs; pos outside the list makes removeAt throw.
    fun removeItem(pos: Int) {
        items().data.removeAt(pos)
        notifyItemRemoved(pos)
    }

}
