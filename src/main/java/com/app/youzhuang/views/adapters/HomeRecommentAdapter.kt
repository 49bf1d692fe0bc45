/*
 * Shows a mixed feed of HomeRecommend items in a RecyclerView, picking one of three row layouts
 * from each item's type field: 1 for articles, 2 for community posts, and any other value for
 * products. getItemViewType reads that field, onCreateViewHolder builds the matching inner holder,
 * and each holder's bind fills its views from the item. Clicks go to the nullable listener
 * properties set by the host, and a listener left null makes that click do nothing. Holders use
 * the outer activity for strings and screen size.
 */
package com.app.youzhuang.views.adapters

import android.app.Activity
import android.support.core.base.RecyclerAdapter
import android.support.core.base.RecyclerHolder
import android.support.core.extensions.toWFormat
import android.util.DisplayMetrics
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.app.youzhuang.R
import com.app.youzhuang.extensions.setAvatarUser
import com.app.youzhuang.extensions.show
import com.app.youzhuang.models.HomeRecommend
import com.app.youzhuang.widgets.CustomToggleView
import com.app.youzhuang.widgets.image.AppImageView
import com.willy.ratingbar.ScaleRatingBar
import de.hdodenhof.circleimageview.CircleImageView

class HomeRecommentAdapter(view: RecyclerView, val activity: Activity) : RecyclerAdapter<HomeRecommend>(view) {

    override fun getItemViewType(position: Int): Int {
        // Throws if items has not been set yet; the returned type decides which holder
        // onCreateViewHolder builds.
        return items!![position].type
    }

