/*
 * Shows a ranked list of CircleRanking rows, each with avatar, frame, nickname, grade, a status
 * icon and a rank badge, and lets a row open into a nested product list. Callers receive clicks
 * through three listeners. They hand a row's ShowCase list back through setRankList, which stores
 * it in positionList under that adapter position and redraws every row. A row shows its products
 * only when its item is open and its stored list is non-empty. removeItem keeps positionList
 * aligned with positions after a row is deleted.
 */
package com.app.youzhuang.views.adapters

import android.support.core.base.PageRecyclerAdapter
import android.support.core.base.RecyclerHolder
import android.support.core.di.DependenceContext
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.recyclerview.widget.RecyclerView

import com.app.youzhuang.R
import com.app.youzhuang.datasource.AppCache
import com.app.youzhuang.extensions.hide
import com.app.youzhuang.extensions.setAvatarUser
import com.app.youzhuang.extensions.show
import com.app.youzhuang.models.CircleRanking
import com.app.youzhuang.models.ShowCase
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions

import kotlinx.android.synthetic.main.item_circle_ranking.view.*

class CircleRankingAdapter(view: RecyclerView) : PageRecyclerAdapter<CircleRanking>(view, 10) {

    // Receives the clicked item, its adapter position, and true when no non-empty product list is
    // stored yet for that position.
    var onItemClickListener : ((CircleRanking, Int, Boolean)->Unit)? = null
    var onAvatarClickListener : ((Int)->Unit)? = null
    var onProductClickListener : ((Int, Int)->Unit)? = null

    // The JvmName gives Java callers a distinct name, since the property already compiles to a
    // setter with this same signature.
    @JvmName("putOnItemClickListener")
    fun setOnItemClickListener(listener: ((CircleRanking, Int, Boolean)->Unit)?) { onItemClickListener = listener }
    @JvmName("putOnAvatarClickListener")
    fun setOnAvatarClickListener(listener: ((Int)->Unit)?) { onAvatarClickListener = listener }
    @JvmName("putOnProductClickListener")
    fun setOnProductClickListener(listener: ((Int, Int)->Unit)?) { onProductClickListener = listener }

    // Resolved on first access; the !! throws if DependenceContext has no AppCache registered.
    val appCache : AppCache by lazy { DependenceContext.sInstance.lookup(AppCache::class.java)!!.instance as AppCache }
    // Product lists of the opened rows, keyed by adapter position
    val positionList = HashMap<Int, List<ShowCase>>()

    // Replaces any list already stored for pos, and notifyDataSetChanged rebinds every row, not
    // just the one at pos.
    fun setRankList(items : List<ShowCase>, pos : Int) {
        positionList[pos] = items
        notifyDataSetChanged()
    }

    inner class ItemViewHolder(viewGroup : ViewGroup) : RecyclerHolder<CircleRanking>(viewGroup, R.layout.item_circle_ranking) {
        init {
            itemView.setOnClickListener {onItemClickListener?.invoke(item!!, adapterPosition, positionList[adapterPosition]==null || positionList[adapterPosition]!!.isEmpty()) }
            itemView.ivAvatar.setOnClickListener {onAvatarClickListener?.invoke(item!!.re_memNo) }
            itemView.tvUsed.setOnClickListener {onAvatarClickListener?.invoke(item!!.re_memNo) }
        }

        override fun bind(item: CircleRanking) {
            super.bind(item)
            val imageUrl = "https://api.app.example" + item.filePath +"/"+ item.image
            itemView.ivAvatar.setAvatarUser(imageUrl)
            itemView.tvNickName.text = item.username
            itemView.tvUsed.text = itemView.context.getString(R.string.string_used_it, item.grade.toString())
            // A fresh nested adapter is built on each bind, and it only receives a list in the
            // open branch below.
            val mProductAdapter = CircleProductItemAdapter(itemView.mRecyclerView)

            val frame = "https://api.app.example" + item.frame_imgpath + item.frame_file
            Glide.with(itemView)
                .load(frame)
                .apply(RequestOptions())
                .into(itemView.ivAvatarBorder)

            // Both conditions must hold, so an open item with no stored products, or a closed item
            // with stored products, keeps the nested list hidden.
            if(item.isOpen && positionList[adapterPosition]!=null && positionList[adapterPosition]!!.isNotEmpty()) {
                itemView.mRecyclerView.show()
                mProductAdapter.submit(positionList[adapterPosition])
                mProductAdapter.setOnItemClickListener(onProductClickListener)
            } else {
                itemView.mRecyclerView.hide()
            }


            // Statuses 1, 2 and 3 pick the keep, rise and decline icons; any other value leaves
            // the background as it was.
            when(item.status) {
                1 -> itemView.ivState.setBackgroundResource(R.drawable.icon_circle_keep)
                2 -> itemView.ivState.setBackgroundResource(R.drawable.icon_circle_rise)
                3 -> itemView.ivState.setBackgroundResource(R.drawable.icon_circle_decline)
            }
            // The first three positions get a tinted crown badge and later ones a plain number,
            // both showing position plus one, so position 4 reads 5. Each branch sets the
            // visibility of both views, so a recycled holder never shows both at once.
            when(adapterPosition) {
                0 -> {
                    DrawableCompat.setTint(itemView.tvCrown.background, ContextCompat.getColor(itemView.context, R.color.bittersweet))
                    itemView.tvCrown.text = (adapterPosition+1).toString()
                    itemView.tvPosition.hide()
                    itemView.tvCrown.show()
                }
                1 -> {
                    DrawableCompat.setTint(itemView.tvCrown.background, ContextCompat.getColor(itemView.context, R.color.color_ffa15f))
                    itemView.tvCrown.text = (adapterPosition+1).toString()
                    itemView.tvPosition.hide()
                    itemView.tvCrown.show()
                }
                2 -> {
                    DrawableCompat.setTint(itemView.tvCrown.background, ContextCompat.getColor(itemView.context, R.color.color_ffda5f))
                    itemView.tvCrown.text = (adapterPosition+1).toString()
                    itemView.tvPosition.hide()
                    itemView.tvCrown.show()
                }
                else -> {
                    itemView.tvPosition.text = (adapterPosition+1).toString()
                    itemView.tvPosition.show()
                    itemView.tvCrown.hide()
                }
            }

        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ItemViewHolder(parent)
    }

    // Removes the row and its product list, moves the lists of later rows up with them, and rebinds
    // those rows so their rank numbers follow.
    fun removeItem(pos : Int) {
        items().data.removeAt(pos)
        // Drops the removed row's list and shifts later keys down by one; for example, removing
        // pos 1 with lists at 0, 1 and 3 leaves lists at 0 and 2.
        val shifted = positionList.filterKeys { it != pos }.mapKeys { if (it.key > pos) it.key - 1 else it.key }
        positionList.clear()
        positionList.putAll(shifted)
        notifyItemRemoved(pos)
        // The count is the number of rows now at or after pos, so removing the last row gives a
        // range of zero.
        notifyItemRangeChanged(pos, items().data.size - pos)
    }

}
