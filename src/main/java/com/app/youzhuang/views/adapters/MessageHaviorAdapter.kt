/*
 * Binds paged MessageHavior records to message rows showing sender avatar, nickname, content,
 * title, an optional attached image and, when isComment is set, a comment. Each row's click
 * handlers are attached once per holder in init and read the holder's current item only when
 * tapped. A row tap and an avatar tap are forwarded to the two optional callbacks, and an image
 * tap opens TouchImageDialog. bind() rewrites every view so a recycled holder shows only the new
 * item.
 */
package com.app.youzhuang.views.adapters

import android.support.core.base.PageRecyclerAdapter
import android.support.core.base.RecyclerHolder
import android.text.TextUtils
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.app.youzhuang.R
import com.app.youzhuang.extensions.setAvatarUser
import com.app.youzhuang.extensions.setImageUri
import com.app.youzhuang.models.MessageExtras
import com.app.youzhuang.models.MessageHavior
import com.app.youzhuang.views.dialogs.TouchImageDialog

import de.hdodenhof.circleimageview.CircleImageView

class MessageHaviorAdapter(view: RecyclerView) :
    PageRecyclerAdapter<MessageHavior>(view, 10) {

    /**
     * Receives a MessageExtras built from the tapped item's route, type and actionId; while null,
     * row taps do nothing.
     */
    var onItemClickListener: ((MessageExtras) -> Unit)? = null
    /**
     * Receives the tapped item's sendNo.
     */
    var onAvatarClickListener: ((Int) -> Unit)? = null

    /**
     * The mutable properties already generate JVM setters with these names and signatures, so
     * JvmName renames these functions to avoid the clash.
     */
    @JvmName("putOnItemClickListener")
    fun setOnItemClickListener(listener: ((MessageExtras) -> Unit)?) { onItemClickListener = listener }
    @JvmName("putOnAvatarClickListener")
    fun setOnAvatarClickListener(listener: ((Int) -> Unit)?) { onAvatarClickListener = listener }

    /**
     * Only when true does bind() write tvComment.
     */
    var isComment = false

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ItemViewHolder(parent)
    }

    inner class ItemViewHolder(viewGroup: ViewGroup) :
        RecyclerHolder<MessageHavior>(viewGroup, R.layout.item_message_havior) {
        /**
         * These handlers read item at click time through !!, so a click must only arrive after
         * bind() has given the holder an item.
         */
        init {
            itemView.setOnClickListener {
                onItemClickListener?.invoke(MessageExtras(item!!.route, item!!.type, item!!.actionId))
            }

            itemView.findViewById<CircleImageView>(R.id.ivAvatar).setOnClickListener {
                onAvatarClickListener?.invoke(item!!.sendNo)
            }

            // Opens the attached image full screen
            itemView.findViewById<ImageView>(R.id.ivImage).setOnClickListener {
                // Uses the same both-fields-non-empty rule as bind(); for example file_path "/a"
                // and file "b.jpg" open .../a/b.jpg, and an empty field leaves the tap without
                // effect.
                if (!TextUtils.isEmpty(item!!.file_path) && !TextUtils.isEmpty(item!!.file)) {
                    TouchImageDialog(
                        itemView.context!!,
                        "https://api.backend.example${item!!.file_path}/${item!!.file}"
                    ).show()
                }
            }
        }

        override fun bind(item: MessageHavior) {
            super.bind(item)
            itemView.run {
                // The path and file name are joined with no separator, unlike the attached image,
                // so mem_FilePath "/p/" with "x.png" gives .../p/x.png.
                findViewById<CircleImageView>(R.id.ivAvatar).setAvatarUser(
                    "https://api.backend.example${item.mem_FilePath}${item.mem_SaveFileNm}"
                )

                findViewById<TextView>(R.id.tvName).text = item.mem_Nick
                findViewById<TextView>(R.id.tvHavior).text = item.content
                findViewById<TextView>(R.id.tvTypeContent).text = item.title

                // When either field is empty the image view is cleared, so a recycled
                // holder does not show the previous item's picture.
                if (!TextUtils.isEmpty(item.file_path) && !TextUtils.isEmpty(item.file)) {
                    findViewById<ImageView>(R.id.ivImage).setImageUri("https://api.backend.example${item.file_path}/${item.file}")
                } else {
                    findViewById<ImageView>(R.id.ivImage).setImageDrawable(null)
                }

                // When false, tvComment is left untouched.
                if (isComment) {
                    findViewById<TextView>(R.id.tvComment).text = item.comment
                }
            }
        }
    }
}
