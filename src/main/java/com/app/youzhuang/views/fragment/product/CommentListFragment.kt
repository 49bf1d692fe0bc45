/*
 * Shows the reviews of one product in a refreshable, paged list and lets the user like, delete,
 * report and reply to them, either inline or inside a reply dialog that lists one review's
 * sub-comments. Click listeners first record the target row in mPosition, mReplyPosition and
 * replyTopicComment, then push a request into a ProductViewModel field; the matching observer
 * later reads those same fields to patch the adapter or the dialog. isReplyDialogShow, kept by the
 * dialog's show and dismiss listeners, decides whether a result is applied to the main list or to
 * the dialog. Every call to refreshData clears the adapter and asks for offset 0 in the spinner's
 * sort order.
 */
package com.app.youzhuang.views.fragment.product

import android.app.Activity
import android.support.core.annotations.LayoutId
import android.support.core.extensions.observe
import android.support.core.extensions.showKeyboard
import android.support.core.extensions.toBundle
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.AdapterView

import androidx.core.content.ContextCompat

import com.app.youzhuang.R
import com.app.youzhuang.annotations.ActionBarOptions
import com.app.youzhuang.annotations.MainBottomBarOption
import com.app.youzhuang.app.AppFragment
import com.app.youzhuang.extensions.hide
import com.app.youzhuang.extensions.navigate
import com.app.youzhuang.extensions.show
import com.app.youzhuang.models.Review
import com.app.youzhuang.viewmodels.ProductViewModel
import com.app.youzhuang.views.activity.LoginActivity
import com.app.youzhuang.views.adapters.ProductCommentAdapter
import com.app.youzhuang.views.dialogs.DeleteDialog
import com.app.youzhuang.views.dialogs.ProductReplyDialog
import com.app.youzhuang.views.fragment.community.ReportCommentFragment
import com.app.youzhuang.views.fragment.profile.UserInfoFragment
import com.app.youzhuang.widgets.KeyboardEditText

import android.support.core.functional.Navigable

import kotlinx.android.synthetic.main.fragment_comment_list.*

@LayoutId(R.layout.fragment_comment_list)
@ActionBarOptions(back = true, visible = true, visibleHome = false, title = R.string.title_review_of_user)
@MainBottomBarOption(visible = false)
class CommentListFragment : AppFragment<ProductViewModel>() {

    // Read lazily from the argument stored under the boxed Integer class name; the cast throws if
    // that argument is absent.
    private val mProductID: Int by lazy { arguments?.get(Int::class.javaObjectType.name) as Int }
    // Row index of the last liked, deleted or reported item, read later by the result observers;
    // -1 inside the dialog means the topic comment.
    private var mPosition: Int? = null
    private var mReplyUserId: Int? = null
    private var mReplyCommentId: Int? = null
    // Created in initView, so setListener and the observers must run after it.
    private lateinit var mAdapter: ProductCommentAdapter
    private val deleteDialog: DeleteDialog by lazy { DeleteDialog(context!!) }
    private var isReplyDialogShow = false
    private val productReplyDialog: ProductReplyDialog by lazy { ProductReplyDialog(this) }
    private var replyTopicComment: Review? = null
    // Main-list index of the review whose replies are open in the dialog, used to copy reply
    // counts back to that row.
    private var mReplyPosition: Int? = null

    override fun initView() {
        super.initView()
        mAdapter = ProductCommentAdapter(rvComment, appActivity as Activity)
        refreshLayout.setColorSchemeColors(ContextCompat.getColor(context!!, R.color.colorPrimary))
    }

    override fun loadData() {
        super.loadData()
        refreshData()
    }

