/*
 * Shows a list of image strings as ViewPager pages, each loaded with Coil into an image view.
 * Assigning items rebuilds every page, and a tap on a page passes that page's string to
 * onItemClickListener.
 */
package com.app.youzhuang.views.pager

import android.support.core.base.BasePager
import android.support.core.base.PagerHolder
import android.view.ViewGroup
import androidx.viewpager.widget.ViewPager
import coil.load
import com.app.youzhuang.R
import com.app.youzhuang.widgets.image.AppImageView

class PhotoPager(view: ViewPager) : BasePager() {
    var items: List<String>? = null
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    var onItemClickListener: ((String) -> Unit)? = null

    /**
     * JvmName gives this function another JVM name so it does not clash with the setter of the
     * onItemClickListener property. Kotlin callers still write setOnItemClickListener.
     */
    @JvmName("putOnItemClickListener")
    fun setOnItemClickListener(listener: ((String) -> Unit)?) { onItemClickListener = listener }

    init {
        view.adapter = this
    }

    override fun onCreateViewHolder(container: ViewGroup, viewType: Int): PagerHolder<String> {
        return object : PagerHolder<String>(container, R.layout.item_image) {
            init {
                itemView.setOnClickListener {
                    onItemClickListener?.invoke(item)
                }
            }

            override fun bind(item: String) {
                super.bind(item)
                // The same drawable is the placeholder while loading and the error image when
                // loading fails.
                itemView.findViewById<AppImageView>(R.id.ivImage).load(item) {
                    placeholder(R.drawable.no_image)
                    error(R.drawable.no_image)
                }
            }
        }
    }

    override fun getItem(position: Int): String? {
        return items?.get(position)
    }

    // Always recreate pages when the data set changes
    override fun getItemPosition(`object`: Any): Int {
        return POSITION_NONE
    }

    override fun getCount(): Int {
        return items?.size ?: 0
    }
}
