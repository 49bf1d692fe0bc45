/*
 * Shows the signed-in user's product reviews in a paged, pull-to-refresh list, with the option to
 * delete a review or open its product. Loading and every reload go through refreshData, which
 * empties the adapter and asks the view model for offset 0; the success observer then fills the
 * adapter. mPosition and clickPostion remember the row last acted on, so delete results and events
 * from the product page land on that row. mAdapter is lateinit and assigned in initView, so the
 * listeners and observers rely on initView running first.
 */
package com.app.youzhuang.views.fragment.profile.creation

import android.app.Activity
import android.support.core.annotations.LayoutId
import android.support.core.extensions.observe

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.app.youzhuang.R
import com.app.youzhuang.app.AppFragment
import com.app.youzhuang.extensions.show
import com.app.youzhuang.viewmodels.ProductViewModel
import com.app.youzhuang.views.activity.LoginActivity
import com.app.youzhuang.views.adapters.MyCommentProductAdapter
import com.app.youzhuang.views.dialogs.DeleteDialog
import com.app.youzhuang.views.fragment.product.ProductFragment
import com.app.youzhuang.views.fragment.profile.UserInfoFragment
import com.app.youzhuang.widgets.DividerItemDecorator
import kotlinx.android.synthetic.main.fragment_my_comment_for_product.*

@LayoutId(R.layout.fragment_my_comment_for_product)
class MyCommentForProductFragment : AppFragment<ProductViewModel>() {
    private lateinit var mAdapter: MyCommentProductAdapter
    // Row index used by the delete-success observer; both a delete confirmation and an item click
    // overwrite it.
    var mPosition = 0

    // Lazy, so the dialog is built on first use, when a context exists.
    val deleteDialog by lazy { DeleteDialog(context!!) }
    override fun initView() {
        super.initView()
        mAdapter = MyCommentProductAdapter(rvComment, appActivity as Activity)

        val dividerDrawable = ContextCompat.getDrawable(context!!,R.drawable.divider)
        val dividerItemDecoration: RecyclerView.ItemDecoration = DividerItemDecorator(dividerDrawable!!)
        rvComment.addItemDecoration(dividerItemDecoration)
        refreshLayout.setColorSchemeColors(ContextCompat.getColor(context!!, R.color.colorPrimary))
    }

    override fun loadData() {
        super.loadData()
        refreshData()
    }

    override fun observeData() {
        super.observeData()
        viewModel.getMyProductReviewSuccess.observe(this) {
            // With no signed-in user the adapter is given "none" as the username.
            mAdapter.submit(it!!.reviews, appCache.user?.username ?: "none")
            // The empty-state layout is visible only while the adapter holds no rows.
            show(mAdapter.itemCount == 0, noneLayout)
        }
        viewModel.refreshLoading.observe(this) {
            refreshLayout.isRefreshing = it!!
            mAdapter.setLoading(it)
        }
        viewModel.productRemoveReviewSuccess.observe(this) { _ ->
            appInfoDialog.showWithMessage(R.string.text_delete_success)
            // The row comes from the index stored when the delete was confirmed, not from the
            // response.
            mAdapter.removeItem(mPosition)
        }

        // Patches the clicked row only if that index is still in range and its product_id matches
        // the event. is_store equal to 1 becomes true, and any other value becomes false.
        appEvent.rankProductLike.observe(this) {
            if (clickPostion != null && clickPostion!! < mAdapter.mItems.size) {
                if (mAdapter.mItems[clickPostion!!].product_id == it?.productId && it != null) {
                    mAdapter.items()[clickPostion!!].heart_cnt = it.numberFavorite
                    mAdapter.items()[clickPostion!!].is_store = it.is_store == 1
                    mAdapter.notifyDataSetChanged()
                }
            }
        }
        appEvent.releaseReviewsSuccess.observe(this) {
            refreshData()
        }
        // A review added or deleted on the product page opened from this list reloads it.
        appEvent.productCommentSuccess.observe(this) {
            if (clickPostion != null && clickPostion!! < mAdapter.mItems.size && mAdapter.mItems[clickPostion!!].product_id == it?.first) refreshData()
        }
    }

    private var clickPostion: Int? = null
    override fun setListener() {
        super.setListener()
        refreshLayout.setOnRefreshListener { refreshData() }
        // Offset-based paging, 10 reviews per page
        mAdapter.setOnLoadMoreListener { page, _ -> viewModel.getMyProductReview.value = (page - 1) * 10 }
        mAdapter.setOnMoreClickListener { pos, item ->
            deleteDialog.show(R.string.text_delete_a_comment) {
                // The position is stored before the request is sent, so the success observer
                // removes this row.
                mPosition = pos; viewModel.productRemoveReview.value = item.review_id to false
            }
        }
        mAdapter.setOnItemClickListener { pos, item ->
            mPosition = pos
            clickPostion = pos
            // Without a user, the login screen opens instead, but both positions are still
            // recorded.
            if (appCache.user == null) LoginActivity.showClose(this) else ProductFragment.show(this, item.product_id)
        }
        mAdapter.setOnAvatarClickListener {
            UserInfoFragment.show(this, it)
        }
    }

    private fun refreshData() {
        // The adapter is cleared first, so the offset-0 result replaces the old rows instead of
        // being appended to them.
        mAdapter.clear()
        viewModel.getMyProductReview.value = 0
    }
}
