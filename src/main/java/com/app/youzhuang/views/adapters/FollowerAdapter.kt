/*
 * Shows a paged list of followers, each row with avatar, nickname, skin-trouble label and a follow
 * button, and passes taps back through four nullable callbacks. A tap on the button reads the
 * row's status at that moment: status 0 goes to the add callback, and any other value goes to the
 * remove callback. updateAddStatus and updateDeleteStatus set status to 1 or 0 in the backing list
 * and rebind that row, so the button restyles. The skin-trouble text comes from an AppCache
 * fetched lazily on first bind. When btFollowIsShow is false, the button is hidden after it has
 * been styled.
 */
package com.app.youzhuang.views.adapters

import android.support.core.base.PageRecyclerAdapter
import android.support.core.base.RecyclerHolder
import android.support.core.di.DependenceContext
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView
import com.app.youzhuang.R
import com.app.youzhuang.datasource.AppCache
import com.app.youzhuang.extensions.hide
import com.app.youzhuang.extensions.setAvatarUser
import com.app.youzhuang.models.Follower
import kotlinx.android.synthetic.main.item_follow.view.*

class FollowerAdapter(
    view: RecyclerView,
    val btFollowIsShow: Boolean = true
) : PageRecyclerAdapter<Follower>(view, 10) {

    // The lookup runs only on first access, and the !! throws if no AppCache is registered in
    // DependenceContext.
    val appCache: AppCache by lazy {
        DependenceContext.sInstance.lookup(AppCache::class.java)!!.instance as AppCache
    }

    var onRemoveClickListener: ((position: Int, follower: Follower) -> Unit)? = null
    var onAddClickListener: ((position: Int, follower: Follower) -> Unit)? = null
    var onItemClickListener: ((follower: Follower) -> Unit)? = null
    var onAvatarClickListener: ((Int) -> Unit)? = null

    // The var already generates a JVM setter with this signature, so the explicit function needs
    // another JVM name to avoid a clash.
    @JvmName("putOnRemoveClickListener")
    fun setOnRemoveClickListener(listener: ((position: Int, follower: Follower) -> Unit)?) { onRemoveClickListener = listener }
    @JvmName("putOnAvatarClickListener")
    fun setOnAvatarClickListener(listener: ((Int) -> Unit)?) { onAvatarClickListener = listener }

    fun updateAddStatus(pos: Int) {
        // pos must be a valid index into the backing list, or removeAt and the index access throw.
        // The item is changed in place, and notifyItemChanged makes bind run again with the new
        // status.
        this.items().data[pos].status = 1
        notifyItemChanged(pos)
    }

    fun updateDeleteStatus(pos: Int) {
        this.items().data[pos].status = 0
        notifyItemChanged(pos)
    }

    fun removeItem(pos: Int) {
        // removeAt shifts every later item down by one, so any position a caller kept from earlier
        // now points one row too far.
        this.items().data.removeAt(pos)
        notifyItemRemoved(pos)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ItemViewHolder(parent)
    }


    inner class ItemViewHolder(viewGroup: ViewGroup) :
        RecyclerHolder<Follower>(viewGroup, R.layout.item_follow) {

        init {
            itemView.setOnClickListener {
                // item is set by super.bind, so these handlers depend on the holder having been
                // bound.
                onItemClickListener?.invoke(item!!)
            }

            itemView.btFollow.setOnClickListener {
                if (item!!.status == 0) {
                    // adapterPosition is read at tap time, so it reflects rows removed since this
                    // holder was bound.
                    onAddClickListener?.invoke(adapterPosition, item!!)
                } else {
                    onRemoveClickListener?.invoke(adapterPosition, item!!)
                }
            }

            itemView.ivAvatar.setOnClickListener {
                onAvatarClickListener?.invoke(item!!.id)
            }
        }

        override fun bind(item: Follower) {
            super.bind(item)
            itemView.tvNickName.text = item.username
            val imageUri = "https://api.cosmetics.example" + item.filePath + "/" + item.image
            itemView.ivAvatar.setAvatarUser(imageUri)

            if(item.isFollow == 1) {
                itemView.btFollow.setBackgroundResource(R.drawable.button_stroke_bittersweet_radius_4)
                itemView.btFollow.setTextColor(ContextCompat.getColor(itemView.context,R.color.bittersweet))
                itemView.btFollow.text = itemView.context.getString(R.string.text_hang_up)
            }else {
                itemView.btFollow.setBackgroundResource(R.drawable.button_bittersweet_radius_4)
                itemView.btFollow.setTextColor(ContextCompat.getColor(itemView.context, R.color.white))
                itemView.btFollow.text = itemView.context.getString(R.string.text_follow)
            }

            itemView.tvSkinTrouble.text
            // Status 0 gives the bold follow style. Any other value gives the gray regular style,
            // for example after updateAddStatus sets status to 1.
            if (item.status == 0) {
                itemView.btFollow.setBackgroundResource(R.drawable.bg_button_stroke_bittersweet)
                itemView.btFollow.setTextColor(ContextCompat.getColor(containerView.context, R.color.bittersweet))
                val typeface = ResourcesCompat.getFont(containerView.context, R.font.notosanscjkkr_bold)
                itemView.btFollow.text = containerView.context.getString(R.string.text_follow)
                itemView.btFollow.typeface = typeface
            } else {
                itemView.btFollow.setBackgroundResource(R.drawable.bg_button_stroke_mercury)
                itemView.btFollow.setTextColor(ContextCompat.getColor(containerView.context, R.color.gray))
                val typeface = ResourcesCompat.getFont(containerView.context, R.font.notosanscjkkr_regular)
                itemView.btFollow.typeface = typeface
                itemView.btFollow.text = containerView.context.getString(R.string.text_hang_up)
            }

            // Without a skin trouble the label is cleared, so a recycled holder shows no old text.
            if (item.skinTrouble != null)
                itemView.tvSkinTrouble.text = appCache.getSkinTroubleString(item.skinTrouble!!)
            else
                itemView.tvSkinTrouble.text = ""

            // btFollowIsShow is fixed for the adapter, so every row is hidden the same way.
            if(!btFollowIsShow){
                itemView.btFollow.hide()
            }
        }
    }
}
