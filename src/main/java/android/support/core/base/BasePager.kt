/*
 * Drives ViewPager pages through holders: instantiateItem creates and binds a holder, adds its
 * view and returns the holder itself as the page key; isViewFromObject matches that key to its
 * view by identity; destroyItem later detaches the view and calls onRecycled.
 */
package android.support.core.base

import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter

/**
 * PagerAdapter whose pages are [PagerHolder]s: each page gets a holder from onCreateViewHolder,
 * bound to getItem(position).
 */
abstract class BasePager : PagerAdapter() {

    abstract fun onCreateViewHolder(container: ViewGroup, viewType: Int): PagerHolder<*>

    abstract fun getItem(position: Int): Any?

    @Suppress("UNCHECKED_CAST")
    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        // viewType is always 0 here, so every page uses the same kind of holder.
        val holder = onCreateViewHolder(container, 0) as PagerHolder<Any>
        holder.position = position
        // A null item leaves the holder unbound, showing the inflated layout as it is.
        getItem(position)?.let { holder.bind(it) }
        container.addView(holder.itemView)
        return holder
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        val holder = `object` as PagerHolder<*>
        container.removeView(holder.itemView)
        holder.onRecycled()
    }

    override fun isViewFromObject(view: View, `object`: Any): Boolean =
        (`object` as PagerHolder<*>).itemView === view
}