    var onUserClickListener: ((HomeRecommend) -> Unit)? = null
    /**
     * Receives the item, its adapter position and its view type, so one handler can tell product,
     * article and community rows apart.
     */
    var onItemClickListener: ((HomeRecommend, Int, Int) -> Unit)? = null
    /**
     * Receives the row position, the poster's mem_No and the is_follow value from bind time, not
     * from after a toggle.
     */
    var onFollowerClickListener: ((Int, Int, Boolean) -> Unit)? = null
    var onHeartClickListener: ((position: Int, idx: Int) -> Unit)? = null
    var onCollectClickListener: ((position: Int, idx: Int) -> Unit)? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Unknown or zero types fall through to the product layout instead of failing.
        return when (viewType) {
            1 -> ArticleHolder(parent)
            2 -> CommunityHolder(parent)
            else -> ProductHolder(parent)
        }
    }

    inner class ProductHolder(parent: ViewGroup) : RecyclerHolder<HomeRecommend>(parent, R.layout.item_home_recommend_product) {
        override fun bind(item: HomeRecommend) {
            super.bind(item)
            itemView.run {
                // No separator is inserted after the host or between filePath and imageUrl, so the
                // slashes must already be in those fields.
                findViewById<AppImageView>(R.id.ivProCover).setImageUrl("https://api.beauty.example${item.filePath}${item.imageUrl}")
                findViewById<TextView>(R.id.tvProTitle).text = item.productName
                findViewById<ScaleRatingBar>(R.id.ratingBar).rating = item.rating
                findViewById<TextView>(R.id.tvProNumberComment).text = "${item.comment_cnt}条评论"
            }
        }

        init {
            // Set once in init, not in bind, so it reads item and adapterPosition at click time
            // and follows whatever the holder was last bound to; item is non-null only after
            // super.bind has run.
            itemView.setOnClickListener { onItemClickListener?.invoke(item!!, adapterPosition, getItemViewType(adapterPosition)) }
        }
    }


    inner class ArticleHolder(parent: ViewGroup) : RecyclerHolder<HomeRecommend>(parent, R.layout.item_home_recommend_article) {
        /**
         * A third of the screen width in pixels, computed once per holder in init; a 1080 px wide
         * screen gives 360.
         */
        var widthItem = 0

        override fun bind(item: HomeRecommend) {
            super.bind(item)
            itemView.run {
                // Unlike product rows, this URL adds /storage/ and puts slashes around imgpath,
                // and the image is loaded resized to widthItem.
                findViewById<AppImageView>(R.id.ivCover).loadImageResize("https://api.beauty.example/storage/${item.imgpath}/${item.imgname}", widthItem, R.dimen.size_4)
                findViewById<TextView>(R.id.tvTitle).text = item.title
                findViewById<TextView>(R.id.tvViewNumber).text = "${item.readed_cnt}"
                findViewById<TextView>(R.id.tvReviewNumber).text = "${item.comment_cnt}"
            }
        }

        init {
            val displayMetrics = DisplayMetrics()
            activity.windowManager.defaultDisplay.getMetrics(displayMetrics)
            widthItem = displayMetrics.widthPixels / 3
            itemView.run {
                // The row, the view button and the comment button all fire the same callback, so
                // the host cannot tell which one was tapped.
                setOnClickListener { onItemClickListener?.invoke(item!!, adapterPosition, getItemViewType(adapterPosition)) }
                findViewById<ImageView>(R.id.btView).setOnClickListener { onItemClickListener?.invoke(item!!, adapterPosition, getItemViewType(adapterPosition)) }
                findViewById<LinearLayout>(R.id.btComment).setOnClickListener { onItemClickListener?.invoke(item!!, adapterPosition, getItemViewType(adapterPosition)) }
            }
        }
    }


    /**
     * Followed users get the grey background with text_hang_up, and others get the bittersweet
     * background with text_follow.
     */
    private fun showButtonFollow(isFollow: Boolean, btFollow: TextView) {
        if (isFollow) {
            btFollow.setBackgroundResource(R.drawable.button_d8d8d8_radius_15)
            btFollow.text = activity.getString(R.string.text_hang_up)
        } else {
            btFollow.setBackgroundResource(R.drawable.button_bittersweet_radius_15)
            btFollow.text = activity.getString(R.string.text_follow)
        }
    }

    inner class CommunityHolder(parent: ViewGroup) : RecyclerHolder<HomeRecommend>(parent, R.layout.item_home_recommend_community) {

        override fun bind(item: HomeRecommend) {
            super.bind(item)
            itemView.run {
                val imagePath = "https://api.beauty.example${item.mem_FilePath}${item.mem_SaveFileNm}"
                findViewById<CircleImageView>(R.id.ivAvatar).setAvatarUser(imagePath)
                findViewById<TextView>(R.id.tvNickName).text = item.mem_Nick
                findViewById<TextView>(R.id.tvContent).text = item.title
                // A new ImageReviewAdapter is attached to rvImage on every bind, replacing the one
                // from any earlier bind.
                val imageReviewAdapter = ImageReviewAdapter(findViewById<RecyclerView>(R.id.rvImage), activity)
                val list = ArrayList<String>()
                // map is used only for its side effect, and each file name gets the host and
                // file_path added before it.
                item.file.map {
                    list.add("https://api.beauty.example/${item.file_path}/$it")
                }
                imageReviewAdapter.submitList(list)

                // Hides the image strip when the post has no files.
                show(list.isNotEmpty(), findViewById<RecyclerView>(R.id.rvImage))

                findViewById<CustomToggleView>(R.id.ctLayoutFavorite).setSelector(item.is_heart)
                findViewById<TextView>(R.id.tvLayoutFavoriteNumber).text = item.heart_cnt.toWFormat()
                findViewById<CustomToggleView>(R.id.ctLayoutCollect).setSelector(item.is_store)
                findViewById<TextView>(R.id.tvLayoutCollectNumber).text = item.store_cnt.toWFormat()
                findViewById<TextView>(R.id.tvCommentNumber).text = item.comment_cnt.toWFormat()
                showButtonFollow(item.is_follow, findViewById<TextView>(R.id.btFollow))
                // These listeners are reset on each bind, so they capture the item bound now,
                // while position is read when the click happens.
                findViewById<CustomToggleView>(R.id.ctLayoutFavorite).setOnClickListener { onHeartClickListener?.invoke(position, item.idx) }
                findViewById<CustomToggleView>(R.id.ctLayoutCollect).setOnClickListener { onCollectClickListener?.invoke(position, item.idx) }
                findViewById<TextView>(R.id.tvNickName).setOnClickListener { onUserClickListener?.invoke(item) }
                findViewById<CircleImageView>(R.id.ivAvatar).setOnClickListener { onUserClickListener?.invoke(item) }
                // The follow state passed here is the one from bind time, and the button text only
                // changes when the row is bound again.
                findViewById<TextView>(R.id.btFollow).setOnClickListener { onFollowerClickListener?.invoke(position, item.mem_No, item.is_follow) }
            }
        }

        init {
            itemView.run {
                // Clicks on the row and on the comment area both reach onItemClickListener with
                // view type 2.
                setOnClickListener { onItemClickListener?.invoke(item!!, adapterPosition, getItemViewType(adapterPosition)) }
                findViewById<LinearLayout>(R.id.btCommentLayout).setOnClickListener { onItemClickListener?.invoke(item!!, adapterPosition, getItemViewType(adapterPosition)) }
            }
        }
    }
}
