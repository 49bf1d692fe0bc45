/*
 * Binds pages of goods, ten per page, into cards for one of two modes, points or coin, fixed by
 * isCoin for the whole adapter. Each holder wires its card and redeem-button clicks once in init
 * and reads the bound item at click time, so listeners set later still take effect. bind chooses
 * the image field, price field, stock label and redeem-button state from isCoin, gold and stock.
 * It also resets the sold-out overlay and the new badge, because recycled holders carry the
 * previous good's state.
 */
package com.app.youzhuang.views.adapters

import android.annotation.SuppressLint
import android.graphics.Paint
import android.support.core.base.PageRecyclerAdapter
import android.support.core.base.RecyclerHolder
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.app.youzhuang.R
import com.app.youzhuang.extensions.hide
import com.app.youzhuang.extensions.show
import com.app.youzhuang.models.Good
import com.app.youzhuang.widgets.image.AppImageView

class PointMallAdapter(view: RecyclerView, val isCoin: Boolean = false) :
    PageRecyclerAdapter<Good>(view, size = 10) {

    /**
     * Called with the tapped good; while null, taps do nothing.
     */
    var onItemClickListener: ((good: Good) -> Unit)? = null
    var onBuylickListener: ((good: Good) -> Unit)? = null

    /**
     * The var's generated setter has the same JVM signature, so these functions get distinct names
     * for Java callers.
     */
    @JvmName("putOnItemClickListener")
    fun setOnItemClickListener(listener: ((good: Good) -> Unit)?) { onItemClickListener = listener }
    @JvmName("putOnBuylickListener")
    fun setOnBuylickListener(listener: ((good: Good) -> Unit)?) { onBuylickListener = listener }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ItemViewHolder(viewGroup)
    }

    inner class ItemViewHolder(viewGroup: ViewGroup) : RecyclerHolder<Good>(viewGroup, R.layout.item_point_mall) {

        init {
            // item!! throws if a tap arrives before the holder was ever bound.
            itemView.setOnClickListener { onItemClickListener?.invoke(item!!) }
            itemView.findViewById<TextView>(R.id.btRedeemNow).setOnClickListener { onBuylickListener?.invoke(item!!) }
        }

        @SuppressLint("SetTextI18n")
        override fun bind(item: Good) {
            super.bind(item)

            val good = item
            val image =
                "https://api.shop.example" + good.image_path + when (isCoin) {
                    true -> good.image
                    false -> good.image_file
                }

            itemView.findViewById<AppImageView>(R.id.ivAvatar).setImageUrl(image)
            itemView.findViewById<TextView>(R.id.tvContent).text = good.name
            when (isCoin) {
                true -> {
                    // It is never made visible again here, which holds only because every holder
                    // of one adapter shares the same isCoin.
                    itemView.findViewById<TextView>(R.id.tvNumber).visibility = View.GONE
                }
                else -> {
                    itemView.findViewById<TextView>(R.id.tvNumber).text = "剩余" + good.stock + "件"
                }
            }
            itemView.findViewById<TextView>(R.id.tvPoint).text = when (isCoin) {
                true -> good.gold
                else -> good.points
            }
            // A coin good with empty gold gets a disabled grey button with waiting text, and an
            // enabled one otherwise.
            if (isCoin && TextUtils.isEmpty(good.gold)) {
                itemView.findViewById<TextView>(R.id.btRedeemNow).let {
                    it.text = "等待开奖中"
                    it.isEnabled = false
                    it.setBackgroundResource(R.drawable.shape_d8d8d8_round_10)
                }
            } else {
                itemView.findViewById<TextView>(R.id.btRedeemNow).let {
                    it.text = "立即兑换"
                    it.isEnabled = true
                    it.setBackgroundResource(R.drawable.button_bittersweet_radius_10)
                }
            }

            // This check runs after the gold check, so stock 0 overrides every earlier button
            // state. The else branch re-enables the button and restores its background, except for
            // the disabled waiting state set above for an empty gold value.
            if (good.stock == 0) {
                itemView.findViewById<TextView>(R.id.btRedeemNow).let {
                    it.text = "已兑完"
                    // The overlay shows only for stock 0 and is hidden in the else branch, so
                    // recycled cards do not keep it.
                    itemView.findViewById<RelativeLayout>(R.id.cashedOutLayout).show()
                    it.isEnabled = false
                    it.setBackgroundResource(R.drawable.shape_d8d8d8_round_10)
                }
            } else {
                itemView.findViewById<RelativeLayout>(R.id.cashedOutLayout).hide()
                // This repeats the gold condition above, so the disabled waiting state is not
                // overwritten.
                if (!(isCoin && TextUtils.isEmpty(good.gold))) itemView.findViewById<TextView>(R.id.btRedeemNow).let {
                    it.isEnabled = true
                    it.setBackgroundResource(R.drawable.button_bittersweet_radius_10)
                }
            }

            // Only is_new equal to 1 shows the badge; every other value hides it.
            itemView.findViewById<TextView>(R.id.tvIsNew).visibility = when (good.is_new) {
                1 -> View.VISIBLE
                else -> View.GONE
            }

            (itemView.findViewById<TextView>(R.id.tvOldPoint).paint).flags =
                Paint.STRIKE_THRU_TEXT_FLAG
            // The line above replaces all paint flags with strike-through, so the old price always
            // appears crossed out.
            itemView.findViewById<TextView>(R.id.tvOldPoint).text = good.old_points
        }
    }
}
