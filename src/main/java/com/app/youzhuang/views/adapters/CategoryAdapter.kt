/*
 * Displays Category items as item_category rows, each with an icon and a name, and reports the
 * tapped row's Category to onItemClickListener. The holder registers its click handler once and
 * reads the bound item at click time. bind picks the icon by matching cateoneName against a fixed
 * set of names.
 */
package com.app.youzhuang.views.adapters

import android.support.core.base.RecyclerAdapter
import android.support.core.base.RecyclerHolder
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.app.youzhuang.R
import com.app.youzhuang.models.Category
import kotlinx.android.synthetic.main.item_category.view.*

class CategoryAdapter(view: RecyclerView) : RecyclerAdapter<Category>(view) {

    // When this is null, row taps are ignored.
    var onItemClickListener: ((Category) -> Unit)? = null

    // The JvmName avoids a JVM clash with the setter generated for the property above.
    @JvmName("putOnItemClickListener")
    fun setOnItemClickListener(listener: ((Category) -> Unit)?) { onItemClickListener = listener }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        ItemViewHolder(parent)

    inner class ItemViewHolder(viewGroup: ViewGroup) :
        RecyclerHolder<Category>(viewGroup, R.layout.item_category) {
        init {
            itemView.setOnClickListener {
                // item!! throws if the row is tapped before bind has stored an item.
                onItemClickListener?.invoke(item!!)
            }
        }

        override fun bind(item: Category) {
            super.bind(item)
            itemView.run {
                // Matching is exact string equality on cateoneName. Any name that is not listed,
                // or is spelled differently, falls back to ic_mianmo, the same icon used by the
                // first listed name.
                ivIcon.setImageResource(
                    when (item.cateoneName) {
                        "面膜" -> R.drawable.ic_mianmo
                        "眼霜" -> R.drawable.ic_yanshuang
                        "底妆" -> R.drawable.ic_dizhuang
                        "乳霜" -> R.drawable.ic_rushuang
                        "彩妆" -> R.drawable.ic_caizhuang
                        "防晒" -> R.drawable.ic_fangshai
                        "洁面" -> R.drawable.ic_jiemian
                        "卸妆" -> R.drawable.ic_xiezhuang
                        "身体" -> R.drawable.ic_shenti
                        "精华" -> R.drawable.ic_jinghua
                        "化妆水" -> R.drawable.ic_huazhuangshui
                        "洗护" -> R.drawable.ic_xihu
                        "其他" -> R.drawable.ic_qita
                        else -> R.drawable.ic_mianmo
                    }

                )
                // The label shows the raw name even when the icon has fallen back to the default.
                tvCategory.text = item.cateoneName
            }
        }
    }
}
