/*
 * Shows a paged list of comments for one rank category and keeps a reply dialog in step with it.
 * Loading works by setting getBoutique to the category's oneDep paired with an item offset. The
 * view model's success LiveData then fill the adapter, show the empty layout or update the dialog.
 * Click handlers first record which row was acted on in mPosition, replyRowPosition and
 * replyTopicComment. The success observers read those fields later, so each request must follow
 * the click that set them.
 */
package com.app.youzhuang.views.fragment.circle

import android.app.Activity
import android.support.core.annotations.LayoutId
import android.support.core.extensions.observe
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.app.youzhuang.R
import com.app.youzhuang.app.AppFragment
import com.app.youzhuang.extensions.show
import com.app.youzhuang.models.CarefullyChosen
import com.app.youzhuang.models.Product
import com.app.youzhuang.models.RankCategory
import com.app.youzhuang.viewmodels.ProductViewModel
import com.app.youzhuang.views.activity.LoginActivity
import com.app.youzhuang.views.adapters.CircleCommentAdapter
import com.app.youzhuang.views.dialogs.CircleCommentDialog
import com.app.youzhuang.views.dialogs.DeleteDialog
import com.app.youzhuang.views.fragment.product.NewCommentProductFragment
import com.app.youzhuang.views.fragment.product.ProductFragment
import com.app.youzhuang.views.fragment.profile.UserInfoFragment

@LayoutId(R.layout.fragment_circle_comment)
class CircleCommentFragment : AppFragment<ProductViewModel>() {

    private var clickPostion: Int? = null

    /**
     * The arguments must hold a RankCategory under the class name key; otherwise the non-null cast
     * throws on first access.
     */
    private val mCategory: RankCategory by lazy {
        arguments?.get(RankCategory::class.java.name) as RankCategory
    }
    private lateinit var mAdapter: CircleCommentAdapter
    private val deleteDialog: DeleteDialog by lazy { DeleteDialog(context!!) }
    private val productReplyDialog: CircleCommentDialog by lazy { CircleCommentDialog(this) }
    private var replyTopicComment: CarefullyChosen? = null
    /**
     * Row last acted on in either the main list or the dialog; the like and remove observers use
     * it to choose which row to update.
     */
    var mPosition = 0
    /**
     * Main-list row whose reply dialog is open; the reply count changes are copied back onto this
     * row.
     */
    private var replyRowPosition = 0
    /**
     * Kept in step by the dialog's show and dismiss listeners; decides whether a like result
     * updates the dialog or the main list.
     */
    private var isReplyDialogShow = false

    override fun initView() {
        super.initView()
        // Built here because it is lateinit, so initView must run before setListener and
        // observeData touch mAdapter.
        mAdapter = CircleCommentAdapter(
            requireView().findViewById<RecyclerView>(R.id.rvComment),
            appActivity as Activity
        )
        requireView().findViewById<SwipeRefreshLayout>(R.id.refreshLayout).setColorSchemeColors(
            ContextCompat.getColor(
                context!!,
                R.color.colorPrimary
            )
        )
    }

    override fun onFragmentResumed() {
        super.onFragmentResumed()
        refreshData()
    }


