/*
 * Shows paged product reviews with author, rating, keywords, counts and an image strip. Taps on
 * more, like and avatar go to three optional callbacks. The owning screen feeds results back
 * through removeItem and updateLike. Both change the paged data in place and notify the affected
 * row. The more button shows only for reviews whose nickname equals the userName given to bind.
 */
package com.app.youzhuang.views.adapters

import android.app.Activity
import android.support.core.base.PageRecyclerAdapter
import android.support.core.base.RecyclerHolder
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.app.youzhuang.R
import com.app.youzhuang.extensions.formatNumber
import com.app.youzhuang.extensions.setAvatarUser
import com.app.youzhuang.extensions.show
import com.app.youzhuang.models.Review
import kotlinx.android.synthetic.main.item_comment_product.view.*

class PCommentAdapter(view: RecyclerView, val activity: Activity) :
    PageRecyclerAdapter<Review>(view, 10) {

    var onAvatarClickListener: ((memId: Int) -> Unit)? = null;

    // Receives the holder position at tap time, which the caller can pass back to updateLike or
    // removeItem.
    var onLikeClickListener: ((Position: Int, item: Review) -> Unit)? = null

    var onMoreClickListener: ((Position: Int, item: Review) -> Unit)? = null

    @JvmName("putOnAvatarClickListener")
    fun setOnAvatarClickListener(listener: ((memId: Int) -> Unit)?) { onAvatarClickListener = listener }
    @JvmName("putOnLikeClickListener")
    fun setOnLikeClickListener(listener: ((Position: Int, item: Review) -> Unit)?) { onLikeClickListener = listener }
    @JvmName("putOnMoreClickListener")
    fun setOnMoreClickListener(listener: ((Position: Int, item: Review) -> Unit)?) { onMoreClickListener = listener }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = ItemViewHolder(parent)

    inner class ItemViewHolder(viewGroup: ViewGroup) :
        RecyclerHolder<Review>(viewGroup, R.layout.item_comment_product) {

        init {
            val itemView = itemView;

            // adapterPosition is read when the tap happens, not at bind time, so it follows
            // earlier removals.
            itemView.ivMore.setOnClickListener {
                onMoreClickListener?.invoke(adapterPosition, item!!);
            }

            itemView.btComment.setOnClickListener {
                onLikeClickListener?.invoke(adapterPosition, item!!);
            }

            // The avatar tap passes only the author's mem_id, not the whole review.
            itemView.ivAvatar.setOnClickListener {
                onAvatarClickListener?.invoke(item!!.mem_id);
            }
        }

        override fun bind(item: Review, userName: String) {
            super.bind(item);

            val itemView = itemView;

            val pathAvatar = "https://api.shop.example" + item.mem_headimg_path + item.mem_headimg_file;
            itemView.ivAvatar.setAvatarUser(pathAvatar);

            itemView.tvNickName.text = item.mem_nick
            itemView.tvSkinType.text = item.mem_skin_type
            itemView.ratingBar.rating = item.grade.toFloat()
            itemView.tvRating.text = item.grade.toString();
            itemView.tvDate.text = item.create_time
            itemView.tvContent.text = item.content

            // Joins keywords with "/": ["dry", "soft"] gives "dry/soft", and an empty list leaves
            // the text empty.
            var keyword = ""
            item.keywords.forEachIndexed { index, s ->
                var word = s;
                if (index != 0) {
                    word = "/$word"
                }
                keyword += word;
            }

            itemView.tvKeyword.text = keyword;
            itemView.tvCommentNumber.text = item.report_cnt.formatNumber();
            itemView.btComment.setSelector(item.is_like);
            itemView.tvLikeNumber.text = item.like_cnt.formatNumber();


            // Compares nicknames, not member ids, to decide whether the more menu is shown.
            show(item.mem_nick == userName, itemView.ivMore);

            // A fresh ImageReviewAdapter is attached to rvImage on every bind.
            val imageAdapter = ImageReviewAdapter(itemView.rvImage, activity);
            val listImage = mutableListOf<String>();
            item.img_file.forEach {
                // Unlike the avatar URL, this one puts a "/" between the host and img_path before
                // appending each file name.
                val pathImage = "https://api.shop.example/" + item.img_path + it
                listImage.add(pathImage)
            }
            imageAdapter.submitList(listImage)

            // Hides the image strip when the review has no image files.
            show(listImage.isNotEmpty(), itemView.rvImage)
        }
    }

    // Removes the review from the backing data and animates the removal. pos must be a current
    // index, or removeAt throws.
    fun removeItem(pos: Int) {
        items().data.removeAt(pos);
        notifyItemRemoved(pos);
    }

    // Writes the new like state and count into the stored review, then rebinds that row so the
    // button and count refresh.
    fun updateLike(pos: Int, isHeart: Boolean, heartCount: Int) {
        items().data[pos].is_like = isHeart;
        items().data[pos].like_cnt = heartCount;
        notifyItemChanged(pos)
    }
}
