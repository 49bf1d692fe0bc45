/*
 * Lists product names and reports a tapped row as its product id converted to a string. The holder
 * installs the click listener once in init and reads the bound item when tapped. Because of this,
 * a listener assigned after the holders exist is still used.
 */
package com.app.youzhuang.views.adapters

import android.support.core.base.RecyclerAdapter
import android.support.core.base.RecyclerHolder
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.app.youzhuang.R
import com.app.youzhuang.models.Product

class ProductCateAdapter(view: RecyclerView) : RecyclerAdapter<Product>(view) {


    /**
     * Receives the id as a string; while null, taps are ignored.
     */
    var onItemClickListener: ((productId:String) -> Unit)? = null

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): androidx.recyclerview.widget.RecyclerView.ViewHolder {
        return ItemViewHolder(viewGroup)
    }

    inner class ItemViewHolder(viewGroup: ViewGroup) : RecyclerHolder<Product>(viewGroup, R.layout.item_product_cate) {

        init {
            with(itemView) {
                // item!! throws if the row is tapped before its first bind.
                setOnClickListener { onItemClickListener?.invoke(item!!.productId.toString()) }
            }
        }

        override fun bind(item: Product) {
            super.bind(item)

            with(itemView) {
                findViewById<TextView>(R.id.tvProductName).text = item.productName
            }
        }
    }
}
