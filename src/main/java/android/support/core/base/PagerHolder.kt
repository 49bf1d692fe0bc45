/*
 * Holds one item view with its bound item and position, and exposes that view as a LayoutContainer
 * for synthetic view lookups. Both bind overloads only store the item, so subclasses override them
 * and onRecycled to update the views.
 */
package android.support.core.base

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.IdRes
import androidx.annotation.LayoutRes
import kotlinx.android.extensions.LayoutContainer

open class PagerHolder<T : Any> : LayoutContainer {
    override val containerView: View
        get() = itemView
    val itemView: View

    lateinit var item: T
        protected set
    var position: Int = 0

    open fun bind(item: T) {
        this.item = item
    }

    open fun bind(item: T, payload: Any) {
        this.item = item
    }

    constructor(itemView: View) {
        this.itemView = itemView
    }

    /**
     * Inflates without attaching, so the parent's layout params apply.
     */
    constructor(parent: ViewGroup, @LayoutRes layoutId: Int) : this(LayoutInflater.from(parent.context).inflate(layoutId, parent, false)) {
    }

    fun <V : View> findViewById(@IdRes id: Int): V {
        return itemView.findViewById(id)
    }

    open fun onRecycled() {

    }
}
