/*
 * Fills the product detail screen of the ProductFragment from one DProduct. It stores the product
 * on the fragment, then writes the name, brand, rating, counts, image and skin-type figures into
 * views that are looked up by id on each use, and colors the three effect labels by their flags.
 * It also rebuilds the comment list, feeds the risk counts to the fragment's chart, wires the
 * comment and ingredient buttons to this product, and may set skinRankingList and schedule a
 * delayed scroll. Every lookup goes through requireView(), so it must run only while the
 * fragment's view exists.
 */
package com.app.youzhuang.views.fragment.product

import android.os.Build
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import com.app.youzhuang.R
import com.app.youzhuang.extensions.formatNumber
import com.app.youzhuang.extensions.show
import com.app.youzhuang.models.DProduct
import com.app.youzhuang.models.Product
import com.app.youzhuang.views.activity.LoginActivity
import com.app.youzhuang.widgets.CustomToggleView
import com.app.youzhuang.widgets.image.AppImageView
import com.willy.ratingbar.ScaleRatingBar
import java.util.Timer
import java.util.TimerTask

/**
 * Populates all product-related views and click listeners from the given DProduct.
 */
internal class ProductDataHandler(private val fragment: ProductFragment) : (DProduct?) -> Unit {
    override fun invoke(product: DProduct?) {
        // The product is kept on the fragment before any view is touched; a null argument then
        // throws at the !! on the next line.
        fragment.mProduct = product
        (fragment.requireView().findViewById<TextView>(R.id.tvProductName) as TextView).text = product!!.name
        // Posted so it runs after the TextView has laid out, because lineCount and layout are only
        // valid then. If the name wraps and its last line is ellipsized, the text is rebuilt from
        // product.name, shortened by the ellipsized count, plus "...". For example, a 40-character
        // name with 6 hidden characters becomes its first 34 characters followed by "...".
        fragment.requireView().findViewById<TextView>(R.id.tvProductName).post(object : Runnable {
            override fun run() {
                val layout = fragment.requireView().findViewById<TextView>(R.id.tvProductName).layout
                if (fragment.requireView().findViewById<TextView>(R.id.tvProductName).lineCount > 1) {
                    val enc = layout.getEllipsisCount(fragment.requireView().findViewById<TextView>(R.id.tvProductName).lineCount - 1)
                    if (enc > 0) {
                        val length = product.name.length - enc
                        fragment.requireView().findViewById<TextView>(R.id.tvProductName).text = product.name.substring(0, length) + "..."
                    }
                }
            }
        })
        fragment.requireView().findViewById<TextView>(R.id.tvBrandName).text = product.brand
        fragment.requireView().findViewById<ScaleRatingBar>(R.id.ratingBar).rating = product.grade
        fragment.requireView().findViewById<TextView>(R.id.tvRating).text = product.grade.toString()
        fragment.requireView().findViewById<TextView>(R.id.tvCapacity).text = product.volume
        // Each count goes through formatNumber, and some fields get a unit suffix; the review
        // count fills three separate views.
        fragment.requireView().findViewById<TextView>(R.id.tvPrice).text = product.price.formatNumber() + "元"
        fragment.requireView().findViewById<TextView>(R.id.tvNumberComment).text = product.review_all_cnt.formatNumber() + "条"
        fragment.requireView().findViewById<TextView>(R.id.tvReviewNumber).text = product.review_all_cnt.formatNumber()
        fragment.requireView().findViewById<TextView>(R.id.tvTotalComment).text = product.review_all_cnt.formatNumber() + "条"
        fragment.requireView().findViewById<TextView>(R.id.tvLikeNumber).text = product.store_all_cnt.formatNumber() + "人"
        // The image URL is a fixed host prefix joined directly to filePath and fileName with no
        // separator added, so any slash must already be in those fields.
        val imgUrl = "https://api.beautyapp.example" + product.filePath + product.fileName
        fragment.requireView().findViewById<AppImageView>(R.id.ivProductImage).setImageUrlHolder(imgUrl, R.drawable.default_product)
        fragment.requireView().findViewById<TextView>(R.id.tvAddNumber).text = product.store_all_cnt.formatNumber()
        // The selected state of btAdd follows is_store.
        fragment.requireView().findViewById<CustomToggleView>(R.id.btAdd).setSelector(product.is_store)
        fragment.commentAdapter.clear()
        // The adapter receives the current username, or "none" when no user is cached, along with
        // the reviews after it is cleared.
        fragment.commentAdapter.submit(product.reviews, fragment.appCache.user?.username ?: "none")
        fragment.requireView().findViewById<TextView>(R.id.tvOilySkinBad).text = product.pro_oily_b.toString()
        fragment.requireView().findViewById<TextView>(R.id.tvOilySkinGood).text = product.pro_oily_g.toString()
        fragment.requireView().findViewById<TextView>(R.id.tvDrySkinBad).text = product.pro_dry_b.toString()
        fragment.requireView().findViewById<TextView>(R.id.tvDrySkinGood).text = product.pro_dry_g.toString()
        fragment.requireView().findViewById<TextView>(R.id.tvSensitiveSkinBad).text = product.pro_sen_b.toString()
        fragment.requireView().findViewById<TextView>(R.id.tvSensitiveSkinGood).text = product.pro_sen_g.toString()
        // Each effect label is wildBlueYonder when its flag is true and gray otherwise; the same
        // choice tints its start drawable below.
        fragment.requireView().findViewById<TextView>(R.id.tvAntiUV).setTextColor(ContextCompat.getColor(fragment.requireContext(), if (product.skill_kangziwaixian) R.color.wildBlueYonder else R.color.gray))
        fragment.requireView().findViewById<TextView>(R.id.tvWhitening).setTextColor(ContextCompat.getColor(fragment.requireContext(), if (product.skill_meibaixiaoguo) R.color.wildBlueYonder else R.color.gray))
        fragment.requireView().findViewById<TextView>(R.id.tvAntiWrinkle).setTextColor(ContextCompat.getColor(fragment.requireContext(), if (product.skill_gaishanzhouwen) R.color.wildBlueYonder else R.color.gray))
        // Drawable.setTint exists only from API 21, so on older devices only the text color
        // changes. getOrNull(0) picks the left drawable and skips labels that have none.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val tvAntiUV = fragment.requireView().findViewById<TextView>(R.id.tvAntiUV)
            tvAntiUV.compoundDrawables.getOrNull(0)?.setTint(ContextCompat.getColor(fragment.requireContext(), if (product.skill_kangziwaixian) R.color.wildBlueYonder else R.color.gray))
            val tvWhitening = fragment.requireView().findViewById<TextView>(R.id.tvWhitening)
            tvWhitening.compoundDrawables.getOrNull(0)?.setTint(ContextCompat.getColor(fragment.requireContext(), if (product.skill_meibaixiaoguo) R.color.wildBlueYonder else R.color.gray))
            fragment.requireView().findViewById<TextView>(R.id.tvAntiWrinkle).compoundDrawables.getOrNull(0)?.setTint(ContextCompat.getColor(fragment.requireContext(), if (product.skill_gaishanzhouwen) R.color.wildBlueYonder else R.color.gray))
        }
        // The four risk counts are converted to floats and passed in the order s, u, d, n.
        fragment.setDataChart(product.risk_cnt_s.toFloat(), product.risk_cnt_u.toFloat(), product.risk_cnt_d.toFloat(), product.risk_cnt_n.toFloat())
        // The listener captures this product. When no user is cached it opens the login screen
        // instead of the comment form. Null file and name fields become empty strings in the
        // Product handed to NewCommentProductFragment.
        fragment.requireView().findViewById<Button>(R.id.tvComment).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                if (fragment.appCache.user == null) {
                    LoginActivity.showClose(fragment)
                } else {
                    val productNeedComment = Product()
                    productNeedComment.productId = fragment.mProductID
                    productNeedComment.filePath = product.filePath ?: ""
                    productNeedComment.fileName = product.fileName ?: ""
                    productNeedComment.productName = product.origin_name ?: ""
                    productNeedComment.brandName = product.name ?: ""
                    NewCommentProductFragment.show(fragment, productNeedComment)
                }
            }
        })
        // Opens the ingredient details for the same product instance that was bound here.
        fragment.requireView().findViewById<TextView>(R.id.tvViewIngredient).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                IngredientDetailsFragment.show(fragment, product)
            }
        })
        (product.review_all_cnt > 0).show(fragment.requireView().findViewById<TextView>(R.id.tvAllComment))
        // TextUtils.isEmpty treats null as empty, so skinRankingList is set only when catehiNo has
        // text.
        if (!TextUtils.isEmpty(product.catehiNo)) {
            fragment.viewModel.skinRankingList.value = (1 to 9) to (product.catehiNo to 0)
        }
        // The delayed scroll to the comment section happens only when mUserId is set and non-zero;
        // null or 0 leaves the scroll position alone.
        if (fragment.mUserId != null) {
            if (fragment.mUserId != 0) {
                // The scroll waits 500 ms for layout, then runs on the main thread if the view
                // still exists.
                Timer().schedule(object : TimerTask() {
                    override fun run() {
                        fragment.activity?.runOnUiThread {
                            val root = fragment.view ?: return@runOnUiThread
                            // The top of tvTotalCommentLine is measured within its parent, and the
                            // scroll moves it to the top of the scroll view.
                            root.findViewById<NestedScrollView>(R.id.scrollView).scrollTo(0, root.findViewById<LinearLayout>(R.id.tvTotalCommentLine).top)
                        }
                    }
                }, 500)
            }
        }
    }
}
