/*
 * Shows a list of colour strings as cards whose shadow fades from the item's colour to
 * transparent, on a background colour shared by every row through bottom_color. bind reads
 * bottom_color each time, so a new value affects rows bound afterwards.
 */
package com.app.youzhuang.views.adapters

import android.graphics.Color
import android.support.core.base.RecyclerAdapter
import android.support.core.base.RecyclerHolder
import android.text.TextUtils
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.app.youzhuang.R
import com.app.youzhuang.widgets.cardview.YcCardView

/**
 * Skin Preview Adapter
 * @property bottom_color: background colour of every item card, left unchanged when empty
 */
class SkinPreviewAdapter(view: RecyclerView) :
    RecyclerAdapter<String>(view) {
    var bottom_color = ""
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ItemViewHolder(parent)
    }

    inner class ItemViewHolder(viewGroup: ViewGroup) :
        RecyclerHolder<String>(viewGroup, R.layout.item_skin_preview) {
        override fun bind(item: String) {
            super.bind(item)
            val v = itemView
            // Color.parseColor throws for strings it cannot read, so bottom_color must hold a form
            // it accepts, such as "#RRGGBB"; the empty default skips the call.
            if (!TextUtils.isEmpty(bottom_color)) {
                v.findViewById<YcCardView>(R.id.itemCardView).setCardBackgroundColor(Color.parseColor(bottom_color))
            }
            if (!TextUtils.isEmpty(item)) {
                // The item string is parsed the same way; an empty item leaves the card's shadow
                // colours as they were.
                v.findViewById<YcCardView>(R.id.itemCardView).startShadowColor = Color.parseColor(item)
                v.findViewById<YcCardView>(R.id.itemCardView).endShadowColor = ContextCompat.getColor(v.context,
                    R.color.transparent)
            }
        }
    }
}