    override fun observeData() {
        super.observeData()
        // Only a payload of 1 triggers a reload; other values are ignored.
        appEvent.reportSuccess.observe(this) { productID ->
            if (productID == 1)
                refreshData()
        }
        viewModel.reviewListFormSuccess.observe(this) { data ->
            mAdapter.submit(data!!.reviews, appCache.user?.username ?: "none")
        }

        viewModel.productRemoveReviewSuccess.observe(this) {
            if (!isReplyDialogShow) {
                appEvent.productCommentSuccess.value = mProductID to false
                mAdapter.removeItem(mPosition ?: 0)
            } else {
                // Decrements the topic comment's reply count, e.g. 3 becomes 2, then mirrors it
                // into the matching main-list row so both views agree.
                replyTopicComment?.re_MemoCnt = replyTopicComment?.re_MemoCnt?.minus(1) ?: (0 - 1)
                mAdapter.items().get(mReplyPosition!!).re_MemoCnt = replyTopicComment?.re_MemoCnt ?: 0
                mAdapter.notifyDataSetChanged()
                // The dialog drops the sub-comment at mPosition and shows the new count.
                productReplyDialog.removeCommentSuccess(mPosition ?: 0, replyTopicComment?.re_MemoCnt ?: 0)
            }
        }

        viewModel.productLikeReviewSuccess.observe(this) {
            if (mPosition != null)
                if (!isReplyDialogShow)
                    // Outside the dialog the like result updates the main-list row that was
                    // tapped.
                    mAdapter.updateLike(mPosition ?: 0, it!!.is_heart, it.heart_cnt)
                else {
                    // -1 marks the topic comment shown at the top of the reply dialog
                    if (mPosition == -1)
                        // Liking the topic comment inside the dialog must also update its row in
                        // the main list.
                        mAdapter.updateLike(mReplyPosition ?: 0, it!!.is_heart, it.heart_cnt)
                    productReplyDialog.notifyHeartSetChanged(mPosition
                            ?: -1, it!!)

                }
        }
        viewModel.reviewCommentSubListSuccess.observe(this) {
            if (it != null)
                productReplyDialog.setData(it, appCache.user?.username ?: "none")
        }
        viewModel.commentSubFormSuccess.observe(this) {
            if (!isReplyDialogShow) {
                // An inline reply was posted, so the reply target is cleared and the input box
                // reset before the list reloads.
                if (mReplyCommentId != null && mReplyUserId != null) {
                    mReplyCommentId = null
                    mReplyUserId = null
                    etReplyComment.setHint(R.string.text_reply)
                    etReplyComment.setText("")
                    layoutReplyComment.hide()
                }

                refreshData()
            } else {
                // Inside the dialog a new sub-comment raises the topic's reply count, e.g. 2
                // becomes 3, mirrors it to the main list, then reloads the dialog's sub-comments.
                replyTopicComment?.re_MemoCnt = replyTopicComment?.re_MemoCnt?.plus(1)
                        ?: (0 + 1)
                mAdapter.items().get(mReplyPosition!!).re_MemoCnt = replyTopicComment?.re_MemoCnt ?: 0
                mAdapter.notifyDataSetChanged()
                productReplyDialog.commentSuccess()
                productReplyDialog.getSubCommentList(replyTopicComment)
            }
        }
        viewModel.refreshLoading.observe(this) {
            refreshLayout.isRefreshing = it!!
            mAdapter.setLoading(it)
        }
    }

    private fun refreshData() {
        // Clearing first keeps old rows from mixing with the fresh first page.
        mAdapter.clear()
        viewModel.reviewListForm.submit {
            product_id = mProductID
            // Spinner position 0 sends 1; any other position sends -1.
            orderby_like = if (spSort.selectedItemPosition == 0) 1 else -1
            offset = 0
        }
    }

