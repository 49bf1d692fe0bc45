/*
 * Binds paged Notify records to notification rows with an icon, content, date and an optional
 * expandable block holding a title and image. A row tap builds a MessageExtras from the tapped
 * item and passes it to the optional callback. The handler is attached once per holder and reads
 * the current item at click time. bind() decides per item whether the extra block and its image
 * are shown.
 */
package com.app.youzhuang.views.adapters

import android.support.core.base.PageRecyclerAdapter
import android.support.core.base.RecyclerHolder
import android.text.TextUtils
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.app.youzhuang.R
import com.app.youzhuang.extensions.hide
import com.app.youzhuang.extensions.setUri
import com.app.youzhuang.extensions.show
import com.app.youzhuang.models.MessageExtras
import com.app.youzhuang.models.Notify

class MessageListAdapter(view: RecyclerView) :
    PageRecyclerAdapter<Notify>(view, 10) {

    /**
     * While null, row taps are ignored.
     */
    var onItemClickListener: ((MessageExtras) -> Unit)? = null

    /**
     * JvmName keeps this function from clashing with the setter that the property generates.
     */
    @JvmName("putOnItemClickListener")
    fun setOnItemClickListener(listener: ((MessageExtras) -> Unit)?) { onItemClickListener = listener }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ItemViewHolder(parent)
    }

    inner class ItemViewHolder(viewGroup: ViewGroup) :
        RecyclerHolder<Notify>(viewGroup, R.layout.item_message_list) {
        init {
            itemView.setOnClickListener {
                // A null url is passed as an empty string; item must already be bound, since it is
                // read through !!.
                onItemClickListener?.invoke(MessageExtras(item!!.route, item!!.type, item!!.actionId, url = item!!.url.orEmpty()))
            }
        }

        override fun bind(item: Notify) {
            super.bind(item)

            itemView.run {
                // Icon path and name are joined with no separator.
                findViewById<ImageView>(R.id.ivIcon).setUri("https://api.backend.example${item.icon_path}${item.icon}")
                findViewById<TextView>(R.id.tvContent).text = item.content
                findViewById<TextView>(R.id.tvTime).text = item.date

                // An empty title hides the whole block, so ivImage keeps its previous state but
                // stays out of sight.
                if (TextUtils.isEmpty(item.title)) {
                    findViewById<LinearLayout>(R.id.moreLayout).hide()
                } else {
                    findViewById<LinearLayout>(R.id.moreLayout).show()
                    findViewById<TextView>(R.id.tvTitle).text = item.title

                    if (TextUtils.isEmpty(item.image)) {
                        findViewById<ImageView>(R.id.ivImage).hide()
                    } else {
                        findViewById<ImageView>(R.id.ivImage).show()
                        // The image URL uses file_path, not icon_path, again with no separator.
                        findViewById<ImageView>(R.id.ivImage).setUri( "https://api.backend.example${item.file_path}${item.image}")
                    }
                }
            }
        }
    }
}
