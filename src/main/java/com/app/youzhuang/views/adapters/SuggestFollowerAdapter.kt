/*
 * Lists Follower suggestions in a paged RecyclerView with one row type, and turns taps on the row,
 * its follow button and its avatar into calls on four optional listeners. The listeners are
 * attached once per holder in init and read the holder's current item when tapped, so a recycled
 * holder reports the follower it now shows. bind styles the follow button from isFollow, and the
 * button's click handler uses the same flag to choose between the add and remove listeners.
 */
package com.app.youzhuang.views.adapters

import android.support.core.base.PageRecyclerAdapter
import android.support.core.base.RecyclerHolder
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.app.youzhuang.R
import com.app.youzhuang.extensions.setAvatarUser
import com.app.youzhuang.models.Follower
import kotlinx.android.synthetic.main.item_suggest_follow.view.*

class SuggestFollowerAdapter(view: RecyclerView) : PageRecyclerAdapter<Follower>(view, 10) {
    var onItemClickListener: ((Follower) -> Unit)? = null
    // Both the add and the remove listener receive the adapter position at tap time together with
    // the tapped follower.
    var onAddClickListener: ((Int, Follower) -> Unit)? = null
    var onRemoveClickListener: ((Int, Follower) -> Unit)? = null
    // Gets only the follower's id, taken from the avatar tap.
    var onAvatarClickListener: ((Int) -> Unit)? = null
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ItemViewHolder(parent)
    }

    inner class ItemViewHolder(viewGroup: ViewGroup) :
        RecyclerHolder<Follower>(viewGroup, R.layout.item_suggest_follow) {
        init {
            itemView.setOnClickListener { onItemClickListener?.invoke(getItem()!!) }
            // Follows when not yet followed, otherwise unfollows
            itemView.btFollow.setOnClickListener {
                if (getItem()!!.isFollow==0) {
                    onAddClickListener?.invoke(adapterPosition, getItem()!!)
                } else onRemoveClickListener?.invoke(adapterPosition, getItem()!!)
            }
            itemView.ivAvatar.setOnClickListener{onAvatarClickListener?.invoke(getItem()!!.id)}
        }

        override fun bind(item: Follower) {
            super.bind(item)
            itemView.tvNickName.text = item.username
            // The path and file name are joined with a slash here, unlike the product image URL,
            // which is concatenated directly.
            val url = "https://api.backend.example"+item.filePath+"/"+item.image

            itemView.ivAvatar.setAvatarUser(url)
            // Both branches set the background, text color and label, so a recycled button never
            // keeps the previous row's look.
            if (item.isFollow==1) {
                itemView.btFollow.setBackgroundResource(R.drawable.button_stroke_bittersweet_radius_4)
                itemView.btFollow.setTextColor(
                    ContextCompat.getColor(
                        itemView.context,
                        R.color.bittersweet
                    )
                )
                itemView.btFollow.text = itemView.context.getString(R.string.text_hang_up)
            } else {
                itemView.btFollow.setBackgroundResource(R.drawable.button_bittersweet_radius_4)
                itemView.btFollow.setTextColor(
                    ContextCompat.getColor(
                        itemView.context,
                        R.color.white
                    )
                )
                itemView.btFollow.text = itemView.context.getString(R.string.text_follow)
            }
            itemView.tvProfile.text = item.intro
        }
    }
}
