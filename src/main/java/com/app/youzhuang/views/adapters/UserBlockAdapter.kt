/*
 * Shows a list of users in a RecyclerView, each row with a nickname, an avatar loaded from a URL
 * built from the user's image fields, and the profile text. Taps on a row's button or avatar are
 * passed to callbacks the caller sets. removeItem lets the caller drop a row by position.
 */
package com.app.youzhuang.views.adapters

import android.support.core.base.RecyclerAdapter
import android.support.core.base.RecyclerHolder
import android.support.core.di.DependenceContext
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.app.youzhuang.R
import com.app.youzhuang.datasource.AppCache
import com.app.youzhuang.extensions.setAvatarUser
import com.app.youzhuang.models.User

import de.hdodenhof.circleimageview.CircleImageView

class UserBlockAdapter(view: RecyclerView) : RecyclerAdapter<User>(view) {
    var onItemClickListener : ((Int, User)->Unit)? = null
    /**
     * Receives the tapped user's id, not the adapter position.
     */
    var onAvatarClickListener : ((Int)->Unit)? = null

    /**
     * The var above already generates a JVM setter with this signature, so a distinct JVM name
     * avoids the clash.
     */
    @JvmName("putOnItemClickListener")
    fun setOnItemClickListener(listener: ((Int, User)->Unit)?) { onItemClickListener = listener }
    @JvmName("putOnAvatarClickListener")
    fun setOnAvatarClickListener(listener: ((Int)->Unit)?) { onAvatarClickListener = listener }

    val appCache by lazy { DependenceContext.sInstance.lookup(AppCache::class.java)!!.instance as AppCache }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder
        = ItemViewHolder(parent)

    fun removeItem(pos: Int) {
        // The item is taken out of the backing list before the notify call, so the adapter's count
        // already matches the removal.
        items?.removeAt(pos)
        notifyItemRemoved(pos)
    }

    inner class ItemViewHolder(parent: ViewGroup): RecyclerHolder<User>(parent, R.layout.item_user_block) {
        init {
            itemView.apply {
                // Row itself consumes clicks without doing anything
                setOnClickListener {}

                findViewById<Button>(R.id.btUnlock).setOnClickListener {
                    // adapterPosition is read at click time, so it reflects any moves made since
                    // binding.
                    onItemClickListener?.invoke(adapterPosition, item!!)
                }

                findViewById<CircleImageView>(R.id.ivAvatar).setOnClickListener {
                    onAvatarClickListener?.invoke(item!!.id)
                }
            }
        }

        override fun bind(item: User) {
            super.bind(item)

            itemView.apply {
                findViewById<TextView>(R.id.tvNickName).text = item.username

                // For example, headimg_path "/a" and headimg_file "b.png" give a URL ending in
                // "/a/b.png".
                val avatarPath = "https://api.shop.example${item.headimg_path}/${item.headimg_file}"
                findViewById<CircleImageView>(R.id.ivAvatar).setAvatarUser(avatarPath)

                findViewById<TextView>(R.id.tvSkinTrouble).text = item.profile
            }
        }
    }
}
