/*
 * Binds Review records into item_my_comment_notes cards showing the author, date, text, a titled
 * cover image, three counters and two selector states. Each ItemViewHolder wires its click targets
 * once, to three optional callbacks held on the adapter. removeItem and updateLike edit the
 * backing list in place, then notify the RecyclerView so the affected row is removed or bound
 * again.
 */
package com.app.youzhuang.views.adapters

import android.support.core.base.PageRecyclerAdapter
import android.support.core.base.RecyclerHolder
import android.support.core.extensions.toWFormat
import android.view.ViewGroup
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView

import com.app.youzhuang.R
import com.app.youzhuang.extensions.setAvatarUser
import com.app.youzhuang.extensions.show
import com.app.youzhuang.models.Review

import de.hdodenhof.circleimageview.CircleImageView

import kotlinx.android.synthetic.main.item_my_comment_notes.view.*

class MyCommentNotesAdapter(view: RecyclerView,val imgToRight: Boolean = false) : PageRecyclerAdapter<Review>(view, 10) {

    // Callbacks stay null until set, and each handler calls them with ?., so an unset one makes
    // its click do nothing; the avatar callback gets only the author's mem_id.
    var onItemClickListener: ((Int, Review) -> Unit)? = null
    var onAvatarClickListener: ((Int) -> Unit)? = null
    var onMoreClickListener: ((Int, Review) -> Unit)? = null

    // The onItemClickListener var already produces a JVM setter with this name, so the same-named
    // function needs another JVM name to avoid a signature clash.
    @JvmName("putOnItemClickListener")
    fun setOnItemClickListener(listener: ((Int, Review) -> Unit)?) { onItemClickListener = listener }
    @JvmName("putOnAvatarClickListener")
    fun setOnAvatarClickListener(listener: ((Int) -> Unit)?) { onAvatarClickListener = listener }
    @JvmName("putOnMoreClickListener")
    fun setOnMoreClickListener(listener: ((Int, Review) -> Unit)?) { onMoreClickListener = listener }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ItemViewHolder(parent)
    }

    // Listeners are attached once in init rather than in bind, and adapterPosition and item are
    // read when the click happens, so a recycled holder reports the row it shows now.
    inner class ItemViewHolder(viewGroup: ViewGroup) : RecyclerHolder<Review>(viewGroup, R.layout.item_my_comment_notes) {
        init {
            itemView.findViewById<TextView>(R.id.tvDelete).setOnClickListener {
                onMoreClickListener?.invoke(adapterPosition, item!!)
            }
            itemView.findViewById<CardView>(R.id.maLayout).setOnClickListener {
                onItemClickListener?.invoke(adapterPosition, item!!)
            }
            itemView.findViewById<CircleImageView>(R.id.ivAvatar).setOnClickListener {
                onAvatarClickListener?.invoke(item!!.mem_id)
            }
        }

        override fun bind(item: Review, userName: String) {
            super.bind(item)

            val avatarUrl = "https://api.cosmetics.example" + item.mem_headimg_path + item.mem_headimg_file

            itemView.ivAvatar.setAvatarUser(avatarUrl)
            itemView.tvNickName.text = item.mem_nick
            itemView.tvDate.text = item.created_at
            itemView.tvContent.text = item.content

            // Ownership is judged by nickname, not mem_id: the result of comparing mem_nick with
            // userName drives show on tvDelete.
            val isEqual = item.mem_nick == userName
            isEqual.show(itemView.tvDelete)

            // Unlike the avatar URL, this one inserts "/" between file_path and file.
            val imageUrl = "https://api.cosmetics.example" + item.file_path + "/" + item.file
            itemView.tvTitle.text = item.title
            itemView.tvFavoriteNumber.text = item.heart_cnt.toWFormat()
            itemView.tvAddNumber.text = item.collection_cnt.toWFormat()
            itemView.tvReviewNumber.text = item.comment_cnt.toWFormat()
            itemView.ivLayoutCover.setImageUrl(imageUrl, R.dimen.size_4)
            itemView.ctFavorite.setSelector(item.is_heart)
            itemView.btAdd.setSelector(item.is_store)
        }

    }

    fun removeItem(pos: Int) {
        // The entry is dropped before notifyItemRemoved so the count RecyclerView reads afterwards
        // already excludes it; a pos outside the list throws from removeAt.
        items().data.removeAt(pos)
        notifyItemRemoved(pos)
    }

    // This changes the like fields, the ones bind shows included, then asks for a rebind of that row.
    fun updateLike(pos: Int,isHeart: Boolean,heartCount: Int){
        // Both the like and heart pairs get the same values: updateLike(2, true, 15) leaves row 2
        // with is_heart true and heart_cnt 15, which bind feeds to ctFavorite and
        // tvFavoriteNumber.
        items().data[pos].is_like = isHeart
        items().data[pos].like_cnt = heartCount
        items().data[pos].is_heart = isHeart
        items().data[pos].heart_cnt = heartCount
        notifyItemChanged(pos)
    }
}
