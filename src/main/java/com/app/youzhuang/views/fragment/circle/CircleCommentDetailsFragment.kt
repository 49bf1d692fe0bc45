/*
 * Shows the details of one review: its author, rating, text, images and product, plus a like
 * toggle and a reply box. The review id arrives as a navigation argument, and loadData writes it
 * into the view model. The view model's success streams then drive the three render callbacks
 * registered in observeData. The listeners send replies and likes back through the same view
 * model, and the observed results update the like count and the reply preview.
 */
package com.app.youzhuang.views.fragment.circle

import android.support.core.annotations.LayoutId
import android.support.core.extensions.observe
import android.support.core.extensions.toBundle
import android.support.core.extensions.toWFormat
import android.support.core.functional.Navigable
import android.text.TextUtils
import android.view.inputmethod.EditorInfo
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.app.youzhuang.R
import com.app.youzhuang.annotations.ActionBarOptions
import com.app.youzhuang.annotations.MainBottomBarOption
import com.app.youzhuang.app.AppFragment
import com.app.youzhuang.extensions.animNavigate
import com.app.youzhuang.extensions.setAvatarUser
import com.app.youzhuang.extensions.show
import com.app.youzhuang.models.CarefullyChosen
import com.app.youzhuang.models.Review
import com.app.youzhuang.models.form.ReviewFormResponse
import com.app.youzhuang.viewmodels.ProductViewModel
import com.app.youzhuang.views.adapters.ImageReviewAdapter
import com.app.youzhuang.views.fragment.profile.UserInfoFragment
import com.app.youzhuang.widgets.CustomToggleView
import com.app.youzhuang.widgets.KeyboardEditText
import com.app.youzhuang.widgets.image.AppImageView
import com.willy.ratingbar.ScaleRatingBar
import de.hdodenhof.circleimageview.CircleImageView

@LayoutId(R.layout.fragment_circle_comment_details)
@ActionBarOptions(back = true, backgroundColor = "#FFFFFF", visible = true, visibleHome = false)
@MainBottomBarOption(visible = false)
class CircleCommentDetailsFragment : AppFragment<ProductViewModel>() {


    /**
     * Other screens open this one through show, so callers only need the review id as a String.
     */
    companion object {
        fun show(
            nav: Navigable,
            commentId: String,
        ) = nav.animNavigate(R.id.circleCommentDetailsFragment, commentId.toBundle())
    }

    /**
     * Holds the last loaded review, so the avatar click can read the author's number; it stays
     * null until renderCullingById receives a non-null result.
     */
    var carefullyChosen: CarefullyChosen? = null
    /**
     * Lazy, so arguments are read on first use, after the fragment has them; the cast throws if no
     * String is stored under the String class name.
     */
    private val commentId: String by lazy {
        arguments?.get(String::class.java.name) as String
    }

    override fun loadData() {
        super.loadData()
        // Assigning the id is the request itself; the answer comes back through
        // getCullingByIdSuccess, which is observed below.
        viewModel.getCullingById.value = commentId
    }

    override fun observeData() {
        super.observeData()
        viewModel.getCullingByIdSuccess.observe(this, this::renderCullingById)
        viewModel.commentSubFormSuccess.observe(this, this::getCommentSubFormSuccess)
        viewModel.productLikeReviewSuccess.observe(this, this::getProductLikeReviewSuccess)

    }

