/*
 * Shows a paged list of the current user's product reviews, fetched through getMyProductReview,
 * with pull-to-refresh, like, delete and avatar actions. Each request is sent by assigning a value
 * to a view model property. Results come back through the observers set in observeData, which
 * update the adapter. mPosition carries the tapped row from a click listener to the matching
 * success observer, so it has to be set before the request goes out.
 */
package com.app.youzhuang.views.fragment.profile.creation

import android.support.core.annotations.LayoutId
import android.support.core.extensions.observe
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.app.youzhuang.R
import com.app.youzhuang.app.AppFragment
import com.app.youzhuang.viewmodels.ProductViewModel
import com.app.youzhuang.views.activity.LoginActivity
import com.app.youzhuang.views.adapters.PCommentAdapter
import com.app.youzhuang.views.dialogs.DeleteDialog
import com.app.youzhuang.views.fragment.profile.UserInfoFragment
import com.app.youzhuang.widgets.DividerItemDecorator
import kotlinx.android.synthetic.main.fragment_my_comment.*

@LayoutId(R.layout.fragment_my_comment)
class MyCommentFragment : AppFragment<ProductViewModel>() {

    // Built on first use from context!!, so showing it while the fragment is detached throws.
    private val deleteDialog: DeleteDialog by lazy { DeleteDialog(context!!) }

    private lateinit var mAdapter: PCommentAdapter
    // Holds only one index, so each like or delete response is applied to the row stored last.
    private var mPosition = 0

    override fun initView() {
        super.initView()
        // lateinit: every observer and listener below uses this adapter, so it must be assigned
        // here first.
        mAdapter = PCommentAdapter(rvComment, appActivity!!)
        val divider = ContextCompat.getDrawable(context!!, R.drawable.divider)
        val dividerItemDecoration: RecyclerView.ItemDecoration = DividerItemDecorator(divider!!)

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
            // The username goes to the adapter with the reviews, and is "none" when no user is
            // cached.
            mAdapter.submit(it!!.reviews, appCache.user?.username ?: "none")
        }
        viewModel.productLikeReviewSuccess.observe(this) {
            mAdapter.updateLike(mPosition, it!!.is_heart, it.heart_cnt)
        }
        viewModel.refreshLoading.observe(this) {
            refreshLayout.isRefreshing = it!!
            // Loading state is mirrored into the adapter as well as the swipe spinner.
            mAdapter.setLoading(it)
        }

        viewModel.productRemoveReviewSuccess.observe(this) {
            appInfoDialog.showWithMessage(R.string.text_delete_success)
            // Removes the row saved when the delete was confirmed.
            mAdapter.removeItem(mPosition)
        }
    }

    override fun setListener() {
        super.setListener()

        refreshLayout.setOnRefreshListener { refreshData() }

        // Pages hold 10 items, and the value sent is an offset: page 1 sends 0, and page 3 sends
        // 20.
        mAdapter.setOnLoadMoreListener { page, _ ->
            viewModel.getMyProductReview.value = ((page - 1) * 10)
        }

        mAdapter.setOnMoreClickListener { position, item ->
            deleteDialog.show(R.string.text_delete_a_comment) {
                // The position is saved only on confirm, so cancelling keeps the earlier value.
                mPosition = position
                viewModel.productRemoveReview.value = item.review_id to false
            }
        }

        mAdapter.setOnLikeClickListener { position, item ->
            mPosition = position
            if (appCache.user == null) {
                // A guest is sent to login instead of liking, though mPosition has already
                // changed.
                LoginActivity.showClose(this@MyCommentFragment)
            } else {
                viewModel.productLikeReview.value = item.review_id to false
            }
        }

        mAdapter.setOnAvatarClickListener { id ->
            UserInfoFragment.show(this@MyCommentFragment, id)
        }
    }

    private fun refreshData() {
        // Clearing first and then sending offset 0 reloads from the first page.
        mAdapter.clear()
        viewModel.getMyProductReview.value = 0
    }
}
