/*
 * Lists orders with a paging base adapter, passing it 10. Each row shows the product image, time,
 * name, points, freight, count and a status label. Tapping a row hands its Order to
 * onItemClickListener.
 */
package com.app.youzhuang.views.adapters

import android.annotation.SuppressLint
import android.support.core.base.PageRecyclerAdapter
import android.support.core.base.RecyclerHolder
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.app.youzhuang.R
import com.app.youzhuang.models.Order
import kotlinx.android.synthetic.main.item_order.view.*

class OrderAdapter(view: RecyclerView) : PageRecyclerAdapter<Order>(view, 10) {

    var onItemClickListener: ((result: Order) -> Unit)? = null;

    // JvmName avoids a JVM signature clash with the property's generated setter.
    @JvmName("putOnItemClickListener")
    fun setOnItemClickListener(listener: ((result: Order) -> Unit)?) { onItemClickListener = listener }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = ItemViewHolder(parent);

    @SuppressLint("SetTextI18n")
    inner class ItemViewHolder(viewGroup: ViewGroup) : RecyclerHolder<Order>(viewGroup, R.layout.item_order) {

        init {
            itemView.setOnClickListener {
                // item!! requires that the holder has been bound before it is tapped.
                onItemClickListener?.invoke(this.item!!);
            }
        }

        override fun bind(item: Order) {
            super.bind(item);

            // The host, image_path and image_file are joined with no separator, so image_path must
            // supply its own slashes.
            val pathImage = "https://api.shop.example" + item.image_path + item.image_file;
            itemView.ivProductImage.setImageUrlHolder(pathImage, R.drawable.default_product);
            itemView.tvPayTime.text = item.created_at;
            itemView.tvProductName.text = item.product;
            itemView.tvIntegral.text = item.points;
            itemView.tvFreight.text = "运费：${item.freight}元"
            itemView.tvCount.text = "x${item.count}";
            // Only status codes 0, 2 and 3 get text labels. Any other code, including 1, is shown
            // as its raw number.
            itemView.tvState.text = when (item.status) {
                0 -> "待发货 ";
                2 -> "已发货";
                3 -> "已完成"
                else -> item.status.toString()
            }
        }
    }
}
