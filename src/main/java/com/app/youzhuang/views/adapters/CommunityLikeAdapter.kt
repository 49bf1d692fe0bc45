/*
 * Shows community posts as square cards in a grid, each with avatar, nickname, caption, cover
 * image and heart count. The card size is computed once from the screen width when the adapter is
 * built, and each getView call inflates a fresh card at that size. Taps on the card, heart,
 * nickname or avatar go to the nullable callback properties, which callers set directly or through
 * the put-named setters. removeItem and removeItemById drop a post and refresh the list.
 */
package com.app.youzhuang.views.adapters

import android.app.Activity
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter

import com.app.youzhuang.R
import com.app.youzhuang.extensions.hide
import com.app.youzhuang.extensions.setAvatarUser
import com.app.youzhuang.models.Community

import kotlinx.android.synthetic.main.item_community.view.*

class CommunityLikeAdapter(activity: Activity) :
    ArrayAdapter<Community>(activity.applicationContext, R.layout.item_community) {
    var widthItem = 0
    var onItemClickListener: ((id: Int) -> Unit)? = null
    var onItemClickListener1: ((id: Int, position: Int) -> Unit)? = null
    var onUserClickListener: ((user: Community) -> Unit)? = null
    var onHeartClickListener: ((position: Int, id: Int) -> Unit)? = null

    // JvmName gives these setters JVM names apart from the setters Kotlin already generates for
    // the var properties, which would otherwise clash on the JVM.
    @JvmName("putOnItemClickListener1")
    fun setOnItemClickListener1(listener: ((id: Int, position: Int) -> Unit)?) { onItemClickListener1 = listener }
    @JvmName("putOnUserClickListener")
    fun setOnUserClickListener(listener: ((user: Community) -> Unit)?) { onUserClickListener = listener }
    @JvmName("putOnHeartClickListener")
    fun setOnHeartClickListener(listener: ((position: Int, id: Int) -> Unit)?) { onHeartClickListener = listener }

    init {
        val metrics = DisplayMetrics()
        activity.windowManager.defaultDisplay.getMetrics(metrics)
        // The width is split into two columns with three gaps of size_6: for a 1080px screen and
        // an 18px gap, (1080 - 54) / 2 gives 513px per card.
        widthItem =
            (metrics.widthPixels - activity.resources.getDimensionPixelOffset(R.dimen.size_6) * (3)) / 2
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val myView = LayoutInflater.from(context).inflate(R.layout.item_community, parent, false)
        val item = getItem(position)!!

        //set avatar
        val image = "https://api.app.example" + item.mem_headimg_path + "/" + item.mem_headimg_file
        myView.ivAvatar.setAvatarUser(image)
        myView.tvCaption.text = item.title
        myView.tvName.text = item.mem_nick
        myView.tvLikeNumber.text = "1"

        myView.ivCover.layoutParams.width = widthItem
        myView.ivCover.layoutParams.height = widthItem

        myView.tvViewingNumber.hide()

        val imgUrl = "https://api.app.example" + item.file_path + "/"
        // The card is freshly inflated on each call, so a post with no file shows the layout's own
        // cover and never an image from another post.
        if (!item.file.isNullOrEmpty()) {
            myView.ivCover.loadImageResize(imgUrl + item.file, widthItem)
        }


        myView.btLike.setListener {
            onHeartClickListener?.invoke(position, item.community_idx)
        }
        myView.btLike.setSelector(item.is_heart)
        myView.tvLikeNumber.text = item.heart_cnt ?: "0"
        // When onItemClickListener1 is set, its call yields Unit, so the elvis never reaches
        // onItemClickListener; that one fires only when onItemClickListener1 is null.
        myView.setOnClickListener {
            onItemClickListener1?.invoke(item.community_idx, position)
                ?: onItemClickListener?.invoke(item.community_idx)
        }
        myView.tvName.setOnClickListener {
            onUserClickListener?.invoke(item)
        }
        myView.ivAvatar.setOnClickListener {
            onUserClickListener?.invoke(item)
        }
        return myView
    }

    fun removeItem(pos: Int) {
        remove(getItem(pos))
        notifyDataSetChanged()
    }

    fun removeItemById(id: Int) {
        var community: Community? = null
        for (i in 0 until count) {
            if (getItem(i)!!.community_idx == id) {
                community = getItem(i)
                break
            }
        }
        remove(community)
        notifyDataSetChanged()
    }
}
