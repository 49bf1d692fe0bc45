/*
 * Binds Review records into item_my_comment_product cards that pair the author, skin type, rating,
 * date and text with a row of review images and a block for the reviewed product. Each bind builds
 * a fresh ImageReviewAdapter on the row's rvImage, using the activity given to the constructor.
 * Click targets are wired once per holder, to three optional callbacks held on the adapter.
 * removeItem and updateLike edit the backing list in place and then notify the RecyclerView.
 */
package com.app.youzhuang.views.adapters

import android.app.Activity
import android.support.core.base.PageRecyclerAdapter
import android.support.core.base.RecyclerHolder
import android.support.core.extensions.toWFormat
import android.view.ViewGroup
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView

import com.app.youzhuang.R
import com.app.youzhuang.extensions.setAvatarUser
import com.app.youzhuang.extensions.show
import com.app.youzhuang.models.Review

import de.hdodenhof.circleimageview.CircleImageView

import kotlinx.android.synthetic.main.item_my_comment_product.view.*

class MyCommentProductAdapter(view: RecyclerView,val activity: Activity) : PageRecyclerAdapter<Review>(view, 10) {

    // Null by default; handlers call them with ?., so an unset callback makes its click a no-op.
    var onItemClickListener: ((Int, Review) -> Unit)? = null
    var onAvatarClickListener: ((Int) -> Unit)? = null
    var onMoreClickListener: ((Int, Review) -> Unit)? = null

    // @JvmName avoids a clash with the JVM setter that the onItemClickListener property already
    // generates under this name.
    @JvmName("putOnItemClickListener")
    fun setOnItemClickListener(listener: ((Int, Review) -> Unit)?) { onItemClickListener = listener }
    @JvmName("putOnAvatarClickListener")
    fun setOnAvatarClickListener(listener: ((Int) -> Unit)?) { onAvatarClickListener = listener }
    @JvmName("putOnMoreClickListener")
    fun setOnMoreClickListener(listener: ((Int, Review) -> Unit)?) { onMoreClickListener = listener }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ItemViewHolder(parent)
    }

    // Handlers are attached once here, and adapterPosition and item are read at click time, so a
    // recycled holder reports its current row.
    inner class ItemViewHolder(viewGroup: ViewGroup) : RecyclerHolder<Review>(viewGroup, R.layout.item_my_comment_product) {
        init {
            itemView.findViewById<TextView>(R.id.tvDelete).setOnClickListener {
                onMoreClickListener?.invoke(adapterPosition, item!!)
            }
            itemView.findViewById<CardView>(R.id.maLayout).setOnClickListener {
                onItemClickListener?.invoke(adapterPosition, item!!)
            }
            itemView.findViewById<CircleImageView>(R.id.ivAvatar).setOnClickListener {
                onAvatarClickListener?.invoke(item!!.mem_id)
            }
        }

        override fun bind(item: Review, userName: String) {
            super.bind(item)
            val avatarUrl = "https://api.cosmetics.example" + item.mem_headimg_path + item.mem_headimg_file

            itemView.ivAvatar.setAvatarUser(avatarUrl)
            itemView.tvNickName.text = item.mem_nick
            itemView.tvSkinType.text = item.mem_skin_type
            itemView.ratingBar.rating = item.grade
            itemView.tvDate.text = item.create_time
            itemView.tvContent.text = item.content

            // The delete control follows a nickname match with userName, not a mem_id match.
            val isEqual = item.mem_nick == userName
            isEqual.show(itemView.tvDelete)

            // review images
            val reviewAdapter = ImageReviewAdapter(itemView.rvImage,activity)
            // Each URL is the base plus "/" plus img_path plus the file name, with no separator
            // between the last two: img_path "r/" and files ["a.jpg","b.jpg"] give URLs ending
            // "/r/a.jpg" and "/r/b.jpg". An empty img_file leaves the list empty, so false goes to
            // show for rvImage.
            val imageLists = mutableListOf<String>()
            item.img_file.forEach {
                imageLists.add("https://api.cosmetics.example/" + item.img_path + it)
            }
            reviewAdapter.submitList(imageLists)
            imageLists.isNotEmpty().show(itemView.rvImage)

            val productUrl = "https://api.cosmetics.example" + item.product_path + item.product_file
            // product
            itemView.ivLayoutAvatar.setImageUrl(productUrl, R.dimen.size_4)
            itemView.tvLayoutBrandName.text = item.pro_BrandNm
            itemView.tvLayoutProductName.text = item.pro_ProductNm
            itemView.tvLayoutFavoriteNumber.text = item.heart_cnt.toWFormat()
            // The product favorite control reflects is_store, while the count beside it comes from
            // heart_cnt.
            itemView.ctLayoutFavorite.setSelector(item.is_store)
        }
    }

    fun removeItem(pos: Int) {
        // The entry is removed before notifyItemRemoved so RecyclerView sees the shorter list; a
        // pos outside the list throws from removeAt.
        items().data.removeAt(pos)
        notifyItemRemoved(pos)
    }

    // Only is_like, like_cnt and heart_cnt change, and bind reads just heart_cnt of these:
    // updateLike(1, true, 8) shows 8 in row 1's tvLayoutFavoriteNumber after the rebind, with
    // ctLayoutFavorite still following is_store.
    fun updateLike(pos: Int,isHeart: Boolean, heartCount: Int){
        items().data[pos].is_like = isHeart
        items().data[pos].like_cnt = heartCount
        items().data[pos].heart_cnt = heartCount
        notifyItemChanged(pos)
    }
}