    override fun setListener() {
        super.setListener()
        refreshLayout.setOnRefreshListener { refreshData() }
        // These two listeners keep isReplyDialogShow in step with the dialog, which routes like,
        // delete and post results.
        productReplyDialog.setOnDismissListener {
            isReplyDialogShow = false
        }

        productReplyDialog.setOnShowListener {
            isReplyDialogShow = true
        }
        mAdapter.setOnAvatarClickListener { UserInfoFragment.show(this, it) }
        productReplyDialog.setOnAvatarClickListener {
            productReplyDialog.dismiss()
            UserInfoFragment.show(this, it)
        }
        // Opening the replies stores the position twice, because mPosition is later overwritten by
        // actions inside the dialog while mReplyPosition must keep pointing at the topic row.
        mAdapter.setOnLoadMoreClickListener { position, comment ->
            mPosition = position
            mReplyPosition = position
            replyTopicComment = comment
            productReplyDialog.show(comment)
        }
        mAdapter.setOnHeartClickListener { position, id, _ ->
            mPosition = position
            // The position is stored even when the user is sent to login instead of liking.
            if (appCache.user == null) LoginActivity.showClose(this)
            else viewModel.productLikeReview.value = id to false
        }

        productReplyDialog.setOnHeartClickListener { position, id, _ ->
            mPosition = position
            if (appCache.user == null) LoginActivity.showClose(this)
            else viewModel.productLikeReview.value = id to (position != -1)
        }
        // Stores the review and member being answered and opens the inline input with a hint built
        // from the member's nickname.
        mAdapter.setOnReplyClickListener { position, item, _ ->
            mReplyCommentId = item.review_id
            mReplyUserId = item.mem_id
            layoutReplyComment.show()
            etReplyComment.setText("")
            etReplyComment.hint = String.format(getString(R.string.text_reply_format), item.mem_nick)
            etReplyComment.requestFocus()
            etReplyComment.showKeyboard(true)
        }
        productReplyDialog.setOnDeleteClickListener { position, reviewId ->
            this.deleteDialog.show(R.string.text_delete_a_comment) {
                // mPosition is set only once the user confirms, so cancelling leaves the earlier
                // value in place.
                mPosition = position
                // true marks a delete requested from the dialog; the main list sends false.
                viewModel.productRemoveReview.value = reviewId to true
            }
        }
        mAdapter.setOnDeleteClickListener { position, id ->
            this.deleteDialog.show(R.string.text_delete_a_comment) {
                mPosition = position
                viewModel.productRemoveReview.value = id to false
            }
        }
        mAdapter.setOnReportClickListener { position, item ->
            mPosition = position
            deleteDialog.show(R.string.text_report_a_comment,
                    R.string.text_report) {
                // On confirmation the reported review is passed to the report screen under the key
                // "review".
                ReportCommentFragment.show(this, "review" to item)
            }
        }
        mAdapter.setOnLoadMoreListener { page, i ->
            viewModel.reviewListForm.submit {
                product_id = mProductID
                // Pages are counted from 1 in steps of 10: page 1 gives offset 0, page 3 gives
                // offset 20.
                offset = (page - 1) * 10
                orderby_like = if (spSort.selectedItemPosition == 0) 1 else -1

            }
        }
        // Pressing back on the keyboard drops the reply target and hides the input, the same reset
        // that losing focus does below.
        etReplyComment.setListener(object : KeyboardEditText.Listener {
            override fun onImeBack(editText: KeyboardEditText) {
                layoutReplyComment.hide()
                mReplyCommentId = null
                mReplyUserId = null
                etReplyComment.setHint(R.string.text_reply)
            }
        })
        etReplyComment.setOnFocusChangeListener { v, hasFocus ->
            if (!hasFocus) {
                layoutReplyComment.hide()
                mReplyCommentId = null
                mReplyUserId = null
                etReplyComment.setHint(R.string.text_reply)
            }
        }
        etReplyComment.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEND) {
                // Send only posts when a reply target is set; the action is consumed either way so
                // the keyboard gets no further handling.
                if (mReplyCommentId != null && mReplyUserId != null) {
                    // Reset before submitting so the post is sent as a reply to the review itself.
                    viewModel.commentSubForm.review_memo_id = 0
                    viewModel.commentSubForm.submit {
                        content = "${etReplyComment.text}"
                        reviewId = mReplyCommentId ?: 0
                    }
                    // Fires the done action on the field after posting.
                    etReplyComment.onEditorAction(EditorInfo.IME_ACTION_DONE)
                }
                true
            } else false
        }
        spSort.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onNothingSelected(parent: AdapterView<*>?) {

            }

            // Any change of sort order reloads the list from the first page.
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                refreshData()
            }
        }
    }

    companion object {
        /**
         * Opens this screen with the product ID packed into the argument bundle that mProductID
         * reads.
         */
        fun show(nav: Navigable, productID: Int) {
            nav.navigate(R.id.commentListFragment, productID.toBundle())
        }
    }
}
