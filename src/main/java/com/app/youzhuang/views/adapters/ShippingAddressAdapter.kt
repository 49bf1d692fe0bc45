/*
 * Lists shipping addresses in a paged adapter; the base class gets 10 as its second argument. Each
 * row shows the addressee, address and mobile number, and shows a default tag tied to is_default.
 * Taps on the whole row and taps on the edit label each hand the row's ShoppingAddress to their
 * own listener, so selecting an address and editing it stay separate.
 */
package com.app.youzhuang.views.adapters

import android.support.core.base.PageRecyclerAdapter
import android.support.core.base.RecyclerHolder
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.app.youzhuang.R
import com.app.youzhuang.extensions.show
import com.app.youzhuang.models.ShoppingAddress
import kotlinx.android.synthetic.main.item_shipping_address.view.*

/**
 * 快递地址
 */
class ShippingAddressAdapter(view: RecyclerView) : PageRecyclerAdapter<ShoppingAddress>(view, 10) {

    var onItemClickListener: ((item: ShoppingAddress) -> Unit)? = null
    var onEditClickListener: ((item: ShoppingAddress) -> Unit)? = null

    @JvmName("putOnItemClickListener")
    fun setOnItemClickListener(listener: ((item: ShoppingAddress) -> Unit)?) { onItemClickListener = listener }
    @JvmName("putOnEditClickListener")
    fun setOnEditClickListener(listener: ((item: ShoppingAddress) -> Unit)?) { onEditClickListener = listener }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ItemViewHolder(parent)
    }

    inner class ItemViewHolder(viewGroup: ViewGroup) : RecyclerHolder<ShoppingAddress>(viewGroup, R.layout.item_shipping_address){

        init {
            itemView.setOnClickListener {
                // !! requires the holder to hold an item at tap time; a null here throws
                // NullPointerException instead of calling the listener.
                onItemClickListener?.invoke(getItem()!!)
            }

            itemView.tvEdit.setOnClickListener {
                onEditClickListener?.invoke(getItem()!!)
            }
        }


        override fun bind(item: ShoppingAddress) {
            super.bind(item)
            itemView.apply {
                // is_default is compared as a string, so only exactly "1" counts as default; "0",
                // "" or "true" all give false, and that flag goes to the show extension for
                // tvDefault.
                val isDefault = item.is_default == "1"
                isDefault.show(tvDefault)
                tvAddressee.text = item.addressee
                tvAddress.text = item.address
                tvMobile.text = item.addressee_mobile
            }
        }
    }
}
