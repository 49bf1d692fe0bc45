/*
 * Fragment screen for writing a product review, fed a DProduct through its arguments. loadData
 * asks the view model for review keywords, and the observer turns them into tappable chips whose
 * indices map to keyword IDs kept in mKeywordIDList. Chip taps add or remove IDs in mKeywords, and
 * the four photo slots add or remove paths in mImageList. The submit button reads both
 * collections, the comment text and the rating into viewModel.reviewForm. A save success then
 * shows a dialog that leads back to the previous screen.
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
import com.app.youzhuang.models.DProduct
import com.app.youzhuang.viewmodels.ProductViewModel
import com.app.youzhuang.views.dialogs.PhotoPickerDialog

import kotlinx.android.synthetic.main.fragment_comment_product.*
import kotlinx.android.synthetic.main.item_keyword.view.*

import java.io.File

@ActionBarOptions(back = true, title = R.string.text_comment, visible = true, visibleHome = false)
@MainBottomBarOption(visible = false)
@LayoutId(R.layout.fragment_comment_product)
class CommentProductFragment : AppFragment<ProductViewModel>() {

    /**
     * The fragment must be opened with a DProduct argument, as show() does; if it is missing, the
     * cast throws on first access, which happens in initView.
     */
    internal val mProduct by lazy { arguments?.get(DProduct::class.java.name) as DProduct }

    /**
     * Holds the IDs of the selected keywords, not their display text, and is sent as keyword_id on
     * submit.
     */
    internal val mKeywords = arrayListOf<String>()
    /**
     * Keyword IDs in the same index order as the chips, so a chip's tag indexes straight into this
     * list.
     */
    private var mKeywordIDList: List<String> = arrayListOf()

    // Picked image paths keyed by photo slot (1-4)
    internal val mImageList = hashMapOf<Int, String>()

    /**
     * One dialog is shared by all four photo slots; context!! requires the fragment to be attached
     * when it is first used.
     */
    internal val photoPickerDialog by lazy { PhotoPickerDialog(context!!) }

    override fun initView() {
        super.initView()

        // The URL is plain concatenation of the host, filePath and fileName, and default_product
        // is the holder image.
        ivProductImage.setImageUrlHolder("https://api.reviews.example" + mProduct.filePath + mProduct.fileName, R.drawable.default_product)
        tvProductName.text = mProduct.name
        tvBrandName.text = mProduct.brand
    }

    override fun loadData() {
        super.loadData()

        // The response arrives asynchronously through getReviewKeywordsSuccess in observeData.
        viewModel.getReviewKeywords.call()
    }

    override fun observeData() {
        super.observeData()

        viewModel.getReviewKeywordsSuccess.observe(this) {
            // A null response or null keyword map gives empty lists, so no chips are drawn.
            val keywordIDs = it?.keywords?.keys?.toMutableList() ?: arrayListOf()
            mKeywordIDList = keywordIDs

            // Keys and values of the same map iterate in matching order, so the chip at index i
            // corresponds to the ID at index i.
            val keywords = it?.keywords?.values?.toMutableList() ?: arrayListOf()
            addKeywordView(keywords)
        }

        viewModel.saveReviewProductSuccess.observe(this) {
            // The lambda given with the message runs navigateUp to leave the screen.
            appInfoDialog.setMessage("评论成功") { navigateUp() }
        }
    }

    private fun addKeywordView(keywords: List<String>) {
        // Clearing first keeps a repeated keyword result from adding duplicate chips.
        keywordLayout.removeAllViews()

        val dimensionPixelSize = resources.getDimension(R.dimen.size_5).toInt()

        keywords.forEachIndexed { i, keyword ->
            val view = LayoutInflater.from(context).inflate(R.layout.item_keyword, null)
            view.tvKeyword.text = keyword
            // The index is stored as the tag so the click listener can find the chip's keyword ID.
            view.tvKeyword.tag = i
            view.tvKeyword.setBackgroundResource(R.drawable.bg_textview_corner_grey_white)
            view.tvKeyword.setTextColor(ContextCompat.getColor(context!!, R.color.gray))
            view.tvKeyword.setOnClickListener {
                // Toggles the selection: for example, if the chip at index 2 has ID "7", the first
                // tap adds "7" and styles the chip bittersweet, and a second tap removes it and
                // restores the grey style.
                if (mKeywords.contains(mKeywordIDList[it.tag as Int])) {
                    mKeywords.remove(mKeywordIDList[it.tag as Int])
                    (it as TextView).setBackgroundResource(R.drawable.bg_textview_corner_grey_white)
                    it.setTextColor(ContextCompat.getColor(context!!, R.color.gray))
                    mKeywords.remove(mKeywordIDList[it.tag as Int])
                } else {
                    mKeywords.add(mKeywordIDList[it.tag as Int])
                    (it as TextView).setBackgroundResource(R.drawable.bg_button_stroke_bittersweet)
                    it.setTextColor(ContextCompat.getColor(context!!, R.color.bittersweet))
                }
            }
            // PredicateLayout reads these params as the gaps after each chip: size_5 right and below.
            keywordLayout.addView(view, ViewGroup.LayoutParams(dimensionPixelSize, dimensionPixelSize))
        }
    }

    override fun setListener() {
        super.setListener()

        ratingBar.setOnRatingChangeListener { ratingBar, rating, fromUser ->
            tvRate.text = when (rating.toInt()) {
                2 -> "有点失望"
                3 -> "一般般"
                4 -> "好用"
                5 -> "强力推荐！超好用"
                else -> "不好用"
            }
        }

        // The picker callback gets a file path, reveals the clear button, previews the file and
        // stores the path under slot 1; picking again replaces that entry.
        ivPhoto1.setOnClickListener {
            photoPickerDialog.show {
                btClear1.show()
                ivPhoto1.setImageFile(File(it))
                mImageList[1] = it
            }
        }

        ivPhoto2.setOnClickListener {
            photoPickerDialog.show {
                btClear2.show()
                ivPhoto2.setImageFile(File(it))
                mImageList[2] = it
            }
        }

        ivPhoto3.setOnClickListener {
            photoPickerDialog.show {
                btClear3.show()
                ivPhoto3.setImageFile(File(it))
                mImageList[3] = it
            }
        }

        ivPhoto4.setOnClickListener {
            photoPickerDialog.show {
                btClear4.show()
                ivPhoto4.setImageFile(File(it))
                mImageList[4] = it
            }
        }

        // Clearing restores the camera icon and drops slot 1's path, so it is no longer submitted.
        btClear1.setOnClickListener {
            ivPhoto1.setImageResource(R.drawable.ic_camera_24)
            btClear1.hide()
            mImageList.remove(1)
        }

        btClear2.setOnClickListener {
            ivPhoto2.setImageResource(R.drawable.ic_camera_24)
            btClear2.hide()
            mImageList.remove(2)
        }

        btClear3.setOnClickListener {
            ivPhoto3.setImageResource(R.drawable.ic_camera_24)
            btClear3.hide()
            mImageList.remove(3)
        }

        btClear4.setOnClickListener {
            ivPhoto4.setImageResource(R.drawable.ic_camera_24)
            btClear4.hide()
            mImageList.remove(4)
        }

        btSubmit.setOnClickListener {
            viewModel.reviewForm.submit {
                product_id = mProduct.id
                content = etComment.text.toString()
                // HashMap values are not kept in slot order, so the file order may differ from the
                // on-screen order.
                files = mImageList.values.toMutableList()
                keyword_id = mKeywords
                grade = ratingBar.rating
            }
        }

        etComment.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Shows the remaining characters against 500, e.g. 120 typed characters give
                // "380/500".
                tvNumberText.text = "${500 - s.toString().length}/500"
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
    }

    companion object {
        /**
         * Bundles the product for the destination, which reads it back in mProduct.
         */
        fun show(nav: Navigable, product: DProduct) = nav.navigate(R.id.commentProductFragment, product.toBundle())
    }
}
