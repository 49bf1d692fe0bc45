package android.support.core.base

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Adapter of a whole list, set on [view] at once; each row's holder is a [RecyclerHolder].
 * [items] (also [getItems]) is the adapter's own copy of the submitted list.
 */
abstract class RecyclerAdapter<T>(view: RecyclerView) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var items: MutableList<T>? = null
        /**
         * Renamed so the getter does not clash with getItems() on the JVM.
         */
        @JvmName("itemList") get
        private set

    init {
        if (view.layoutManager == null) view.layoutManager = LinearLayoutManager(view.context)
        view.adapter = this
    }

    fun getItems(): MutableList<T>? = items

    fun submitList(list: List<T>?) {
        // A copy, so later changes to the caller's list do not alter the rows shown.
        items = list?.let { ArrayList(it) }
        notifyDataSetChanged()
    }

    fun addAll(list: List<T>) {
        // addAll before any submitList starts a new list.
        val list0 = items ?: ArrayList<T>().also { items = it }
        val start = list0.size
        list0.addAll(list)
        // The new rows start at the old size.
        notifyItemRangeInserted(start, list.size)
    }

    fun clear() {
        // When nothing was submitted, items stays null.
        items?.clear()
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items?.size ?: 0

    @Suppress("UNCHECKED_CAST")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as RecyclerHolder<T>).bind(items!![position])
    }
}
