/*
 * Shows Community posts as rows. Each row is inflated from item_community and has an avatar,
 * title, nickname, like and view counts, and a square cover sized from the screen width. Host code
 * installs callbacks through the listener properties or the put-named setters. Taps on the like
 * toggle, the row, the nickname or the avatar pass the row position, the post idx or the whole
 * item to those callbacks. The removal helpers delete an item by position or by idx, then refresh
 * the list.
 */
package com.app.youzhuang.views.adapters

import android.app.Activity
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView

import com.app.youzhuang.R
import com.app.youzhuang.extensions.setAvatarUser
import com.app.youzhuang.models.Community
import com.app.youzhuang.widgets.CustomToggleView
import com.app.youzhuang.widgets.image.AppImageView

import de.hdodenhof.circleimageview.CircleImageView

/**
 * The activity is used only in init, for display metrics and resources. The base adapter keeps the
 * application context.
 */
class CommunityAdapter(activity: Activity) : ArrayAdapter<Community>(activity.applicationContext, R.layout.item_community) {
    /**
     * Receives the row position and then the post idx when the like toggle fires.
     */
    var onHeartClickListener: ((Int, idx: Int) -> Unit)? = null

    var onItemClickListener: ((idx: Int) -> Unit)? = null
    /**
     * When set, this handles row taps instead of onItemClickListener and also receives the
     * position.
     */
    var onItemClickListener1: ((idx: Int, pos: Int) -> Unit)? = null
    var onUserClickListener: ((Community) -> Unit)? = null

    /**
     * JvmName avoids a JVM signature clash with the setter Kotlin generates for the var property
     * of the same name.
     */
    @JvmName("putOnHeartClickListener")
    fun setOnHeartClickListener(listener: ((Int, idx: Int) -> Unit)?) { onHeartClickListener = listener }
    @JvmName("putOnItemClickListener1")
    fun setOnItemClickListener1(listener: ((idx: Int, pos: Int) -> Unit)?) { onItemClickListener1 = listener }
    @JvmName("putOnUserClickListener")
    fun setOnUserClickListener(listener: ((Community) -> Unit)?) { onUserClickListener = listener }

    /**
     * Cover edge length in pixels. For example, a 1080 px screen with size_6 at 18 px gives (1080
     * - 54) / 2 = 513.
     */
    var widthItem = 0

    init {
        val dm = DisplayMetrics()
        activity.windowManager.defaultDisplay.getMetrics(dm)
        // Two columns separated and surrounded by three gaps
        widthItem = (dm.widthPixels - 3 * activity.resources.getDimensionPixelOffset(R.dimen.size_6)) / 2
    }

    /**
     * A new row is inflated on every call, so no state from an earlier item carries over.
     */
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val inflater: LayoutInflater = LayoutInflater.from(context)
        val rowView: View = inflater.inflate(R.layout.item_community, parent, false)
        val item = getItem(position)!!
        val api = "https://api.cosmetics.example"

        // The avatar URL is built as base + mem_FilePath + "/" + mem_SaveFileNm.
        val folderName = "$api${item.mem_FilePath}/"
        val avatarPath = "$folderName${item.mem_SaveFileNm}"
        val ivAvatar = rowView.findViewById<CircleImageView>(R.id.ivAvatar)
        ivAvatar.setAvatarUser(avatarPath)

        val tvCaption: TextView = rowView.findViewById(R.id.tvCaption)
        tvCaption.setText(item.title)

        val tvName: TextView = rowView.findViewById(R.id.tvName)
        tvName.setText(item.mem_Nick)

        val tvLikeNumber: TextView = rowView.findViewById(R.id.tvLikeNumber)
        tvLikeNumber.setText("1")

        val ivCover: AppImageView = rowView.findViewById(R.id.ivCover)
        ivCover.layoutParams.width = widthItem
        ivCover.layoutParams.height = widthItem

        val tvViewingNumber: TextView = rowView.findViewById(R.id.tvViewingNumber)
        val hitCnt = item.hit_cnt
        // The view count is hidden when hit_cnt is null or empty.
        tvViewingNumber.setVisibility(if (hitCnt.isNullOrEmpty()) View.GONE else View.VISIBLE)
        tvViewingNumber.setText(item.hit_cnt)

        val coverName = "$api${item.file_path}/"
        // The cover loads only when file is non-null and non-empty.
        item.file?.let {
            if(it.isNotEmpty()) {
                val pathCover = "$coverName${item.file}"
                ivCover.loadImageResize(pathCover, widthItem)
            }

        }


        val btLike = rowView.findViewById<CustomToggleView>(R.id.btLike)
        btLike.apply {
            setListener {
                onHeartClickListener?.invoke(position, item.idx)
            }

            // The toggle shows is_heart as it is now. The listener above does not change is_heart
            // or heart_cnt on the item.
            setSelector(item.is_heart)
        }

        // A null heart_cnt shows "0". This replaces the text set earlier.
        tvLikeNumber.text = item.heart_cnt ?: "0"

        rowView.setOnClickListener {
            if (onItemClickListener1 != null) {
                onItemClickListener1?.invoke(item.idx, position)
            } else {
                onItemClickListener?.invoke(item.idx)
            }

        }

        tvName.setOnClickListener {
            onUserClickListener?.invoke(item)
        }

        ivAvatar.setOnClickListener {
            onUserClickListener?.invoke(item)
        }

        return rowView
    }

    /**
     * pos must lie in 0 until count.
     */
    fun removeItem(pos: Int){
        remove(getItem(pos))
        notifyDataSetChanged()
    }

    /**
     * Scans in order and removes only the first item whose idx matches. If nothing matches, remove
     * is called with null.
     */
    fun removeItemById(idx: Int){
        var obj: Community? = null
        for (i in 0 until count){
            if (getItem(i)!!.idx == idx){
                obj = getItem(i)
                break
            }
        }

        remove(obj)
        notifyDataSetChanged()
    }
}
