/*
 * Binds users to rows that show an avatar, a nickname and a follow button. Each row's holder is an
 * inner class, so it uses the adapter's activity for strings and reads the listener properties
 * that callers set. The follow button's look follows is_follow, where 1 means followed. A tap only
 * reports to the callbacks and changes nothing here, so the button changes only when the row is
 * bound again.
 */
package com.app.youzhuang.views.adapters

import android.app.Activity
import android.support.core.base.RecyclerAdapter
import android.support.core.base.RecyclerHolder
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.app.youzhuang.R
import com.app.youzhuang.extensions.hide
import com.app.youzhuang.extensions.setAvatarUser
import com.app.youzhuang.models.User

import kotlinx.android.synthetic.main.item_community_user.view.*

class CommunityUserAdapter(view: RecyclerView, val activity: Activity) :
    RecyclerAdapter<User>(view) {
    var onFollowerClickListener: ((position: Int, id: Int, isFollow: Boolean) -> Unit)? = null
    var onUserClickListener: ((user: User) -> Unit)? = null

    @JvmName("putOnFollowerClickListener")
    fun setOnFollowerClickListener(listener: ((position: Int, id: Int, isFollow: Boolean) -> Unit)?) { onFollowerClickListener = listener }
    @JvmName("putOnUserClickListener")
    fun setOnUserClickListener(listener: ((user: User) -> Unit)?) { onUserClickListener = listener }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CommunityHolder {
        return CommunityHolder(parent)
    }

    // Followed users get the grey button with the hang-up text, and all others get the bittersweet
    // button with the follow text.
    private fun showButtonFollow(
        isFollow: Boolean,
        btFollow: TextView
    ) {
        if (isFollow) {
            btFollow.setBackgroundResource(R.drawable.button_d8d8d8_radius_15)
            btFollow.text = activity.getString(R.string.text_hang_up)
        } else {
            btFollow.setBackgroundResource(R.drawable.button_bittersweet_radius_15)
            btFollow.text = activity.getString(R.string.text_follow)
        }
    }

    inner class CommunityHolder(viewGroup: ViewGroup) : RecyclerHolder<User>(
        viewGroup,
        R.layout.item_community_user
    ) {
        override fun bind(item: User) {
            super.bind(item)
            item.let { item ->
                itemView.run {
                    // The path and file name are joined directly with no separator, unlike in the
                    // community like adapter.
                    val url = "https://api.app.example" + item.filePath + item.image
                    ivAvatar.setAvatarUser(url)
                    tvNickName.text = item.username

                    showButtonFollow(item.is_follow == 1, btFollow)
                    tvNickName.setOnClickListener {
                        onUserClickListener?.invoke(item)
                    }

                    ivAvatar.setOnClickListener {
                        onUserClickListener?.invoke(item)
                    }

                    btFollow.setOnClickListener {
                        // adapterPosition is read at tap time, so it gives the row's position at
                        // that moment, and isFollow is the state before the tap.
                        onFollowerClickListener?.invoke(adapterPosition, item.id, item.is_follow == 1)
                    }

                    // hide the divider under the last item
                    if (adapterPosition + 1 == itemCount) {
                        // With five users, only the row at position 4 meets this test.
                        line.hide()
                    }

                }
            }
        }

    }


}
