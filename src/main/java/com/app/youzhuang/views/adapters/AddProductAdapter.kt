/*
 * Shows a paged list of Product cards. In the default mode each card has a clear button that
 * deletes it from the adapter's data. Detail mode hides that button and sets each card to three
 * quarters of the device width. A row click passes the productId to onItemClickListener.
 */
package com.app.youzhuang.views.adapters

import android.app.Activity
import android.support.core.base.PageRecyclerAdapter
import android.support.core.base.RecyclerHolder
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.app.youzhuang.R
import com.app.youzhuang.extensions.deviceWidth
import com.app.youzhuang.extensions.show
import com.app.youzhuang.models.Product
import kotlinx.android.synthetic.main.item_add_product.view.*

class AddProductAdapter(view: RecyclerView) : PageRecyclerAdapter<Product>(view, 10) {
    var onItemClickListener: ((Int) -> Unit)? = null

    @JvmName("putOnItemClickListener")
    fun setOnItemClickListener(listener: ((Int) -> Unit)?) { onItemClickListener = listener }

    // This flag is read only in bind, so rows that are already bound keep their old layout until
    // they are rebound.
    var isDetail = false

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
            ItemViewHolder(parent)

    inner class ItemViewHolder(view: ViewGroup)
        : RecyclerHolder<Product>(view, R.layout.item_add_product) {

        override fun bind(item: Product) {
            super.bind(item)

            itemView.apply {
                (!isDetail).show(btClear)

                if (isDetail) {
                    // The division is integer division and happens first. For example, 1081 / 4 =
                    // 270, and 270 * 3 = 810. The context must be an Activity, or the cast throws.
                    val width = (context as Activity).deviceWidth() / 4 * 3
                    main.layoutParams.width = width
                }

                val url = "https://api.beautyapp.example" + item.filePath + item.imageUrl
                ivAvatar.setImageUrl(url)
                tvProductName.text = item.productName
                tvBrandName.text = item.brandName
                ratingBar.setRating(item.rating)
                tvNumberRating.text = item.rating.toString()
                // The resource format string is filled with numberReview.
                tvReviewNumber.text = String.format(context.getString(R.string.text_review_number_format),
                        item.numberReview)
            }
        }

        init {
            itemView.apply {
                setOnClickListener {
                    // Product page link, built but not used
                    val link = "https://api.beautyapp.example/product/" + item!!.productId
                    // Passes the product's id rather than the row position.
                    onItemClickListener?.invoke(item!!.productId)
                }
                btClear.setOnClickListener {
                    // The check skips clicks that arrive while the holder has no valid position,
                    // for example during removal.
                    if (adapterPosition != RecyclerView.NO_POSITION) removeItem(adapterPosition)
                }
            }
        }
    }

    // Removes the item from the backing list first and then notifies at the same index, so the
    // view and the data stay in step. A pos outside the list makes removeAt throw.
    fun removeItem(pos: Int) {
        items().data.removeAt(pos)
        notifyItemRemoved(pos)
    }

}
