/*
 * Shows a paged list of CarefullyChosen reviews, each row with the reviewer's avatar, nickname,
 * skin type, rating, date, text, an image strip and a product card with like and comment counts.
 * Callers register lambdas through the setters, and the view holder invokes them on taps with the
 * row position and either the item, the member number or the review number. A caller can then push
 * results back with updateLike or removeItem, which edit the held data in place and notify only
 * the affected row.
 */
package com.app.youzhuang.views.adapters

import android.app.Activity
import android.support.core.base.PageRecyclerAdapter
import android.support.core.base.RecyclerHolder
import android.support.core.extensions.toWFormat
import android.text.TextUtils
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import com.app.youzhuang.R
import com.app.youzhuang.extensions.setAvatarUser
import com.app.youzhuang.extensions.show
import com.app.youzhuang.models.CarefullyChosen
import com.app.youzhuang.widgets.CustomToggleView
import com.app.youzhuang.widgets.image.AppImageView
import com.willy.ratingbar.ScaleRatingBar
import de.hdodenhof.circleimageview.CircleImageView

/**
 * The activity is handed to each nested ImageReviewAdapter created in bind.
 */
class CircleCommentAdapter(view: RecyclerView, val activity: Activity) : PageRecyclerAdapter<CarefullyChosen>(view, 10) {

    var onAvatarClickListener: ((Int) -> Unit)? = null
    var onItemClickListener: ((Int, CarefullyChosen) -> Unit)? = null
    var onUsedClickListener: ((Int, CarefullyChosen) -> Unit)? = null
    var onCommentClickListener: ((Int, Int) -> Unit)? = null
    var onHeartClickListener: ((Int, Int) -> Unit)? = null

    /**
     * Each var already generates a JVM setter with this exact name and parameter type, so the
     * explicit functions are renamed to put... to avoid a signature clash.
     */
    @JvmName("putOnAvatarClickListener")
    fun setOnAvatarClickListener(listener: ((Int) -> Unit)?) { onAvatarClickListener = listener }
    @JvmName("putOnItemClickListener")
    fun setOnItemClickListener(listener: ((Int, CarefullyChosen) -> Unit)?) { onItemClickListener = listener }
    @JvmName("putOnUsedClickListener")
    fun setOnUsedClickListener(listener: ((Int, CarefullyChosen) -> Unit)?) { onUsedClickListener = listener }
    @JvmName("putOnCommentClickListener")
    fun setOnCommentClickListener(listener: ((Int, Int) -> Unit)?) { onCommentClickListener = listener }
    @JvmName("putOnHeartClickListener")
    fun setOnHeartClickListener(listener: ((Int, Int) -> Unit)?) { onHeartClickListener = listener }

    /**
     * Every row uses ItemViewHolder regardless of viewType.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ItemViewHolder(parent);
    }

    /**
     * pos must index items().data, or removeAt throws; notifyItemRemoved shifts later rows down by
     * one, so a position held for row 5 now refers to the next review.
     */
    fun removeItem(pos: Int) {
        items().data.removeAt(pos)
        notifyItemRemoved(pos)
    }

    /**
     * Mutates the stored model, then rebinds that row so the toggle and count redraw;
     * updateLike(3, true, 12) marks row 3 liked with count 12.
     */
    fun updateLike(pos: Int, isHeart: Boolean, heartCount: Int) {
        items().data.get(pos).is_like = isHeart
        items().data.get(pos).re_LikeCnt = heartCount
        notifyItemChanged(pos)
    }

