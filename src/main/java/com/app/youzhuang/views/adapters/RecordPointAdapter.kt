/*
 * Shows point history entries in pages, with 10 passed to PageRecyclerAdapter, and hands a tapped
 * PointDetail to onItemClickListener. Each row shows the registration date, a signed point amount
 * and the detail text.
 */
package com.app.youzhuang.views.adapters

import android.support.core.base.PageRecyclerAdapter
import android.support.core.base.RecyclerHolder
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.app.youzhuang.R
import com.app.youzhuang.extensions.formatNumber
import com.app.youzhuang.models.PointDetail

class RecordPointAdapter(view: RecyclerView) : PageRecyclerAdapter<PointDetail>(
    view, 10
) {

    var onItemClickListener: ((PointDetail) -> Unit)? = null

    /**
     * JvmName keeps this setter from clashing on the JVM with the property's generated setter of
     * the same signature; Kotlin callers can use either.
     */
    @JvmName("putOnItemClickListener")
    fun setOnItemClickListener(listener: ((PointDetail) -> Unit)?) { onItemClickListener = listener }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ItemViewHolder(parent)
    }

    inner class ItemViewHolder(viewGroup: ViewGroup) :
        RecyclerHolder<PointDetail>(viewGroup, R.layout.item_record_point) {

        init {
            // The item is read at tap time, not when the holder is built, so reused holders report
            // their current entry.
            itemView.setOnClickListener {
                onItemClickListener?.invoke(getItem()!!)
            }
        }

        override fun bind(item: PointDetail) {
            super.bind(item)
            itemView.findViewById<TextView>(R.id.tvDate).apply {
                text = item.pl_RegDt
            }
            itemView.findViewById<TextView>(R.id.tvScore).apply {
                // A pl_Type equal to "sa" gets "+" and any other value gets "-", then the
                // formatted points and "P"; e.g. type "sa" with 500 points gives "+",
                // formatNumber's text for 500, then "P".
                text = "${if (item.pl_Type == "sa") "+" else "-"}${item.pl_Point.formatNumber()}P"
            }
            itemView.findViewById<TextView>(R.id.tvDetail).apply {
                text = item.pl_Details
            }
        }
    }
}
