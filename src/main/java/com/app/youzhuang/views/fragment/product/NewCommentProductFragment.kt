/*
 * Builds the review screen for one product: a header from the Product argument, keyword chips from
 * the server, a rating label, four photo slots and a character counter. Choices are held in fields
 * (the selected keyword ids and the slot-to-path map) and are read only when Submit fills
 * viewModel.reviewForm. The keyword and save answers come back through the observers. A successful
 * save broadcasts the product id, may close the product picker, and shows a message whose confirm
 * navigates back.
 */
package com.app.youzhuang.views.fragment.product

import android.support.core.annotations.LayoutId
import android.support.core.extensions.call
import android.support.core.extensions.observe
import android.support.core.extensions.toBundle
import android.support.core.functional.Navigable
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.app.youzhuang.R
import com.app.youzhuang.annotations.ActionBarOptions
import com.app.youzhuang.annotations.MainBottomBarOption
import com.app.youzhuang.app.AppFragment
import com.app.youzhuang.extensions.hide
import com.app.youzhuang.extensions.navigate
import com.app.youzhuang.extensions.navigateUp
import com.app.youzhuang.extensions.show
import com.app.youzhuang.models.Product
import com.app.youzhuang.viewmodels.ProductViewModel
import com.app.youzhuang.views.dialogs.PhotoPickerDialog
import com.app.youzhuang.widgets.image.AppImageView
import kotlinx.android.synthetic.main.fragment_comment_product.*
import kotlinx.android.synthetic.main.item_keyword.view.*
import java.io.File

/**
 * Write a review of the product handed to [show]: rating, keywords, up to four photos and text,
 * sent as one ReviewForm. On success the product lists count one more review, the product picker
 * (NewSearchCategoryFragment), when the review was started from it, closes through
 * releaseReviewsSuccess, and this screen goes back.
 */
@ActionBarOptions(back = true, title = R.string.text_comment, visible = true, visibleHome = false)
@MainBottomBarOption(visible = false)
@LayoutId(R.layout.fragment_comment_product)
class NewCommentProductFragment : AppFragment<ProductViewModel>() {

    companion object {
        fun show(nav: Navigable, product: Product) = nav.navigate(R.id.newCommentProductFragment, product.toBundle())
    }

    /**
     * Read lazily from the arguments under the Product class name; if nothing is stored there, the
     * non-null cast throws on first use.
     */
    private val mProduct by lazy { arguments?.get(Product::class.java.name) as Product }

    // Selected keyword ids; mKeywordIDList holds the ids in chip order
    private val mKeywords = arrayListOf<String>()
    private var mKeywordIDList: List<String> = arrayListOf()

    // Picked image paths by photo slot (1-4), sorted so the files go up in slot order
    private val mImageList = sortedMapOf<Int, String>()

    private val photoPickerDialog by lazy { PhotoPickerDialog(requireContext()) }

    override fun initView() {
        super.initView()
        ivProductImage.setImageUrlHolder("https://api.shop.example" + mProduct.filePath + mProduct.fileName, R.drawable.default_product)
        tvProductName.text = mProduct.productName
        tvBrandName.text = mProduct.brandName
    }

    override fun loadData() {
        super.loadData()
        viewModel.getReviewKeywords.call()
    }

    override fun observeData() {
        super.observeData()
        viewModel.getReviewKeywordsSuccess.observe(this) {
            // Keys and values of one map iterate in the same order, so the chip built at index i
            // stands for the id at index i here.
            mKeywordIDList = it?.keywords?.keys?.toList() ?: listOf()
            addKeywordView(it?.keywords?.values?.toList() ?: listOf())
        }
        viewModel.saveReviewProductSuccess.observe(this) {
            // Tells listening screens that this product gained a review; the pair is the product
            // id and true.
            appEvent.productCommentSuccess.value = mProduct.productId to true
            // The release event fires only when the screen below is the product picker, so a
            // review started anywhere else leaves other screens alone.
            if (navController.previousBackStackEntry?.destination?.id == R.id.newSearchCategoryFragment) appEvent.releaseReviewsSuccess.call()
            appInfoDialog.setMessage("评论成功") { navigateUp() }
        }
    }

    private fun addKeywordView(keywords: List<String>) {
        // Cleared first so a second keyword answer replaces the chips instead of adding to them.
        keywordLayout.removeAllViews()
        val spacing = resources.getDimension(R.dimen.size_5).toInt()
        keywords.forEachIndexed { i, keyword ->
            val view = LayoutInflater.from(context).inflate(R.layout.item_keyword, null)
            view.tvKeyword.text = keyword
            setKeywordSelected(view.tvKeyword, false)
            view.tvKeyword.setOnClickListener {
                val id = mKeywordIDList[i]
                // Each tap toggles the id, so it is never stored twice, and the chip's look then
                // follows the list.
                if (mKeywords.contains(id)) mKeywords.remove(id) else mKeywords.add(id)
                setKeywordSelected(it as TextView, mKeywords.contains(id))
            }
            keywordLayout.addView(view, ViewGroup.LayoutParams(spacing, spacing))
        }
    }

    private fun setKeywordSelected(view: TextView, selected: Boolean) {
        view.setBackgroundResource(if (selected) R.drawable.bg_button_stroke_bittersweet else R.drawable.bg_textview_corner_grey_white)
        view.setTextColor(ContextCompat.getColor(requireContext(), if (selected) R.color.bittersweet else R.color.gray))
    }

    override fun setListener() {
        super.setListener()
        ratingBar.setOnRatingChangeListener { _, rating, _ ->
            tvRate.text = when (rating.toInt()) {
                2 -> "有点失望"
                3 -> "一般般"
                4 -> "好用"
                5 -> "强力推荐！超好用"
                else -> "不好用"
            }
        }

        listOf<Pair<AppImageView, Button>>(ivPhoto1 to btClear1, ivPhoto2 to btClear2, ivPhoto3 to btClear3, ivPhoto4 to btClear4)
            .forEachIndexed { i, (photo, clear) ->
                photo.setOnClickListener {
                    photoPickerDialog.show { path ->
                        clear.show()
                        photo.setImageFile(File(path))
                        // Slots are keyed 1 to 4 from the list index, so picking slot 3 and then
                        // slot 1 still sends slot 1's file first. Picking again in the same slot
                        // overwrites its path.
                        mImageList[i + 1] = path
                    }
                }
                clear.setOnClickListener {
                    photo.setImageResource(R.drawable.ic_camera_24)
                    clear.hide()
                    // Removing the key drops this photo from the upload, and the other slots keep
                    // their numbers.
                    mImageList.remove(i + 1)
                }
            }

        btSubmit.setOnClickListener {
            // The form is filled from the current state on every tap: the rating comes straight
            // from the bar as a float, and the type comes from the product.
            viewModel.reviewForm.submit {
                product_id = mProduct.productId
                content = etComment.text.toString()
                files = mImageList.values.toList()
                keyword_id = ArrayList(mKeywords)
                grade = ratingBar.rating
                type = mProduct.commentType
            }
        }

        etComment.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Shows how many of the 500 characters remain, so 120 typed characters gives
                // 380/500.
                tvNumberText.text = "${500 - s.toString().length}/500"
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })
    }
}
