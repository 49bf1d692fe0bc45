/*
 * Fills the product detail screen from a DProduct each time it is invoked as a callback taking
 * DProduct?, with Product1Fragment supplying the views, comment adapter, cache and view model. It
 * writes the name, brand, rating, counts, price, skin-type scores, and colors and icon tints for
 * three skill flags. It refills the comment list and draws the risk chart through the fragment. It
 * then wires the comment and ingredient buttons, asks the view model for a ranking list when a
 * category is set, and scrolls to the comments when a user id is given. Every lookup goes through
 * requireView, so it must run while the fragment's view exists.
 */
package com.app.youzhuang.views.fragment.product

import android.os.Build
import android.text.TextUtils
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
import kotlin.collections.getOrNull

class ProductDetailObserver(private val fragment: Product1Fragment) : (DProduct?) -> Unit {
    override fun invoke(dProduct: DProduct?) {
        // A null value throws here, before any view is touched.
        dProduct!!.let { product ->
            fragment.mProduct = product
            val tvName = fragment.requireView().findViewById<TextView>(R.id.tvProductName)
            tvName.text = product.name
            // Replace the ellipsized tail of the last line with an explicit "..."
            tvName.post{
                val layout = tvName.layout
                if (tvName.lineCount > 1) {
                    val ellipsisCount = layout.getEllipsisCount(tvName.lineCount - 1)
                    if (ellipsisCount > 0) {
                        val endIndex = product.name.length - ellipsisCount
                        tvName.text = product.name.substring(0, endIndex) + "..."
                    }
                }
            }
            fragment.requireView().findViewById<TextView>(R.id.tvBrandName).text = product.brand
            fragment.requireView().findViewById<ScaleRatingBar>(R.id.ratingBar).rating = product.grade

            fragment.requireView().findViewById<TextView>(R.id.tvRating).text = product.grade.toString()
            fragment.requireView().findViewById<TextView>(R.id.tvCapacity).text = product.volume
            // The review count fills three views, and only the plain one at tvReviewNumber has no
            // suffix.
            fragment.requireView().findViewById<TextView>(R.id.tvPrice).text = "${product.price.formatNumber()}元"
            fragment.requireView().findViewById<TextView>(R.id.tvNumberComment).text = "${product.review_all_cnt.formatNumber()}条"
            fragment.requireView().findViewById<TextView>(R.id.tvReviewNumber).text = product.review_all_cnt.formatNumber()
            fragment.requireView().findViewById<TextView>(R.id.tvTotalComment).text = "${product.review_all_cnt.formatNumber()}条"
            fragment.requireView().findViewById<TextView>(R.id.tvLikeNumber).text = "${product.store_all_cnt.formatNumber()}人"
            // The parts are joined as they are, with no separator added, so filePath must carry
            // its own slashes.
            val url = "https://api.shop.example" + product.filePath + product.fileName
            fragment.requireView().findViewById<AppImageView>(R.id.ivProductImage).setImageUrlHolder(url, R.drawable.default_product)
            fragment.requireView().findViewById<TextView>(R.id.tvAddNumber).text = product.store_all_cnt.formatNumber()
            fragment.requireView().findViewById<CustomToggleView>(R.id.btAdd).setSelector(product.is_store)
            // Cleared first so reviews from an earlier product are not kept when the list is
            // submitted again.
            fragment.commentAdapter.clear()
            // With no logged-in user, the adapter receives "none" in place of a username.
            fragment.commentAdapter.submit(product.reviews, fragment.appCache.user?.username ?: "none")
            fragment.requireView().findViewById<TextView>(R.id.tvOilySkinBad).text = product.pro_oily_b.toString()
            fragment.requireView().findViewById<TextView>(R.id.tvOilySkinGood).text = product.pro_oily_g.toString()
            fragment.requireView().findViewById<TextView>(R.id.tvDrySkinBad).text = product.pro_dry_b.toString()
            fragment.requireView().findViewById<TextView>(R.id.tvDrySkinGood).text = product.pro_dry_g.toString()
            fragment.requireView().findViewById<TextView>(R.id.tvSensitiveSkinBad).text = product.pro_sen_b.toString()
            fragment.requireView().findViewById<TextView>(R.id.tvSensitiveSkinGood).text = product.pro_sen_g.toString()
            val antiUV = fragment.requireView().findViewById<TextView>(R.id.tvAntiUV)
            val whitening = fragment.requireView().findViewById<TextView>(R.id.tvWhitening)
            val antiWrinkle = fragment.requireView().findViewById<TextView>(R.id.tvAntiWrinkle)
            val context = fragment.requireContext()
            // Each skill label turns wildBlueYonder when its flag is true and gray otherwise. The
            // same choice is repeated below for the icon tint.
            antiUV.setTextColor(
                ContextCompat.getColor(context,
                    if (product.skill_kangziwaixian) R.color.wildBlueYonder else R.color.gray
                )
            )
            whitening.setTextColor(
                ContextCompat.getColor(context,
                    if (product.skill_meibaixiaoguo) R.color.wildBlueYonder else R.color.gray
                )
            )
            antiWrinkle.setTextColor(
                ContextCompat.getColor(context,
                    if (product.skill_gaishanzhouwen) R.color.wildBlueYonder else R.color.gray
                )
            )
            // Drawable.setTint exists only from API 21, so older devices keep the text color but
            // not the tinted icon. getOrNull(0) takes the start-side compound drawable and skips a
            // label that has none.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                antiUV.compoundDrawables.getOrNull(0)?.setTint(
                    ContextCompat.getColor(context,
                        if (product.skill_kangziwaixian) R.color.wildBlueYonder else R.color.gray
                    )
                )
                whitening.compoundDrawables.getOrNull(0)?.setTint(
                    ContextCompat.getColor(context,
                        if (product.skill_meibaixiaoguo) R.color.wildBlueYonder else R.color.gray
                    )
                )
                antiWrinkle.compoundDrawables.getOrNull(0)?.setTint(
                    ContextCompat.getColor(context,
                        if (product.skill_gaishanzhouwen) R.color.wildBlueYonder else R.color.gray
                    )
                )
            }