    override fun observeData() {
        super.observeData()
        viewModel.run {
            getBoutiqueSuccess.observe(this@CircleCommentFragment) {
                // When nobody is logged in, "none" is passed in place of a username.
                mAdapter.submit(
                    it!!.list, appCache.user?.username ?: "none"
                )
                (mAdapter.itemCount == 0).show(requireView().findViewById<LinearLayout>(R.id.noneLayout))
            }
            refreshLoading.observe(this@CircleCommentFragment) {
                requireView().findViewById<SwipeRefreshLayout>(R.id.refreshLayout).isRefreshing = it!!
                // The adapter also receives the loading flag, alongside the refresh spinner.
                mAdapter.setLoading(it)
            }
            reviewCommentSubListSuccess.observe(this@CircleCommentFragment){
                if (it != null){
                    productReplyDialog.setData(it, appCache.user?.username?:"none")
                }
            }
            commentSubFormSuccess.observe(this@CircleCommentFragment) {
                // The count on the reply target is raised by one, then copied onto the row at
                // replyRowPosition so the main list shows the new reply count; with no target the count
                // becomes 0.
                replyTopicComment?.re_ReportCnt = replyTopicComment?.re_ReportCnt?.plus(1) ?: 0
                mAdapter.items()[replyRowPosition].re_ReportCnt = replyTopicComment?.re_ReportCnt ?: 0
                mAdapter.notifyDataSetChanged()
                productReplyDialog.commentSuccess()
                productReplyDialog.getSubCommentList(replyTopicComment)
            }
            productRemoveReviewSuccess.observe(this@CircleCommentFragment) {
                // The count on the reply target drops by one after a removal and is mirrored onto
                // the row at replyRowPosition.
                replyTopicComment?.re_ReportCnt = replyTopicComment?.re_ReportCnt?.minus(1) ?: 0
                mAdapter.items()[replyRowPosition].re_ReportCnt = replyTopicComment?.re_ReportCnt ?: 0
                mAdapter.notifyDataSetChanged()
                productReplyDialog.removeCommentSuccess(
                    mPosition,
                    replyTopicComment?.re_ReportCnt ?: 0
                )
            }
            // The same LiveData serves likes from both lists, so the dialog's visibility picks the
            // target row set.
            productLikeReviewSuccess.observe(this@CircleCommentFragment) {
                if (isReplyDialogShow) {
                    productReplyDialog.notifyHeartSetChanged(mPosition, it!!)
                } else {
                    mAdapter.updateLike(mPosition, it!!.is_heart, it.heart_cnt)
                }
            }
        }
        // A published review triggers a full reload from offset 0.
        appEvent.releaseReviewsSuccess.observe(this) { refreshData() }
    }


    override fun setListener() {
        super.setListener()
        requireView().findViewById<SwipeRefreshLayout>(R.id.refreshLayout)
            .setOnRefreshListener { refreshData() }
        productReplyDialog.setOnDismissListener {
            isReplyDialogShow = false
        }
        productReplyDialog.setOnShowListener {
            isReplyDialogShow = true
        }
        // The offset is the count already loaded; with 20 items shown, the request is (oneDep,
        // 20).
        mAdapter.setOnLoadMoreListener { _, _ ->
            viewModel.getBoutique.value = mCategory.oneDep to mAdapter.itemCount
        }
        mAdapter.setOnItemClickListener { position, item ->
            mPosition = position
            clickPostion = position
            if (appCache.user == null)
                LoginActivity.showClose(this)
            else
                ProductFragment.show(this, item.pro_No)
        }
        mAdapter.setOnAvatarClickListener {
            UserInfoFragment.show(this, it to true)
        }
        productReplyDialog.setOnAvatarClickListener {
            productReplyDialog.dismiss()
            UserInfoFragment.show(this, it to true)
        }
        mAdapter.setOnHeartClickListener { position, item ->
            mPosition = position
            // The main list sends false as the second value, while the dialog sends true.
            if (appCache.user == null) LoginActivity.showClose(this@CircleCommentFragment) else viewModel.productLikeReview.value =
                item to false
        }
        productReplyDialog.setOnHeartClickListener { position, item ->
            mPosition = position
            if (appCache.user == null) LoginActivity.showClose(this@CircleCommentFragment) else viewModel.productLikeReview.value =
                item to true
        }
        mAdapter.setOnCommentClickListener { position, _ ->
            mPosition = position
            replyRowPosition = position
            // Kept as the reply target so the reply and remove observers can change its count and
            // reload its sub-list.
            replyTopicComment = mAdapter.getData()[position]
            productReplyDialog.show(replyTopicComment!!)
        }
        productReplyDialog.setOnDeleteClickListener { position, item ->
            deleteDialog.show(R.string.text_delete_a_comment) {
                mPosition = position
                viewModel.productRemoveReview.value = item to true
            }
        }
        mAdapter.setOnUsedClickListener { position, item ->
            val product = Product().apply {
                productId = item.pro_No
                filePath = item.pro_FilePath ?: ""
                fileName = item.pro_SaveFileNm ?: ""
                productName = item.pro_ProductNm ?: ""
                brandName = item.pro_BrandNm ?: ""
            }
            NewCommentProductFragment.show(this@CircleCommentFragment, product)
        }
    }

    private fun refreshData() {
        // Clearing first makes itemCount 0, so a list holding 35 items is requested again as
        // (oneDep, 0).
        mAdapter.clear()
        viewModel.getBoutique.value = mCategory.oneDep to mAdapter.itemCount
    }
}
