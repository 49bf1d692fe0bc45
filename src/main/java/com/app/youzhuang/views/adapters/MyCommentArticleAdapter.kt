/*
 * Shows a paged list of Review rows for the user's comments. Each row pairs the commenter's
 * avatar, nickname, date and text with a card for the commented article and its heart, collection
 * and comment counts. Three optional callbacks report taps on the delete label, the card and the
 * avatar. The first two also pass the adapter position, so callers can give that same index to
 * removeItem or updateLike. Those two methods edit the backing list in place and notify only the
 * row they change.
 */
package com.app.youzhuang.views.adapters

import android.support.core.base.PageRecyclerAdapter
import android.support.core.base.RecyclerHolder
import android.support.core.extensions.toWFormat
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.app.youzhuang.R
import com.app.youzhuang.extensions.setAvatarUser
import com.app.youzhuang.extensions.show
import com.app.youzhuang.models.Review
import kotlinx.android.synthetic.main.item_my_comment_article.view.*

class MyCommentArticleAdapter(view: RecyclerView) : PageRecyclerAdapter<Review>(view, 10) {
    var onItemClickListener: ((Int, Review) -> Unit)? = null
    var onAvatarClickListener: ((Int) -> Unit)? = null
    var onMoreClickListener: ((Int, Review) -> Unit)? = null

    // This follows the same JvmName scheme as the other setters, which avoids a clash with the
    // generated property setters.
    @JvmName("putOnItemClickListener")
    fun setOnItemClickListener(listener: ((Int, Review) -> Unit)?) { onItemClickListener = listener }
    @JvmName("putOnAvatarClickListener")
    fun setOnAvatarClickListener(listener: ((Int) -> Unit)?) { onAvatarClickListener = listener }
    @JvmName("putOnMoreClickListener")
    fun setOnMoreClickListener(listener: ((Int, Review) -> Unit)?) { onMoreClickListener = listener }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ItemViewHolder(parent)
    }

    inner class ItemViewHolder(parent: ViewGroup) :
            RecyclerHolder<Review>(parent, R.layout.item_my_comment_article) {

        init {
            itemView.apply {
                tvDelete.setOnClickListener {
                    // adapterPosition is read at tap time, so it reflects removals made after
                    // binding. It can be -1 (NO_POSITION) while adapter updates are still pending.
                    onMoreClickListener?.invoke(adapterPosition, item!!)
                }

                maLayout.setOnClickListener {
                    onItemClickListener?.invoke(adapterPosition, item!!)
                }

                ivAvatar.setOnClickListener {
                    onAvatarClickListener?.invoke(item!!.mem_id)
                }
            }
        }

        /**
         * The delete label is shown only when the comment's nickname equals userName, so ownership
         * is decided by comparing nicknames.
         */
        override fun bind(item: Review, userName: String) {
            super.bind(item)
            itemView.apply {
                val avatar = "https://api.app.example" + item.mem_headimg_path + item.mem_headimg_file
                ivAvatar.setAvatarUser(avatar)
                tvNickName.text = item.mem_nick
                tvDate.text = item.created_Dt
                tvContent.text = item.content
                (item.mem_nick == userName).show(tvDelete)
                // The cover address inserts "/storage/" and a slash between the path and the file
                // name. The avatar address above instead joins its parts directly.
                val coverUrl = "https://api.app.example/storage/" + item.art_coverImgPath + "/" + item.art_coverImgFileName

                tvLayoutTitle.text = item.art_title
                tvLayoutFavoriteNumber.text = item.heart_cnt.toWFormat()
                tvLayoutAddNumber.text = item.collection_cnt.toWFormat()
                tvLayoutReviewNumber.text = item.comment_cnt.toWFormat()
                ivLayoutCover.setImageUrl(coverUrl, R.dimen.size_4)

                // The selector states mirror is_heart and is_store, and updateLike refreshes them
                // through notifyItemChanged.
                ctLayoutFavorite.setSelector(item.is_heart)
                btLayoutAdd.setSelector(item.is_store)
            }
        }
    }

    // pos must be a valid index in the data list, or removeAt throws IndexOutOfBoundsException.
    // notifyItemRemoved removes just that row and shifts the positions of the rows after it.
    fun removeItem(pos: Int) {
        items().data.removeAt(pos)
        notifyItemRemoved(pos)
    }

    // This writes the same values into both the like fields and the heart fields and then rebinds
    // the row, where bind reads is_heart and heart_cnt. For example, updateLike(2, true, 15) marks
    // row 2 as hearted, and on rebind the favorite count shows 15 formatted by toWFormat.
    fun updateLike(pos: Int, isHeart: Boolean, heartCount: Int) {
        items().data[pos].is_like = isHeart
        items().data[pos].like_cnt = heartCount
        items().data[pos].is_heart = isHeart
        items().data[pos].heart_cnt = heartCount
        notifyItemChanged(pos)
    }
}
