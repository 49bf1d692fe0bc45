/*
 * Binds a loaded DProduct onto the views of a CircleProductFragment and attaches the click
 * handlers for writing a comment and opening ingredient details. Each call first stores the
 * product on the fragment. It then fills the text, rating, image and skin-type fields, replaces
 * the comment adapter's contents, colors the three feature labels and passes the four risk counts
 * to the chart. It can also push a request into the view model's skinRankingList. When mUserId is
 * set and not 0, it finally schedules a single scroll to the comment section 500 ms later.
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

import java.util.Timer
import java.util.TimerTask

/**
 * Requires a non-null product (the `!!` throws otherwise) and a created view, because
 * `requireView()` throws when the fragment has none.
 */
class ProductDetailBinder(private val fragment: CircleProductFragment) : Function1<DProduct?, Unit> {
    override fun invoke(product: DProduct?) {
        fragment.mProduct = product
        fragment.requireView().findViewById<TextView>(R.id.tvProductName).text = product!!.name

        // The post waits until the text has been laid out, so `layout` and `lineCount` are ready.
        // Only multi-line names are trimmed, by the ellipsis count of the last line. For example,
        // a 30-character name with 5 ellipsized characters becomes its first 25 characters plus
        // "...".
        fragment.requireView().findViewById<TextView>(R.id.tvProductName).post {
            val layout = fragment.requireView().findViewById<TextView>(R.id.tvProductName).layout
            val lines = fragment.requireView().findViewById<TextView>(R.id.tvProductName).lineCount
            if (lines > 1) {
                val ellipsisCount = layout.getEllipsisCount(fragment.requireView().findViewById<TextView>(R.id.tvProductName).lineCount - 1)
                if (ellipsisCount > 0) {
                    val text = product.name.substring(0, product.name.length - ellipsisCount) + "..."
                    fragment.requireView().findViewById<TextView>(R.id.tvProductName).text = text
                }
            }
        }

        fragment.requireView().findViewById<TextView>(R.id.tvBrandName).text = product.brand
        // The rating bar takes the grade as a float, while tvRating shows it as written.
        fragment.requireView().findViewById<ScaleRatingBar>(R.id.ratingBar).rating = product.grade.toFloat()
        fragment.requireView().findViewById<TextView>(R.id.tvRating).text = "${product.grade}"
        fragment.requireView().findViewById<TextView>(R.id.tvCapacity).text = product.volume
        fragment.requireView().findViewById<TextView>(R.id.tvPrice).text = "${formatNumber(product.price)}元"
        // The same review count fills three views: two with the "条" suffix and one with the number
        // alone.
        fragment.requireView().findViewById<TextView>(R.id.tvNumberComment).text = "${formatNumber(product.review_all_cnt)}条"
        fragment.requireView().findViewById<TextView>(R.id.tvReviewNumber).text = formatNumber(product.review_all_cnt)
        fragment.requireView().findViewById<TextView>(R.id.tvTotalComment).text = "${formatNumber(product.review_all_cnt)}条"
        fragment.requireView().findViewById<TextView>(R.id.tvLikeNumber).text = "${formatNumber(product.store_all_cnt)}人"
        // filePath and fileName are appended as-is, so any separator between them must already be
        // part of those values.
        val imgUrl = "https://api.cosmetics.example${product.filePath}${product.fileName}"
        fragment.requireView().findViewById<AppImageView>(R.id.ivProductImage).setImageUrlHolder(imgUrl, R.drawable.default_product)

        fragment.requireView().findViewById<TextView>(R.id.tvAddNumber).text = formatNumber(product.store_all_cnt)
        fragment.requireView().findViewById<CustomToggleView>(R.id.btAdd).setSelector(product.is_store)
        // Clearing first keeps reviews from an earlier call from staying in the list. When no user
        // is cached, "none" is passed as the username.
        fragment.commentAdapter.clear()
        fragment.commentAdapter.submit(product.reviews, fragment.appCache.user?.username ?: "none")

        fragment.requireView().findViewById<TextView>(R.id.tvOilySkinBad).text = product.pro_oily_b.toString()
        fragment.requireView().findViewById<TextView>(R.id.tvOilySkinGood).text = product.pro_oily_g.toString()

        fragment.requireView().findViewById<TextView>(R.id.tvDrySkinBad).text = product.pro_dry_b.toString()
        fragment.requireView().findViewById<TextView>(R.id.tvDrySkinGood).text = product.pro_dry_g.toString()

        fragment.requireView().findViewById<TextView>(R.id.tvSensitiveSkinBad).text = product.pro_sen_b.toString()
        fragment.requireView().findViewById<TextView>(R.id.tvSensitiveSkinGood).text = product.pro_sen_g.toString()

        // Each feature flag picks wildBlueYonder when true and gray when false. `context!!` throws
        // if the fragment is detached.
        fragment.requireView().findViewById<TextView>(R.id.tvAntiUV).setTextColor(ContextCompat.getColor(fragment.context!!, if (product.skill_kangziwaixian) R.color.wildBlueYonder else R.color.gray))
        fragment.requireView().findViewById<TextView>(R.id.tvWhitening).setTextColor(ContextCompat.getColor(fragment.context!!, if (product.skill_meibaixiaoguo) R.color.wildBlueYonder else R.color.gray))
        fragment.requireView().findViewById<TextView>(R.id.tvAntiWrinkle).setTextColor(ContextCompat.getColor(fragment.context!!, if (product.skill_gaishanzhouwen) R.color.wildBlueYonder else R.color.gray))
        // `Drawable.setTint` needs API 21. Only the first compound drawable (the left one) is
        // tinted, and `?.let` skips a label that has none.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            fragment.requireView().findViewById<TextView>(R.id.tvAntiUV).compoundDrawables.getOrNull(0)?.let {
                it.setTint(
                    ContextCompat.getColor(fragment.context!!, if (product.skill_kangziwaixian) R.color.wildBlueYonder else R.color.gray)
                )
            }
            fragment.requireView().findViewById<TextView>(R.id.tvWhitening).compoundDrawables.getOrNull(0)?.let {
                it.setTint(
                    ContextCompat.getColor(fragment.context!!, if (product.skill_meibaixiaoguo) R.color.wildBlueYonder else R.color.gray)
                )
            }
            fragment.requireView().findViewById<TextView>(R.id.tvAntiWrinkle).compoundDrawables.getOrNull(0)?.let {
                it.setTint(
                    ContextCompat.getColor(fragment.context!!, if (product.skill_gaishanzhouwen) R.color.wildBlueYonder else R.color.gray)
                )
            }
        }
        // The four risk counts go to the chart in the order s, u, d, n.
        fragment.setDataChart(product.risk_cnt_s.toFloat(), product.risk_cnt_u.toFloat(), product.risk_cnt_d.toFloat(), product.risk_cnt_n.toFloat())

        // Login is checked when the button is clicked, not when the product is bound. Null product
        // fields become empty strings in the Product that is handed on.
        fragment.requireView().findViewById<Button>(R.id.tvComment).setOnClickListener {
            if (fragment.appCache.user == null) {
                LoginActivity.showClose(fragment)
            } else {
                val p = Product()
                p.productId = fragment.mProductID
                p.filePath = product.filePath ?: ""
                p.fileName = product.fileName ?: ""
                p.productName = product.origin_name ?: ""
                p.brandName = product.name ?: ""
                NewCommentProductFragment.show(
                    fragment, p
                )
            }
        }

        // The whole DProduct is passed, not the trimmed Product built for commenting.
        fragment.requireView().findViewById<TextView>(R.id.tvViewIngredient).setOnClickListener {
            IngredientDetailsFragment.show(fragment, product)
        }

        // The show extension receives whether any reviews exist, together with the tvAllComment
        // view.
        val hasComment = product.review_all_cnt > 0
        hasComment.show(fragment.requireView().findViewById<TextView>(R.id.tvAllComment))

        // `TextUtils.isEmpty` treats null and "" alike, so no request is posted without a
        // catehiNo. Setting `value` notifies the LiveData's observers.
        if (!TextUtils.isEmpty(product.catehiNo)) fragment.viewModel.skinRankingList.value = Pair(
            1 to 9, Pair(product.catehiNo, 0)
        )

        // Without a user id, the method ends here and no scroll is scheduled.
        if (fragment.mUserId == null || fragment.mUserId == 0) {
            return
        }
        // A new Timer is created on every call to run the single delayed task.
        val timer = Timer()
        val timerTask: TimerTask = object : TimerTask() {
            override fun run() {
                // This runs on the Timer's background thread, so the scroll is posted to the main
                // thread and skipped if the fragment's view is gone by then.
                fragment.view?.post {
                    val root = fragment.view ?: return@post
                    root.findViewById<NestedScrollView>(R.id.scrollView).scrollTo(0, root.findViewById<LinearLayout>(R.id.tvTotalCommentLine).top)
                }
            }
        }
        timer.schedule(timerTask, 500)  //执行任务，延时500毫秒
        // 自动滚动评论当前位置
    }
}