            // The four risk counts are passed as floats in the order s, u, d, n.
            fragment.setDataChart(
                product.risk_cnt_s.toFloat(),
                product.risk_cnt_u.toFloat(),
                product.risk_cnt_d.toFloat(),
                product.risk_cnt_n.toFloat()
            )

            fragment.requireView().findViewById<Button>(R.id.tvComment).setOnClickListener {
                // Writing a comment needs a login, so a guest is sent to the login screen.
                if (fragment.appCache.user == null) {
                    LoginActivity.showClose(fragment)
                } else {
                    // Inside apply, product still names the DProduct, because the new val is not
                    // in scope in its own initializer. The unqualified names on the left are
                    // fields of the new Product. The id comes from the fragment, not from the
                    // DProduct.
                    val product = Product().apply {
                        productId = fragment.mProductID
                        filePath = product.filePath ?: ""
                        fileName = product.fileName ?: ""
                        productName = product.origin_name ?: ""
                        brandName = product.name ?: ""
                    }
                    NewCommentProductFragment.show(fragment, product)
                }
            }
            fragment.requireView().findViewById<TextView>(R.id.tvViewIngredient).setOnClickListener {
                IngredientDetailsFragment.show(fragment, product)
            }
            (product.review_all_cnt > 0).show(fragment.requireView().findViewById<TextView>(R.id.tvAllComment))
            // TextUtils.isEmpty treats null and an empty string alike, so no ranking request is
            // posted for either.
            if (!TextUtils.isEmpty(product.catehiNo)) {
                fragment.viewModel.skinRankingList.value = (1 to 9) to (product.catehiNo to 0)
            }
            // Opened for a specific user: jump down to the comment section
            if (fragment.mUserId != null && fragment.mUserId != 0) {
                // The 500 ms delay gives the layout time to place the comment header before its
                // top offset is read. The callback is posted to the main thread.
                val scrollView = fragment.requireView().findViewById<NestedScrollView>(R.id.scrollView)
                val commentLine = fragment.requireView().findViewById<LinearLayout>(R.id.tvTotalCommentLine)
                scrollView.postDelayed({
                    // The delayed callback can outlive the fragment's view, so the scroll is
                    // skipped once that view is gone.
                    if (fragment.view != null) scrollView.scrollTo(0, commentLine.top)
                }, 500)
            }
        }
    }
}
