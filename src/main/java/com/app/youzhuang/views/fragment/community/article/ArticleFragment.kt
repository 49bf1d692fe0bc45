/*
 * Shows a paged list of community articles for one category and keeps each row's comment count in
 * step with events from the detail screen. Requests go through the view model's articleList as a
 * pair of category filter and last_article_idx cursor. Results arrive on articleListSuccess and
 * are submitted to the adapter. Refresh resets the cursor, and load-more sets it from the last
 * item. A clicked position is kept so a later comment event can update that row.
 */
package com.app.youzhuang.views.fragment.community.article

import android.os.Bundle
import android.support.core.annotations.LayoutId
import android.support.core.extensions.observe
import android.text.TextUtils
import com.app.youzhuang.R
import com.app.youzhuang.app.AppFragment
import com.app.youzhuang.extensions.show
import com.app.youzhuang.viewmodels.ArticleViewModel
import com.app.youzhuang.views.adapters.ArticleAdapter
import kotlinx.android.synthetic.main.fragment_article.*

@LayoutId(R.layout.fragment_article)
class ArticleFragment : AppFragment<ArticleViewModel>() {
    // Read on first use from the arguments entry keyed by String's class name.
    private val mCategory by lazy { arguments?.get(String::class.java.name) as String }
    private lateinit var mAdapter: ArticleAdapter
    private var clickPostion: Int? = null
    var last_article_idx: String? = null

    override fun initView() {
        super.initView()
        mAdapter = ArticleAdapter(rvArticle, appActivity)
    }

    override fun onNewArguments(args: Bundle) {
        super.onNewArguments(args)
        // The "all" label is sent as an empty category, together with the current cursor.
        viewModel.articleList.value = Pair(
            if (mCategory == getString(R.string.text_all)) "" else mCategory,
            last_article_idx
        )
    }

    override fun observeData() {
        super.observeData()
        with(viewModel) {
            articleListSuccess.observe(this@ArticleFragment) {
                mAdapter.submit(it!!.list)
                // The empty view shows only when a response has no items and no cursor was set, so
                // an empty later page leaves the list visible.
                val isEmpty = it.list.isNullOrEmpty() && TextUtils.isEmpty(last_article_idx)
                isEmpty.show(noneLayout)
            }
            refreshLoading.observe(this@ArticleFragment) {
                refreshLayout?.finishRefresh()
                refreshLayout?.finishLoadMore()
            }
        }
        appEvent.articleCommentSuccess.observe(this) {
            // Acts only if the remembered row still exists and its art_No equals the event's first
            // value. Second true adds one comment, false removes one.
            if (clickPostion != null && clickPostion!! < mAdapter.mItems.size && mAdapter.mItems[clickPostion!!].art_No == it?.first) {
                if (it.second) {
                    mAdapter.items()[clickPostion!!].art_comment_cnt += 1
                } else {
                    mAdapter.items()[clickPostion!!].art_comment_cnt -= 1
                }
                mAdapter.notifyDataSetChanged()
            }
        }
    }

    override fun setListener() {
        super.setListener()

        refreshLayout.setOnRefreshListener {
            // Clearing the cursor and the adapter before the request lets the new result replace
            // the list.
            last_article_idx = null
            mAdapter.clear()
            viewModel.articleList.value = Pair(
                if (mCategory == getString(R.string.text_all)) "" else mCategory,
                last_article_idx
            )
        }
        refreshLayout.setOnLoadMoreListener {
            // Page from the id of the last loaded article
            last_article_idx = if (mAdapter.itemCount > 0) mAdapter.data[mAdapter.itemCount - 1].art_No.toString() else null
            viewModel.articleList.value = Pair(
                if (mCategory == getString(R.string.text_all)) "" else mCategory,
                last_article_idx
            )
        }

        mAdapter.setOnItemClickListener1 { item, position ->
            clickPostion = position
            ArticleDetailFragment.show(this@ArticleFragment, item.art_No)
        }
    }
}
