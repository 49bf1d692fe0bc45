/*
 * Shows a paged list of Welfare products. Each row has an image, a name, a brand, prices and an
 * optional member comment. The activity is kept so a tap on the product image can open a
 * full-screen viewer. The whole row and its buy button report clicks through two optional
 * callbacks, passing the holder's current adapter position and the bound item. Text that wraps
 * past its line limit is trimmed after layout and given a trailing "..." suffix.
 */
package com.app.youzhuang.views.adapters

import android.annotation.SuppressLint
import android.app.Activity
import android.graphics.Paint
import android.support.core.base.PageRecyclerAdapter
import android.support.core.base.RecyclerHolder
import android.text.TextUtils
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.app.youzhuang.R
import com.app.youzhuang.extensions.hide
import com.app.youzhuang.extensions.setAvatarUser
import com.app.youzhuang.extensions.show
import com.app.youzhuang.models.Welfare
import com.app.youzhuang.widgets.image.AppImageView
import com.king.image.imageviewer.ImageViewer
import com.king.image.imageviewer.loader.GlideImageLoader
import de.hdodenhof.circleimageview.CircleImageView

class WelfareAdapter(
    view: RecyclerView,
    val activity: Activity
) : PageRecyclerAdapter<Welfare>(
    view, 10
) {
    /**
     * Null by default, so row clicks do nothing until a listener is assigned.
     */
    var onItemClickListener: ((position: Int, item: Welfare) -> Unit)? = null
    var onActionShopListener: ((position: Int, item: Welfare) -> Unit)? = null

    /**
     * Renaming the JVM method is needed because the var property already generates a setter with
     * this signature, and the two would otherwise clash.
     */
    @JvmName("putOnItemClickListener")
    fun setOnItemClickListener(listener: ((position: Int, item: Welfare) -> Unit)?) { onItemClickListener = listener }
    @JvmName("putOnActionShopListener")
    fun setOnActionShopListener(listener: ((position: Int, item: Welfare) -> Unit)?) { onActionShopListener = listener }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ItemViewHolder(parent)
    }


    @SuppressLint("ClickableViewAccessibility")
    inner class ItemViewHolder(viewGroup: ViewGroup) :
        RecyclerHolder<Welfare>(viewGroup, R.layout.item_circle_welfare) {


        init {
            itemView.setOnClickListener {
                // adapterPosition is read at click time, so it follows later removals such as
                // removeItem; item!! throws if the row is clicked before bind has run.
                onItemClickListener?.invoke(adapterPosition, item!!)
            }

            itemView.findViewById<TextView>(R.id.tvBuy).setOnClickListener {
                onActionShopListener?.invoke(adapterPosition, item!!)
            }

            itemView.findViewById<AppImageView>(R.id.ivProductImage)
                .setOnClickListener {
                    // The viewer opens only when there are small images, starting at the first
                    // one; otherwise the tap is ignored.
                    if (!item!!.small_images.isNullOrEmpty()) {
                        ImageViewer.load(
                            item!!.small_images!!
                        )
                            .selection(0)
                            .indicator(true)
                            .imageLoader(GlideImageLoader())
                            .orientation(1)
                            .start(activity);
                    }
                }

        }

        override fun bind(item: Welfare) {
            super.bind(item)

            // The strike-through is set on every bind, because holders are reused between rows.
            itemView.findViewById<TextView>(R.id.tvPrice).paint.flags =
                Paint.STRIKE_THRU_TEXT_FLAG//中划线

            // product images
            run {
                // Without small images, the URL is the host plus pro_FilePath and pro_SaveFileNm
                // joined with no separator.
                val images = if (item.small_images.isNullOrEmpty()) {
                    "https://api.app-host.example${item.pro_FilePath}${item.pro_SaveFileNm}"
                } else {
                    item.small_images!![0]
                }
                // The first small image is loaded, or the product file image when there are none.
                itemView.findViewById<AppImageView>(R.id.ivProductImage).setImageUrl(
                    images,
                    R.dimen.size_4
                )
            }

            // product info
            val mTvProductName = itemView.findViewById<TextView>(R.id.tvProductName)
            mTvProductName.text = item.pro_ProductNm
            itemView.findViewById<TextView>(R.id.tvBrandName).text = item.pro_BrandNm
            // Posting waits until the view has been laid out, so layout and lineCount reflect the
            // real wrapping.
            mTvProductName.post {
                val layout = mTvProductName.layout
                val lineCount = mTvProductName.lineCount
                if (lineCount > 1) {
                    // getEllipsisCount on the last line gives how many characters were hidden. For
                    // example, a 30-character name with 5 hidden keeps its first 25 characters and
                    // then adds "...".
                    val indexEllipsis = layout.getEllipsisCount(mTvProductName.lineCount - 1)
                    if (indexEllipsis > 0) {
                        val s = item.pro_ProductNm.substring(
                            0,
                            item.pro_ProductNm.length - indexEllipsis
                        )
                        mTvProductName.text = StringBuilder().append(s).append("...").toString()
                    }
                }
            }
            // The final price is shown as-is, while the original price below gets a currency sign
            // prefix.
            itemView.findViewById<TextView>(R.id.tvOptimalPrice).text = item.zk_final_price
            itemView.findViewById<TextView>(R.id.tvPrice).text = "\uffe5${item.reserve_price}"

            // The comment block appears only when re_Goods is non-empty.
            if (!TextUtils.isEmpty(item.re_Goods)) {
                show(itemView.findViewById<LinearLayout>(R.id.commentLayout))

                val profile: String =
                    "https://api.app-host.example${item.mem_FilePath}${item.mem_SaveFileNm}"
                itemView.findViewById<CircleImageView>(R.id.ivAvatar).setAvatarUser(profile)


                val mTvCommentText =
                    itemView.findViewById<TextView>(R.id.tvCommentText)
                mTvCommentText.text = item.re_Goods
                // Comments of one character skip the trimming pass.
                if (item.re_Goods.length > 1) {
                    mTvCommentText.post {
                        val layout = mTvCommentText.layout
                        val lineCount = mTvCommentText.lineCount
                        if (lineCount > 1) {
                            val indexEllipsis =
                                layout.getEllipsisCount(mTvCommentText.lineCount - 1)
                            if (indexEllipsis > 0) {
                                val s = item.re_Goods.substring(
                                    0,
                                    item.re_Goods.length - indexEllipsis
                                )
                                mTvCommentText.text =
                                    StringBuilder().append(s).append("...").toString()
                            }
                        }
                    }
                }
            } else {
                // Hiding it explicitly stops a recycled holder from keeping a previous row's
                // comment.
                hide(itemView.findViewById<LinearLayout>(R.id.commentLayout))
            }
        }
    }

    fun removeItem(pos: Int) {
        // The item is removed from the backing list before notifying, so the adapter's count
        // already matches when RecyclerView animates the removal; pos must be a valid index in
        // that list.
        items().data.removeAt(pos)
        notifyItemRemoved(pos)
    }
}
