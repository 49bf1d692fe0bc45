/*
 * Binds Reviewer items into fixed-width reviewer cards for a RecyclerView. onCreateViewHolder
 * makes an ItemViewHolder for each row, and bind fills in the avatar, nickname, a profile line,
 * the content and the counts, then sizes the card from the screen width. The lazily resolved
 * AppCache gives the first skin-trouble label.
 */
package com.app.youzhuang.views.adapters

import android.app.Activity
import android.support.core.base.RecyclerAdapter
import android.support.core.base.RecyclerHolder
import android.support.core.di.DependenceContext
import android.util.DisplayMetrics
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.app.youzhuang.R
import com.app.youzhuang.datasource.AppCache
import com.app.youzhuang.extensions.formatNumber
import com.app.youzhuang.extensions.setAvatarUser
import com.app.youzhuang.models.Reviewer
import com.app.youzhuang.models.SkinType

import kotlinx.android.synthetic.main.item_reviewer_home.view.*

class BestReviewerAdapter(view: RecyclerView) : RecyclerAdapter<Reviewer>(view) {

    // Resolved through DependenceContext on first use, which only happens for an item with
    // non-empty skinTrouble; the !! throws if no AppCache is registered.
    val appCache by lazy {
        DependenceContext.sInstance
            .lookup(AppCache::class.java)!!.instance as AppCache
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ItemViewHolder(parent)
    }

    inner class ItemViewHolder(viewGroup: ViewGroup) :
        RecyclerHolder<Reviewer>(viewGroup, R.layout.item_reviewer_home) {

        init {
            itemView.apply {

            }
        }

        override fun bind(item: Reviewer) {
            super.bind(item)
            with(itemView) {
                // The view's context must be an Activity, since it is cast to read the display
                // metrics; any other context makes the cast throw.
                val displayMetrics = DisplayMetrics()
                (context as Activity).windowManager.defaultDisplay.getMetrics(displayMetrics)
                val margin = context.resources.getDimension(R.dimen.size_10)
                val itemMargin = context.resources.getDimension(R.dimen.size_15)
                val widthList = context.resources.getDimension(R.dimen.size_51)
                // Half the screen width minus the margins, plus extra width so the next card peeks in
                val itemWidth = ((displayMetrics.widthPixels - (margin + itemMargin)) / 2) + widthList

                ivAvatar.setAvatarUser("https://api.reviewhost.example${item.filePath}${item.image}")
                tvNickName.text = item.username
                // A null or empty skinTrouble gives an empty tail, so the profile line then ends
                // with "/ ".
                val skinTroubleFirst = if (item.skinTrouble.isNullOrEmpty()) {
                    ""
                } else {
                    appCache.getSkinTroubleFirst(item.skinTrouble!!)
                }
                // If SkinType.fromInt returns null, the safe call yields null and concatenation
                // prints "null" in that slot.
                tvDetailProfile.text = String.format(
                    context.getString(R.string.text_age_format),
                    item.age
                ) + "/ " + SkinType.fromInt(item.skinType)?.nameSkin + "/ " +
                        skinTroubleFirst
                tvContent.text = item.content
                tvReviewNumber.text = formatNumber(item.numberReview)
                tvFavoriteNumber.text = formatNumber(item.numberFavorite)

                // For example, a 1080 px screen with margins summing to 60 px gives (1080 - 60) /
                // 2 = 510 px plus widthList, and toInt drops any fraction.
                main.layoutParams.width = itemWidth.toInt()
            }
        }
    }
}
