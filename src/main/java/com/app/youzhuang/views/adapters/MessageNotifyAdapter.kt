/*
 * Shows a paged list of notification rows built from MessageHavior items, each with the sender's
 * avatar, nickname, content, push time and either a title or a comment line. Taps go to two
 * optional callbacks that the hosting screen assigns. Each holder reads its current item only when
 * it is tapped, so a tap reports whichever item was last bound to that row.
 */
package com.app.youzhuang.views.adapters

import android.support.core.base.PageRecyclerAdapter
import android.support.core.base.RecyclerHolder
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.app.youzhuang.R
import com.app.youzhuang.extensions.setAvatarUser
import com.app.youzhuang.models.MessageExtras
import com.app.youzhuang.models.MessageHavior
import kotlinx.android.synthetic.main.item_message_notify.view.*

class MessageNotifyAdapter(view: RecyclerView) : PageRecyclerAdapter<MessageHavior>(view, 10) {

    var onItemClickListener: ((MessageExtras) -> Unit)? = null
    var onAvatarClickListener: ((Int) -> Unit)? = null

    // Kotlin already generates a JVM setter with this name for the property above, so the JvmName
    // keeps the two from clashing. Kotlin callers still use the original name.
    @JvmName("putOnItemClickListener")
    fun setOnItemClickListener(listener: ((MessageExtras) -> Unit)?) { onItemClickListener = listener }
    @JvmName("putOnAvatarClickListener")
    fun setOnAvatarClickListener(listener: ((Int) -> Unit)?) { onAvatarClickListener = listener }

    // When true, bind puts the item's comment into tvComment instead of its title. Set it before
    // rows bind, because rows that are already bound keep their text until they are bound again.
    var isComment = false

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ItemViewHolder(parent)
    }

    inner class ItemViewHolder(parent: ViewGroup) :
            RecyclerHolder<MessageHavior>(parent, R.layout.item_message_notify) {
        init {
            itemView.setOnClickListener {
                onItemClickListener?.invoke(MessageExtras(item!!.route, item!!.type, item!!.actionId))
            }

            itemView.ivAvatar.setOnClickListener {
                onAvatarClickListener?.invoke(item!!.sendNo)
            }
        }

        override fun bind(item: MessageHavior) {
            super.bind(item)
            itemView.apply {
                // The host, file path and saved file name are joined with no separator, so any
                // slash must already be part of the stored values.
                val avatarUrl = "https://api.app.example" + item.mem_FilePath + item.mem_SaveFileNm
                ivAvatar.setAvatarUser(avatarUrl)
                tvName.text = item.mem_Nick
                tvHavior.text = item.content
                tvTime.text = item.pushDt
                // The title is written first and is replaced only in comment mode.
                tvComment.text = item.title
                if (isComment)
                    tvComment.text = item.comment
            }
        }
    }
}
