/*
 * Binds a paged list of TopicComment replies into rows showing avatar, nickname, date, text, like
 * count and heart state. Each holder wires its click listeners once in init and reads the
 * currently bound item at click time, so a recycled holder reports the comment it now shows.
 * Callers receive events through four nullable lambdas. Row taps go to onReplyClickListener, the
 * like toggle passes comment_idx, the more button passes the whole comment and the avatar passes
 * from_idx.
 */
package com.app.youzhuang.views.adapters

import android.support.core.base.PageRecyclerAdapter
import android.support.core.base.RecyclerHolder
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.app.youzhuang.R
import com.app.youzhuang.extensions.setAvatarUser
import com.app.youzhuang.extensions.show
import com.app.youzhuang.models.TopicComment
import com.app.youzhuang.widgets.CustomToggleView
import de.hdodenhof.circleimageview.CircleImageView

class TopicChildCommentAdapter(view: RecyclerView) : PageRecyclerAdapter<TopicComment>(view, 5) {

    var onReplyClickListener: ((Int, TopicComment) -> Unit)? = null
    var onHeartClickListener: ((Int, Int) -> Unit)? = null
    var onMoreClickListener: ((Int, TopicComment) -> Unit)? = null
    var onAvatarClickListener: ((Int) -> Unit)? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ItemViewHolder(parent)
    }

    inner class ItemViewHolder(viewGroup: ViewGroup) : RecyclerHolder<TopicComment>(viewGroup, R.layout.item_topic_child_comment) {

        init {
            with(itemView) {
                setOnClickListener {
                    // adapterPosition is NO_POSITION (-1) if the row is being removed or is not
                    // yet laid out when tapped.
                    onReplyClickListener?.invoke(adapterPosition, getItem()!!)
                }
                findViewById<CustomToggleView>(R.id.btLike)
                    .setOnClickListener {
                        onHeartClickListener?.invoke(adapterPosition, getItem()!!.comment_idx)
                    }
                findViewById<ImageButton>(R.id.btMore)
                    .setOnClickListener {
                        onMoreClickListener?.invoke(adapterPosition, getItem()!!)
                    }
                findViewById<CircleImageView>(R.id.ivAvatar)
                    .setOnClickListener {
                        onAvatarClickListener?.invoke(getItem()!!.from_idx)
                    }
            }
        }

        override fun bind(item: TopicComment, username: String) {
            super.bind(item)
            with(itemView) {
                // The three parts are joined as they are, so any separator must already be in
                // mem_FilePath or mem_SaveFileNm.
                val avatarUrl = "https://api.cosmetics.example" + item.mem_FilePath + item.mem_SaveFileNm
                findViewById<CircleImageView>(R.id.ivAvatar).setAvatarUser(avatarUrl)
                findViewById<TextView>(R.id.tvComment).text = item.content
                findViewById<TextView>(R.id.tvDate).text = item.created_at
                findViewById<TextView>(R.id.tvNickName).text = item.mem_Nick
                findViewById<TextView>(R.id.tvLikeNumber).text = "${item.heart_cnt}"
                // The heart shows as selected only when is_heart equals 1; any other value shows
                // it unselected.
                findViewById<CustomToggleView>(R.id.btLike).setSelector(item.is_heart == 1)
                // The author tag is driven by whether this comment's nickname equals the username
                // passed to bind.
                val authorName = item.mem_Nick
                (authorName == username).show(findViewById<TextView>(R.id.tvAuthor))
            }
        }
    }
}
