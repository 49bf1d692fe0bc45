/*
 * Shows products in a paged recycler list, one item_new_product row per Product. Each row binds
 * image, name, brand, hashtag-style skin trouble text, favourite and review counts, and the
 * favourite selector. A tap sends the product id to onItemClickListener and the product with its
 * position to onItemClickListener1. isShowPosition is read during bind, so set it before rows
 * bind.
 */
package com.app.youzhuang.views.adapters

import android.support.core.base.PageRecyclerAdapter
import android.support.core.base.RecyclerHolder
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.app.youzhuang.R
import com.app.youzhuang.extensions.plus
import com.app.youzhuang.extensions.show
import com.app.youzhuang.models.Product
import kotlinx.android.synthetic.main.item_new_product.view.*

class NewProductAdapter(view: RecyclerView) : PageRecyclerAdapter<Product>(view, 10) {
    var onItemClickListener: ((Int) -> Unit)? = null;
    var onItemClickListener1: ((Product, Int) -> Unit)? = null;

    // The property onItemClickListener1 already generates a JVM setter with this name and
    // parameter type, so this method gets another JVM name to avoid a signature clash.
    @JvmName("putOnItemClickListener1")
    fun setOnItemClickListener1(listener: ((Product, Int) -> Unit)?) { onItemClickListener1 = listener }

    var isShowPosition: Boolean = false

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ItemViewHolder(parent)
    }

    inner class ItemViewHolder(viewGroup: ViewGroup) :
        RecyclerHolder<Product>(viewGroup, R.layout.item_new_product) {

        init {
            itemView.setOnClickListener {
                val url = "https://api.shop.example/product/${item!!.productId}"
                onItemClickListener?.invoke(item!!.productId)
                onItemClickListener1?.invoke(item!!, adapterPosition)
            }
        }

        override fun bind(item: Product) {
            super.bind(item)
            itemView.ivAvatar.setImageUrlHolder(
                "https://api.shop.example" + item.filePath + item.imageUrl,
                R.drawable.default_product
            )
            itemView.tvProductName.text = item.productName
            itemView.tvBrandName.text = item.brandName
            var result = ""
            // A null skinTrouble leaves the text empty; "dry,oily" becomes "#dry #oily ", and an
            // empty string becomes "# ".
            val array: Array<String>? = item.skinTrouble?.split(",")?.toTypedArray()
            array?.forEach {
                result += "#$it "
            }
            itemView.tvSkinTrouble.text = result
            (itemView.likeLayout + itemView.tvPosition).forEach { show(isShowPosition, it) }
            // Ranks are 1-based, so position 0 shows "1".
            itemView.tvPosition.text = (adapterPosition + 1).toString()
            itemView.tvFavoriteNumber.text = item.numberFavorite.toString()
            itemView.tvReviewNumber.text = item.numberReview.toString()
            // Selected only when is_store is exactly 1.
            itemView.cvFavorite.setSelector(item.is_store == 1)
        }
    }

}
