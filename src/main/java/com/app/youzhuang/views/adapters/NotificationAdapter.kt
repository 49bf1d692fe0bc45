/*
 * Shows notifications in a paged list of item_noti rows. bind fills in the title, content, avatar
 * and cover images, date and a type label. The click listener set in bind replaces the one from
 * init on every bound row. From then on, a tap reports the NotificationModel and then shows or
 * hides descriptionLayout.
 */
package com.app.youzhuang.views.adapters

import android.support.core.base.PageRecyclerAdapter
import android.support.core.base.RecyclerHolder
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.app.youzhuang.R
import com.app.youzhuang.extensions.getDateFromString
import com.app.youzhuang.extensions.setAvatarNoti
import com.app.youzhuang.models.NotificationModel
import kotlinx.android.synthetic.main.item_noti.view.*

class NotificationAdapter(view: RecyclerView) : PageRecyclerAdapter<NotificationModel>(view, 10) {

    // Called with the tapped NotificationModel; when null, only the description toggle happens.
    var onItemClickListener: ((NotificationModel) -> Unit)? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ItemViewHolder(parent)
    }

    inner class ItemViewHolder(viewGroup: ViewGroup) : RecyclerHolder<NotificationModel>(viewGroup, R.layout.item_noti) {

        init {
            itemView.setOnClickListener {
                onItemClickListener?.invoke(item!!)
            }
        }

        override fun bind(item: NotificationModel) {
            super.bind(item)
            itemView.run {
                tvTitle.text = item.title
                tvContent.text = item.content
                // The same concatenated URL, a fixed base plus filePath plus cover, feeds both the
                // avatar and the cover.
                val cover = "https://api.app.example/" + item.filePath + item.cover
                ivAvatar.setAvatarNoti(cover)
                // The target width comes from the layout params, which is a pixel size only when
                // the layout sets a fixed width.
                ivCover.loadImageResize(cover, ivCover.layoutParams.width)
                tvDate.text = item.regDt.getDateFromString()
                // Type codes 1, 2 and 3 get their own labels; any other value, including 0 or
                // negative numbers, gets the last label.
                tvType.text = when(item.type) {
                    1 -> "팔로우"
                    2 -> "이벤트"
                    3 -> "뷰티컨텐츠"
                    else -> "앱공지"
                }

                // Toggles the description section on tap
                setOnClickListener {
                    // The callback runs before the toggle and receives the item captured by this
                    // bind, so a recycled row reports its current notification.
                    onItemClickListener?.invoke(item)
                    // Anything other than VISIBLE, including INVISIBLE, is treated as closed and
                    // switches to VISIBLE.
                    if (descriptionLayout.visibility == View.VISIBLE) {
                        descriptionLayout.visibility = View.GONE
                    } else {
                        descriptionLayout.visibility = View.VISIBLE
                    }
                }
            }
        }
    }
}
