/*
 * Shows pages of SProduct items in a RecyclerView, passing 10 to the base paged adapter, with a
 * single holder type built from the weekly product row layout. Each holder fills its row in bind
 * and reports taps through onItemClickListener as the product id and the row position, both read
 * at the moment of the tap. removeItem drops one row from the backing data and then notifies the
 * view of that single removal.
 */
package com.app.youzhuang.views.adapters

import android.support.core.base.PageRecyclerAdapter
import android.support.core.base.RecyclerHolder
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.app.youzhuang.R
import com.app.youzhuang.extensions.formatNumber
import com.app.youzhuang.extensions.hide
import com.app.youzhuang.models.SProduct
import kotlinx.android.synthetic.main.item_product_weekly.view.*

class StoreProductAdapter(view: RecyclerView) : PageRecyclerAdapter<SProduct>(view, 10) {
    // Receives the product id converted to Int and the adapter position; while null, taps do
    // nothing.
    var onItemClickListener: ((Int, Int) -> Unit)? = null

    // Renamed on the JVM because the property's own setter already compiles to
    // setOnItemClickListener with the same parameter type, and the two methods would clash.
    @JvmName("putOnItemClickListener")
    fun setOnItemClickListener(listener: ((Int, Int) -> Unit)?) { onItemClickListener = listener }

    var isShowIconRating = true
    var isShowRating = false

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ItemViewHolder(parent)
    }

    inner class ItemViewHolder(viewGroup: ViewGroup) :
        RecyclerHolder<SProduct>(viewGroup, R.layout.item_product_weekly) {
        init {
            itemView.setOnClickListener { onItemClickListener?.invoke(getItem()!!.id.toInt(),  adapterPosition) }
        }
        override fun bind(item: SProduct) {
            super.bind(item)
            val url = "https://api.backend.example"+item.img_path+item.img_file
            itemView.ivAvatar.setImageUrlHolder(url,R.drawable.default_product)
            itemView.tvProductName.text = item.name
            itemView.tvBrandName.text = item.brand
            itemView.tvReviewNumber.text = item.review_cnt.formatNumber()
            itemView.tvFavoriteNumber.text = item.heart_cnt.formatNumber()
            // Every row gets the same favorite selector, a visible rating block and hidden
            // rating-count and crown views, whatever the item holds.
            itemView.ctFavorite.setSelector(true)
            itemView.ratingLayout.visibility = View.VISIBLE
            itemView.ratingBar.rating = item.grade
            itemView.tvRating.text = item.grade.toString()
            itemView.tvNumberRating.hide()
            itemView.ivCrown.hide()
        }
    }

    // The data must shrink before notifyItemRemoved so the item count already matches what
    // RecyclerView expects; an out-of-range pos makes removeAt throw before any notification.
    fun removeItem(pos: Int) {
        this.items().data.removeAt(pos)
        notifyItemRemoved(pos)
    }
}