    inner class ItemViewHolder(viewGroup: ViewGroup) : RecyclerHolder<CarefullyChosen>(viewGroup, R.layout.item_circle_comment) {

        /**
         * These listeners are set once per holder and read item and adapterPosition only when
         * tapped, so a recycled holder reports its current row; item!! throws if tapped before the
         * first bind.
         */
        init {
            itemView.run {
                findViewById<CardView>(R.id.maLayout).setOnClickListener {
                    onItemClickListener?.invoke(adapterPosition, item!!)
                }

                findViewById<CircleImageView>(R.id.ivAvatar).setOnClickListener {
                    onAvatarClickListener?.invoke(item!!.re_memNo)
                }

                findViewById<TextView>(R.id.btnUsed).setOnClickListener {
                    onUsedClickListener?.invoke(adapterPosition, item!!)
                }

                // The used label reports the same member number as the avatar.
                findViewById<TextView>(R.id.tvUsed).setOnClickListener {
                    onAvatarClickListener?.invoke(item!!.re_memNo)
                }
            }
        }

        override fun bind(item: CarefullyChosen, userName: String) {
            // Stores the item so the init listeners can read it.
            super.bind(item)

            itemView.run {
                // The path and file name are appended straight after the host, whereas image URLs
                // below put a slash between host and path.
                val avatar = "https://api.cosmetics.example${item.mem_FilePath}${item.mem_SaveFileNm}"
                findViewById<CircleImageView>(R.id.ivAvatar).setAvatarUser(avatar)
                findViewById<TextView>(R.id.tvNickName).text = item.mem_Nick
                findViewById<TextView>(R.id.tvSkinType).text = item.mem_skin_type
                findViewById<ScaleRatingBar>(R.id.ratingBar).rating = item.pro_AvgGrade
                findViewById<TextView>(R.id.tvDate).text = item.re_RegDt
                findViewById<TextView>(R.id.tvContent).text = item.re_Goods

                // Builds one URL per re_SaveFile entry, so two file names give two URLs, and
                // passes whether any were built to show for this RecyclerView.
                findViewById<RecyclerView>(R.id.rvImage).run {
                    val adapter = ImageReviewAdapter(this, activity).apply {
                        val images = mutableListOf<String>()
                        item.re_SaveFile.forEach {
                            images.add("https://api.cosmetics.example/${item.re_FilePath}${it}")
                        }
                        submitList(images)
                        show(images.isNotEmpty(), this@run as ViewGroup)
                    }
                }

                // TextUtils.isEmpty is true for both null and "", so either hides the skin type.
                show(!TextUtils.isEmpty(item.mem_skin_type), findViewById<TextView>(R.id.tvSkinType))
                findViewById<TextView>(R.id.tvUsed).text = context.getString(R.string.string_used_it, item.my_num.toString())
                findViewById<AppImageView>(R.id.ivLayoutAvatar).setImageUrl("https://api.cosmetics.example${item.pro_FilePath}${item.pro_SaveFileNm}", R.dimen.size_4)
                findViewById<TextView>(R.id.tvLayoutBrandName).text = item.pro_BrandNm
                findViewById<TextView>(R.id.tvLayoutProductName).text = item.pro_ProductNm
                findViewById<TextView>(R.id.tvProductUsed).text = context.getString(R.string.string_used_it_people, item.Others_num.toString())
                findViewById<TextView>(R.id.tvLayoutFavoriteNumber).text = item.re_LikeCnt.toWFormat()
                // The comment counter shows re_ReportCnt.
                findViewById<TextView>(R.id.tvCommentNumber).text = item.re_ReportCnt.toWFormat()
                findViewById<CustomToggleView>(R.id.ctLayoutFavorite).setSelector(item.is_like)

                // Unlike the init listeners, these are reattached on each bind and capture this
                // bind's item; all three heart views send the same position and review number.
                findViewById<LinearLayout>(R.id.ctLayoutFavoriteLyaout).setOnClickListener {
                    onHeartClickListener?.invoke(position, item.re_No)
                }

                findViewById<CustomToggleView>(R.id.ctLayoutFavorite).setOnClickListener {
                    onHeartClickListener?.invoke(position, item.re_No)
                }

                findViewById<TextView>(R.id.tvLayoutFavoriteNumber).setOnClickListener {
                    onHeartClickListener?.invoke(position, item.re_No)
                }

                findViewById<LinearLayout>(R.id.ctCommentLayout).setOnClickListener {
                    onCommentClickListener?.invoke(position, item.re_No)
                }
            }
        }
    }
}
