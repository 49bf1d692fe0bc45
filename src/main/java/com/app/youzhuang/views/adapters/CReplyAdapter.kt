/*
 * Shows Comment items in item_child_comment rows and passes row taps to callbacks set by the
 * caller. ItemViewHolder wires its click listeners once in init and reads the bound item only when
 * a tap happens. bind fills in the avatar, text, date, nickname, like count and like state for
 * each item. Callers can assign the four callbacks directly or through the put-named setters. Any
 * callback left null makes that tap do nothing.
 */
package com.app.youzhuang.views.adapters

import android.support.core.base.PageRecyclerAdapter
import android.support.core.base.RecyclerHolder
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.app.youzhuang.R
import com.app.youzhuang.extensions.setAvatarUser
import com.app.youzhuang.extensions.show
import com.app.youzhuang.models.Comment
import kotlinx.android.synthetic.main.item_child_comment.view.*

class CReplyAdapter(view: RecyclerView) :
    PageRecyclerAdapter<Comment>(view, numberPerPage = 5) {

    // Receives the row position and the comment's comment_idx, despite the parameter being named
    // groupCommentId.
    var onHeartClickListener: ((position: Int, groupCommentId: Int) -> Unit)? = null
    var onReplyClickListener: ((position: Int, data: Comment) -> Unit)? = null
    var onMoreClickListener: ((position: Int, data: Comment) -> Unit)? = null
    var onAvatarClickListener: ((item: Int) -> Unit)? = null

    // The JvmName keeps this function's JVM signature from clashing with the setter Kotlin
    // generates for the property. The same holds for the three setters below.
    @JvmName("putOnHeartClickListener")
    fun setOnHeartClickListener(listener: ((position: Int, groupCommentId: Int) -> Unit)?) { onHeartClickListener = listener }
    @JvmName("putOnReplyClickListener")
    fun setOnReplyClickListener(listener: ((position: Int, data: Comment) -> Unit)?) { onReplyClickListener = listener }
    @JvmName("putOnMoreClickListener")
    fun setOnMoreClickListener(listener: ((position: Int, data: Comment) -> Unit)?) { onMoreClickListener = listener }
    @JvmName("putOnAvatarClickListener")
    fun setOnAvatarClickListener(listener: ((item: Int) -> Unit)?) { onAvatarClickListener = listener }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        ItemViewHolder(parent)

    inner class ItemViewHolder(viewGroup: ViewGroup) :
        RecyclerHolder<Comment>(viewGroup, R.layout.item_child_comment) {

        init {
            itemView.apply {
                setOnClickListener {
                    // The item is read at click time, so a recycled holder reports the comment it
                    // currently shows. item!! throws if the row is tapped before bind has run.
                    onReplyClickListener?.invoke(adapterPosition, item!!)
                }

                btLike.setOnClickListener {
                    onHeartClickListener?.invoke(adapterPosition, item!!.comment_idx)
                }

                btMore.setOnClickListener {
                    onMoreClickListener?.invoke(adapterPosition, item!!)
                }

                ivAvatar.setOnClickListener {
                    // Passes the comment author's from_idx rather than the row position.
                    onAvatarClickListener?.invoke(
                        item!!.from_idx
                    )
                }
            }
        }

        override fun bind(item: Comment, username: String) {
            // super.bind stores the item that the click listeners set up in init later read.
            super.bind(item)
            itemView.run {
                val defaultAvatar = "https://api.cosmetics.example${item.mem_FilePath}${item.mem_SaveFileNm}"
                ivAvatar.setAvatarUser(defaultAvatar)
                tvComment.text = item.content
                tvDate.text = item.created_at
                tvNickName.text = item.mem_Nick
                tvLikeNumber.text = item.heart_cnt.toString()
                // An is_heart value of 1 selects the like button; any other value deselects it.
                btLike.setSelector(item.is_heart == 1)

                // Marks the comment when it was written by the given user
                val isAuthor = item.mem_Nick == username
                // Authorship is decided only by nickname equality, so a different user with the
                // same nickname also gets the marker.
                isAuthor.show(tvAuthor)
            }
        }
    }
}