    override fun setListener() {
        super.setListener()
        // The keyboard's send action submits the reply, then closes the keyboard
        view!!.findViewById<KeyboardEditText>(R.id.etComment).setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEND) {
                viewModel.commentSubForm.apply {
                    // review_memo_id is reset to 0 before every submit, so each reply sent from
                    // this box carries the same value.
                    review_memo_id = 0
                    submit {
                        content = view!!.findViewById<KeyboardEditText>(R.id.etComment).text.toString()
                        // toInt throws NumberFormatException if the argument is not numeric, as
                        // does the like click below.
                        reviewId = commentId.toInt()
                    }
                }
                view!!.findViewById<KeyboardEditText>(R.id.etComment).onEditorAction(EditorInfo.IME_ACTION_DONE)
                // Returning true consumes the send action; every other action returns false and
                // keeps its default handling.
                return@setOnEditorActionListener true
            }
            false
        }

        view!!.findViewById<CustomToggleView>(R.id.btLike).setOnClickListener {
            viewModel.productLikeReview.value = commentId.toInt() to false
        }
        view!!.findViewById<CircleImageView>(R.id.ivAvatar).setOnClickListener {
            // Falls back to 0 when the review has not loaded yet.
            UserInfoFragment.show(this, carefullyChosen?.re_memNo ?: 0)
        }


    }


    private fun getCommentSubFormSuccess(@Suppress("UNUSED_PARAMETER") response: ReviewFormResponse?) {
        toast("评论成功")
        // The reply preview shows the current user's name and the sent text, which is read from
        // the box before the next line clears it.
        view!!.findViewById<LinearLayout>(R.id.llReplyLayout).show()
        view!!.findViewById<TextView>(R.id.tvReplyName).text = appCache.user?.username
        view!!.findViewById<TextView>(R.id.tvReplyContent).text = view!!.findViewById<KeyboardEditText>(R.id.etComment).text
        view!!.findViewById<KeyboardEditText>(R.id.etComment).setText("")
    }

    private fun getProductLikeReviewSuccess(review: Review?) {
        // A null response leaves the count and the toggle as they were.
        review?.let {
            view!!.findViewById<TextView>(R.id.tvLikeNumber).text = it.heart_cnt.toString()
            view!!.findViewById<CustomToggleView>(R.id.btLike).setSelector(it.is_heart)
        }
    }


    private fun renderCullingById(result: CarefullyChosen?) {
        // The loading flag is cleared even when the result is null, so a failed lookup does not
        // leave the spinner showing.
        viewModel.loading.value = false
        result?.let {
            carefullyChosen = result
            view!!.findViewById<CircleImageView>(R.id.ivAvatar).setAvatarUser("https://api.cosmetics.example${result.mem_FilePath}${result.mem_SaveFileNm}")
            view!!.findViewById<TextView>(R.id.tvNickName).text = result.mem_Nick
            view!!.findViewById<TextView>(R.id.tvLabel).text = result.mem_skin_type
            view!!.findViewById<ScaleRatingBar>(R.id.ratingBar).rating = result.pro_AvgGrade
            view!!.findViewById<TextView>(R.id.tvDate).text = result.re_RegDt
            view!!.findViewById<TextView>(R.id.tvContent).text = result.re_Goods

            // Each render builds a new adapter bound to rvImage.
            val imageAdapter = ImageReviewAdapter(view!!.findViewById<RecyclerView>(R.id.rvImage), this.appActivity!!)
            val reviewImages = arrayListOf<String>()
            // One full image address is built per saved file name, using the review's file path as
            // prefix. With two file names this gives two entries, and an empty list hides the
            // image strip on the next lines.
            result.re_SaveFile.forEach { image ->
                reviewImages.add("https://api.cosmetics.example/${result.re_FilePath}${image}")
            }
            imageAdapter.submitList(reviewImages)
            show(reviewImages.isNotEmpty(), view!!.findViewById<RecyclerView>(R.id.rvImage))
            // The skin-type label is hidden when the value is null or empty.
            show(!TextUtils.isEmpty(result.mem_skin_type), view!!.findViewById<TextView>(R.id.tvLabel))
            view!!.findViewById<AppImageView>(R.id.ivProductImage).setImageUrl("https://api.cosmetics.example${result.pro_FilePath}${result.pro_SaveFileNm}")
            view!!.findViewById<TextView>(R.id.tvBrandName).text = result.pro_BrandNm
            view!!.findViewById<TextView>(R.id.tvProductName).text = result.pro_ProductNm
            // The first render shows re_LikeCnt through toWFormat, while later like results show
            // heart_cnt as a plain number.
            view!!.findViewById<TextView>(R.id.tvLikeNumber).text = result.re_LikeCnt.toWFormat()
            view!!.findViewById<CustomToggleView>(R.id.btLike).setSelector(result.is_like)
            // The hint names the author, so the reply box reads as a reply to them.
            view!!.findViewById<KeyboardEditText>(R.id.etComment).hint = "回复${result.mem_Nick}"

        }
    }
}
