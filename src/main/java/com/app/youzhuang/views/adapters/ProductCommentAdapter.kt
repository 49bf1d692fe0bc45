/*
 * Shows a paged list of product reviews, one row per Review, and passes row taps out through six
 * optional callback properties. The host sets the callbacks, each holder wires its clickable views
 * to them once when created, and bind fills the row from its Review every time the row is shown.
 * Handlers read the holder's bound item and adapterPosition at click time, so a recycled row
 * reports whichever review it last showed. removeItem and updateLike change the backing list in
 * place and then notify the RecyclerView so the affected row is redrawn.
 */
package com.app.youzhuang.views.adapters

import android.app.Activity
import android.support.core.base.PageRecyclerAdapter
import android.support.core.base.RecyclerHolder
import android.text.TextUtils
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.app.youzhuang.R
import com.app.youzhuang.extensions.hide
import com.app.youzhuang.extensions.setAvatarUser
import com.app.youzhuang.extensions.show
import com.app.youzhuang.models.Review
import com.app.youzhuang.widgets.CustomToggleView
import com.willy.ratingbar.ScaleRatingBar
import de.hdodenhof.circleimageview.CircleImageView

class ProductCommentAdapter (
    view: RecyclerView,
    val activity: Activity
) : PageRecyclerAdapter<Review>(view, 10) {

    /**
     * Each callback is null until the host sets it, and a null callback makes its tap do nothing
     * because every call uses ?.invoke.
     */
    var onReplyClickListener: ((Int, Review, Int) -> Unit)? = null
    var onLoadMoreClickListener: ((Int, Review) -> Unit)? = null
    var onAvatarClickListener: ((Int) -> Unit)? = null
    var onHeartClickListener: ((Int, Int, Int) -> Unit)? = null
    var onDeleteClickListener: ((Int, Int) -> Unit)? = null
    var onReportClickListener: ((Int, Review) -> Unit)? = null

    @JvmName("putOnReplyClickListener")
    fun setOnReplyClickListener(listener: ((Int, Review, Int) -> Unit)?) { onReplyClickListener = listener }
    @JvmName("putOnLoadMoreClickListener")
    fun setOnLoadMoreClickListener(listener: ((Int, Review) -> Unit)?) { onLoadMoreClickListener = listener }
    @JvmName("putOnAvatarClickListener")
    fun setOnAvatarClickListener(listener: ((Int) -> Unit)?) { onAvatarClickListener = listener }
    @JvmName("putOnHeartClickListener")
    fun setOnHeartClickListener(listener: ((Int, Int, Int) -> Unit)?) { onHeartClickListener = listener }
    @JvmName("putOnDeleteClickListener")
    fun setOnDeleteClickListener(listener: ((Int, Int) -> Unit)?) { onDeleteClickListener = listener }
    @JvmName("putOnReportClickListener")
    fun setOnReportClickListener(listener: ((Int, Review) -> Unit)?) { onReportClickListener = listener }

    /**
     * viewType is ignored, so every row uses the same layout and holder.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ItemViewHolder(parent)
    }

    inner class ItemViewHolder(
        viewGroup: ViewGroup
    ) : RecyclerHolder<Review>(viewGroup, R.layout.item_product_comment) {

        /**
         * Listeners are attached once per holder rather than in bind, so they must read item and
         * adapterPosition when clicked; item!! throws if a click arrives before any bind, and
         * adapterPosition is NO_POSITION (-1) once the row has left the adapter.
         */
        init {
            itemView.setOnClickListener {
                // Tapping anywhere on the row acts as a reply; this adapter always passes -1 as
                // the last argument, as it does for the heart callback.
                onReplyClickListener?.invoke(adapterPosition, item!!, -1)
            }

            itemView.findViewById<CustomToggleView>(R.id.btLike).setOnClickListener {
                onHeartClickListener?.invoke(adapterPosition, item!!.review_id, -1)
            }

            itemView.findViewById<TextView>(R.id.tvDelete).setOnClickListener {
                onDeleteClickListener?.invoke(adapterPosition, item!!.review_id)
            }

            itemView.findViewById<TextView>(R.id.tvReport).setOnClickListener {
                onReportClickListener?.invoke(adapterPosition, item!!)
            }

            itemView.findViewById<CircleImageView>(R.id.ivAvatar).setOnClickListener {
                onAvatarClickListener?.invoke(item!!.mem_id)
            }

            itemView.findViewById<TextView>(R.id.tvTotalReplies).setOnClickListener {
                onLoadMoreClickListener?.invoke(adapterPosition, item!!)
            }
        }

        /**
         * Every view is set on each bind, including the hidden ones, because recycled rows keep
         * the visibility and text of the last review they showed.
         */
        override fun bind(item: Review, userName: String) {
            super.bind(item)
            // The avatar address is the fixed host followed directly by the member's image path
            // and file name.
            val imagePath = "https://api.reviews.example" + item.mem_headimg_path + item.mem_headimg_file
            itemView.findViewById<CircleImageView>(R.id.ivAvatar).setAvatarUser(imagePath)
            itemView.findViewById<TextView>(R.id.tvComment).text = item.content
            itemView.findViewById<TextView>(R.id.tvDate).text = item.create_time
            itemView.findViewById<TextView>(R.id.tvNickName).text = item.mem_nick
            itemView.findViewById<TextView>(R.id.tvLikeNumber).text = "${item.like_cnt}"
            itemView.findViewById<CustomToggleView>(R.id.btLike).setSelector(item.is_like)
            itemView.findViewById<ScaleRatingBar>(R.id.ratingBar).rating = item.grade.toFloat()
            itemView.findViewById<TextView>(R.id.tvRating).text = "${item.grade}"

            if (!TextUtils.isEmpty(item.mem_skin_type)) {
                itemView.findViewById<TextView>(R.id.tvLabel).show()
                itemView.findViewById<TextView>(R.id.tvLabel).text = item.mem_skin_type
            } else {
                itemView.findViewById<TextView>(R.id.tvLabel).hide()
            }
            itemView.findViewById<TextView>(R.id.tvTotalReplies).text =
                String.format(
                    itemView.context.getString(R.string.text_replies_format),
                    item.re_MemoCnt
                )

            // Only the author of the review may delete it; others may report it
            if (item.mem_nick == userName) {
                itemView.findViewById<TextView>(R.id.tvDelete).show()
                itemView.findViewById<TextView>(R.id.tvReport).hide()
            } else {
                itemView.findViewById<TextView>(R.id.tvDelete).hide()
                itemView.findViewById<TextView>(R.id.tvReport).show()
            }

            // A new image adapter is created on every bind and given the full list, which replaces
            // whatever the inner RecyclerView showed for the previous review.
            val adapterImages =
                ImageReviewAdapter(itemView.findViewById<RecyclerView>(R.id.rvImage), activity)
            val list = arrayListOf<String>()

            item.img_file.forEach {
                // Each file name becomes host/img_path/name, for example img_file
                // ["a.jpg","b.jpg"] gives two URLs that share the same img_path.
                val image = "https://api.reviews.example/" + item.img_path + it
                list.add(image)
            }
            adapterImages.submitList(list)
            if (list.isNotEmpty())
                itemView.findViewById<RecyclerView>(R.id.rvImage).show()
            else
                itemView.findViewById<RecyclerView>(R.id.rvImage).hide()

            if(item.keywords.isNotEmpty()) {
                itemView.findViewById<TextView>(R.id.tvKeyword1).show()
                // Join the keywords with "/"
                var content = ""
                // For keywords ["dry","oily","soft"] the loop builds "dry/oily/soft", because only
                // the first item has no slash in front of it.
                item.keywords.forEachIndexed { index, s ->
                    var data = s
                    if(index != 0) {
                        data = "/$data"
                    }
                    content += data
                }
                itemView.findViewById<TextView>(R.id.tvKeyword1).text = content
            } else {
                itemView.findViewById<TextView>(R.id.tvKeyword1).hide()
            }
        }
    }

    /**
     * pos must be a valid index into the backing list, or removeAt throws; notifyItemRemoved then
     * lets the RecyclerView shift the following rows.
     */
    fun removeItem(pos: Int) {
        this.items().data.removeAt(pos)
        notifyItemRemoved(pos)
    }

    /**
     * The Review is changed in place rather than replaced, and notifyItemChanged makes bind run
     * again so the heart state and count match the new values.
     */
    fun updateLike(pos: Int, isHeart: Boolean, heartCount: Int) {
        this.items().data[pos].is_like = isHeart
        this.items().data[pos].like_cnt = heartCount
        notifyItemChanged(pos)
    }
}
