/*
 * Shows the signed-in user's comments on articles as a paged list with pull-to-refresh, deletion
 * and navigation to each article. Loading works by writing an offset into
 * viewModel.getMyArticleReview, and the results arrive through getMyArticleReviewSuccess, which
 * submits them to the adapter. Tapping a row records its index in clickPostion. Later app-wide
 * events about that article (collection, like, new comment) then patch or reload that row.
 * Deletion stores the row index in mPosition before the request, and the success observer removes
 * that index.
 */
package com.app.youzhuang.views.fragment.profile.creation

import android.support.core.annotations.LayoutId
import android.support.core.extensions.observe
import androidx.core.content.ContextCompat
import com.app.youzhuang.R
import com.app.youzhuang.app.AppFragment
import com.app.youzhuang.extensions.show
import com.app.youzhuang.models.Review
import com.app.youzhuang.viewmodels.ProductViewModel
import com.app.youzhuang.views.activity.LoginActivity
import com.app.youzhuang.views.adapters.MyCommentArticleAdapter
import com.app.youzhuang.views.dialogs.DeleteDialog
import com.app.youzhuang.views.fragment.community.article.ArticleDetailFragment
import com.app.youzhuang.views.fragment.profile.UserInfoFragment
import com.app.youzhuang.widgets.DividerItemDecorator
import kotlinx.android.synthetic.main.fragment_my_comment_for_article.*

@LayoutId(R.layout.fragment_my_comment_for_article)
class MyCommentForArticleFragment : AppFragment<ProductViewModel>(){

    // Row index that the delete-success observer removes; written both when a delete is confirmed
    // and when a row is tapped.
    var mPosition = 0
    private lateinit var mAdapter: MyCommentArticleAdapter
    private val deleteDialog by lazy { DeleteDialog(context!!) }
    // Row last opened in article detail; null until the first tap.
    private var clickPostion: Int? = null

    override fun initView() {
        super.initView()
        mAdapter = MyCommentArticleAdapter(rvComment)
        val dividerItemDecoration =
            DividerItemDecorator(ContextCompat.getDrawable(context!!, R.drawable.divider)!!)
        rvComment.addItemDecoration(dividerItemDecoration)
        refreshLayout.setColorSchemeColors(ContextCompat.getColor(context!!, R.color.colorPrimary))
    }

    override fun loadData() {
        super.loadData()
        refreshData()
    }

    override fun observeData() {
        super.observeData()
        observe(viewModel.getMyArticleReviewSuccess, this) {
            // Passes the current username, or "none" when no user is cached, along with the
            // fetched comments.
            mAdapter.submit(it!!.comment, appCache.user?.username ?: "none")
            // The empty-state layout is visible only while the adapter holds no items.
            show(mAdapter.getItemCount() == 0, noneLayout)
        }

        observe(viewModel.refreshLoading, this) {
            refreshLayout.isRefreshing = it!!
            mAdapter.setLoading(it)
        }

        observe(viewModel.articleRemoveCommentSuccess, this) {
            appInfoDialog.showWithMessage(R.string.text_delete_success)
            mAdapter.removeItem(mPosition)
        }

        observe(appEvent.articleDetailCollection, this) { art ->
            if (clickPostion != null && clickPostion!! < mAdapter.mItems.size) {
                val article_idx = mAdapter.mItems[clickPostion!!].article_idx
                // Matching art_No confirms the event concerns the tapped article and not some
                // other one.
                if (art != null && article_idx == art.art_No) {
                    // A flag of 1 maps to true and any other value to false; a missing count
                    // becomes 0.
                    mAdapter.mItems[clickPostion!!].is_store = art.is_store_up == 1
                    mAdapter.mItems[clickPostion!!].collection_cnt = art.art_store_up_cnt ?: 0
                    mAdapter.notifyDataSetChanged()
                }
            }
        }

        observe(appEvent.articleDetailLike, this) { art ->
            if (clickPostion != null && clickPostion!! < mAdapter.mItems.size) {
                val article_idx = (mAdapter.mItems[clickPostion!!] as Review?)?.article_idx
                if (art != null && article_idx == art.art_No) {
                    (mAdapter.mItems[clickPostion!!] as Review?)?.is_heart =
                        art.is_thumbs_up == 1
                    (mAdapter.mItems[clickPostion!!] as Review?)?.heart_cnt =
                        art.art_thumbs_up_cnt ?: 0
                    mAdapter.notifyDataSetChanged()
                }
            }
        }

        observe(appEvent.articleCommentSuccess, this) {
            if (clickPostion != null && clickPostion!! < mAdapter.mItems.size) {
                val article_idx = mAdapter.mItems[clickPostion!!].article_idx
                // A new comment on the opened article reloads the list from offset 0.
                if (it?.first != null && article_idx == it.first!!) {
                    refreshData()
                }
            }
        }
    }

    override fun setListener() {
        super.setListener()
        refreshLayout.setOnRefreshListener { refreshData() }
        // Converts the page to an offset at 10 per page, for example page 1 to 0 and page 3 to 20.
        mAdapter.setOnLoadMoreListener { page, _ ->
            viewModel.getMyArticleReview.value = (page - 1) * 10
        }

        mAdapter.setOnMoreClickListener { position, data ->
            deleteDialog.show(R.string.text_delete_a_comment) {
                mPosition = position
                viewModel.articleRemoveComment.value = data.article_idx to data.comment_idx
            }
        }
        mAdapter.setOnItemClickListener { pos, data ->
            mPosition = pos
            clickPostion = pos
            // Logged-out users go to login instead of the detail, but clickPostion is already set.
            if (appCache.user == null) {
                LoginActivity.showClose(this)
            } else {
                ArticleDetailFragment.show(this, data.article_idx)
            }
        }
        mAdapter.setOnAvatarClickListener { UserInfoFragment.show(this, it) }
    }

    private fun refreshData() {
        // Empties the adapter, then requests offset 0, the first page.
        mAdapter.clear()
        viewModel.getMyArticleReview.value = 0
    }
}
