package android.support.core.base

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.RecyclerView
import kotlinx.android.extensions.LayoutContainer

/**
 * Holder of one row; [item] (also [getItem]) is the value last bound, null before the first bind.
 */
open class RecyclerHolder<T>(itemView: View) : RecyclerView.ViewHolder(itemView), LayoutContainer {

    /**
     * Inflates without attaching, since the RecyclerView adds the view itself.
     */
    constructor(parent: ViewGroup, @LayoutRes layoutId: Int) :
            this(LayoutInflater.from(parent.context).inflate(layoutId, parent, false))

    /**
     * Synthetic view lookups inside the holder search this row's view.
     */
    override val containerView: View
        get() = itemView

    var item: T? = null
        /**
         * Renamed so the getter does not clash with getItem() on the JVM.
         */
        @JvmName("currentItem") get
        protected set

    /**
     * Before the first bind this returns null despite the non-null type.
     */
    @Suppress("UNCHECKED_CAST")
    fun getItem(): T = item as T

    /**
     * Overrides should call super so item is recorded.
     */
    open fun bind(item: T) {
        this.item = item
    }

    /**
     * Bound instead of bind(item) when the list was submitted with the user's name; binds
     * without it by default.
     */
    open fun bind(item: T, userName: String) {
        bind(item)
    }
}
