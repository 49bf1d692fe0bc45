/*
 * Shows a paged list of users, each with avatar, nickname, two counts and a follow-style button
 * whose look and click target depend on the two constructor flags and on each item's isFollow or
 * status. Each holder wires its clicks once in init and forwards them, along with the bound item
 * or its position, to the adapter's nullable callbacks. When a callback is unset, its click does
 * nothing. updateAddStatus, updateDeleteStatus and removeItem change the backing list and notify
 * RecyclerView, so the row rebinds or disappears.
 */
package com.app.youzhuang.views.adapters

import android.support.core.base.PageRecyclerAdapter
import android.support.core.base.RecyclerHolder
import android.support.core.di.DependenceContext
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.app.youzhuang.R
import com.app.youzhuang.datasource.AppCache
import com.app.youzhuang.extensions.hide
import com.app.youzhuang.extensions.setAvatarUser
import com.app.youzhuang.extensions.show
import com.app.youzhuang.models.NewFollower
import de.hdodenhof.circleimageview.CircleImageView

/**
 * btFollowIsShow decides whether bind shows the intro text or leaves the follow layout as
 * inflated, and, when isOther is false, which callback the button fires. isOther is checked first
 * in the click handler.
 */
class NewFollowerAdapter(view: RecyclerView,
                         val btFollowIsShow: Boolean = true,
                         val isOther :Boolean = false    //是否是别人的头像
) : PageRecyclerAdapter<NewFollower>(view, 10) {
    var onRemoveClickListener: ((pos: Int, data: NewFollower) -> Unit)? = null
    var onRightClickListener: ((pos: Int, data: NewFollower) -> Unit)? = null
    var onAvatarClickListener: ((userId: Int) -> Unit)? = null
    var onItemClickListener: ((data: NewFollower) -> Unit)? = null

    /**
     * JvmName gives these setters JVM names that differ from the setters generated for the
     * matching var properties, which have the same signature and would otherwise clash.
     */
    @JvmName("putOnRemoveClickListener")
    fun setOnRemoveClickListener(listener: ((pos: Int, data: NewFollower) -> Unit)?) { onRemoveClickListener = listener }
    @JvmName("putOnRightClickListener")
    fun setOnRightClickListener(listener: ((pos: Int, data: NewFollower) -> Unit)?) { onRightClickListener = listener }
    @JvmName("putOnAvatarClickListener")
    fun setOnAvatarClickListener(listener: ((userId: Int) -> Unit)?) { onAvatarClickListener = listener }

    // Resolved lazily from the dependency container
    val appCache: AppCache by lazy {
        // Runs on first access of appCache, not at construction, and the !! throws there if the
        // container has no AppCache registered.
        DependenceContext.sInstance.lookup(AppCache::class.java)!!.instance as AppCache
    }

    /**
     * Every viewType gets the same holder and layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ItemViewHolder(parent)
    }

    /**
     * Status 1 selects the gray receiving-news style in bind's branch where btFollowIsShow and
     * isOther are both false. pos must be a valid index into items().data.
     */
    fun updateAddStatus(pos : Int) {
        items().data[pos].status = 1
        notifyItemChanged(pos)
    }

    /**
     * Any status other than 1 shows the white-on-colored follow style in that same branch.
     */
    fun updateDeleteStatus(pos : Int) {
        items().data[pos].status = 0
        notifyItemChanged(pos)
    }
    /**
     * removeAt shifts later items down by one. For example, removing position 2 of 5 makes the old
     * item 3 position 2, and notifyItemRemoved lets RecyclerView renumber its holders to match.
     */
    fun removeItem(pos: Int) {
        items().data.removeAt(pos)
        notifyItemRemoved(pos)
    }
    inner class ItemViewHolder(viewGroup: ViewGroup) : RecyclerHolder<NewFollower>(viewGroup, R.layout.item_new_follow) {

        init {
            // getItem()!! throws if the holder has no bound item when clicked.
            itemView.setOnClickListener {
                onItemClickListener?.invoke(getItem()!!)
            }
            // isOther true fires onRightClickListener. Otherwise btFollowIsShow true fires
            // onRemoveClickListener and false fires onRightClickListener. adapterPosition is read
            // at click time, so it reflects any earlier removeItem shifts.
            itemView.findViewById<TextView>(R.id.btFollow).setOnClickListener {
                if (isOther){
                    onRightClickListener?.invoke(adapterPosition, getItem()!!)
                }else{
                    if(btFollowIsShow){
                        onRemoveClickListener?.invoke(adapterPosition, getItem()!!)
                    }else{
                        onRightClickListener?.invoke(adapterPosition, getItem()!!)
                    }
                }

            }
            itemView.findViewById<CircleImageView>(R.id.ivAvatar).setOnClickListener {
                onAvatarClickListener?.invoke(getItem()!!.id)
            }
        }

        override fun bind(item: NewFollower) {
            super.bind(item)
            itemView.findViewById<TextView>(R.id.tvNickName).text = item.username
            // Joins the fixed host, filePath and image with a slash. For example, filePath "/a"
            // and image "b.jpg" give host + "/a/b.jpg".
            var filePath=  "https://api.cosmetics.example${item.filePath}/${ item.image}"
                itemView.findViewById<CircleImageView>(R.id.ivAvatar).setAvatarUser(filePath)
            itemView.findViewById<TextView>(R.id.tvNotesNumber).text = item.community_num.toString()
            itemView.findViewById<TextView>(R.id.tvFollowPeopleNumber).text = item.FingNo_num.toString()
            // In this mode the follow layout is hidden and the intro text is shown in its place.
            if (btFollowIsShow) {
                itemView.findViewById<LinearLayout>(R.id.followLayout).hide()
                itemView.findViewById<TextView>(R.id.tvSkinTrouble).show()
                itemView.findViewById<TextView>(R.id.tvSkinTrouble).text = item.intro
                // For another user's list the button follows isFollow: only a value of true picks
                // the gray receiving-news style, and any other value gets the follow style.
                if (isOther){
                    if (item.isFollow == true) {
                        itemView.findViewById<TextView>(R.id.btFollow).setBackgroundResource(R.drawable.bg_button_stroke_99999_r12)
                        val colorInt = ContextCompat.getColor(itemView.context, R.color.dustyGray)
                        itemView.findViewById<TextView>(R.id.btFollow).setTextColor(colorInt)
                        itemView.findViewById<TextView>(R.id.btFollow).text = itemView.context.getString(R.string.text_receiving_news)
                    } else {
                        itemView.findViewById<TextView>(R.id.btFollow).setBackgroundResource(R.drawable.button_bittersweet_radius_12)
                        val colorInt = ContextCompat.getColor(itemView.context, R.color.white)
                        itemView.findViewById<TextView>(R.id.btFollow).setTextColor(colorInt)
                        itemView.findViewById<TextView>(R.id.btFollow).text = itemView.context.getString(R.string.text_follow)
                    }
                } else {
                    // With isOther false and the button shown, the style is always gray
                    // receiving-news, whatever the item's isFollow or status.
                    itemView.findViewById<TextView>(R.id.btFollow).setBackgroundResource(R.drawable.bg_button_stroke_99999_r12)
                    val colorInt = ContextCompat.getColor(itemView.context, R.color.dustyGray)
                    itemView.findViewById<TextView>(R.id.btFollow).setTextColor(colorInt)
                    itemView.findViewById<TextView>(R.id.btFollow).text = itemView.context.getString(R.string.text_receiving_news)
                }
            } else {
                // This branch never touches the visibility of followLayout or tvSkinTrouble, so
                // they stay as inflated.
                if (isOther){
                    if (item.isFollow == true) {
                        itemView.findViewById<TextView>(R.id.btFollow).setBackgroundResource(R.drawable.bg_button_stroke_99999_r12)
                        val colorInt = ContextCompat.getColor(itemView.context, R.color.dustyGray)
                        itemView.findViewById<TextView>(R.id.btFollow).setTextColor(colorInt)

                        itemView.findViewById<TextView>(R.id.btFollow).text = itemView.context.getString(R.string.text_receiving_news)
                    }else{
                        itemView.findViewById<TextView>(R.id.btFollow).setBackgroundResource(R.drawable.button_bittersweet_radius_12)
                        val colorInt = ContextCompat.getColor(itemView.context, R.color.white)
                        itemView.findViewById<TextView>(R.id.btFollow).setTextColor(colorInt)

                        itemView.findViewById<TextView>(R.id.btFollow).text = itemView.context.getString(R.string.text_follow)
                    }
                } else {
                    // This reads status, the field that updateAddStatus and updateDeleteStatus
                    // set, so tapping a row and calling one of those then rebinding flips this
                    // button's style.
                    if (item.status == 1) {
                        itemView.findViewById<TextView>(R.id.btFollow).setBackgroundResource(R.drawable.bg_button_stroke_99999_r12)
                        val colorInt = ContextCompat.getColor(itemView.context, R.color.dustyGray)
                        itemView.findViewById<TextView>(R.id.btFollow).setTextColor(colorInt)

                        itemView.findViewById<TextView>(R.id.btFollow).text = itemView.context.getString(R.string.text_receiving_news)
                    }else{
                        itemView.findViewById<TextView>(R.id.btFollow).setBackgroundResource(R.drawable.button_bittersweet_radius_12)
                        val colorInt = ContextCompat.getColor(itemView.context, R.color.white)
                        itemView.findViewById<TextView>(R.id.btFollow).setTextColor(colorInt)

                        itemView.findViewById<TextView>(R.id.btFollow).text = itemView.context.getString(R.string.text_follow)
                    }


                }

            }
        }

    }


}
