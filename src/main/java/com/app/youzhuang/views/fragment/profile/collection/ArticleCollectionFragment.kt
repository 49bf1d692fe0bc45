/*
 * Shows the user's collected articles as a paged list with pull-to-refresh and an empty-state
 * view. refreshData empties the adapter, resets the paging cursor and posts null to
 * viewModel.myStoreArticle. Load-more posts last_store_idx instead. Each page arrives on
 * myStoreArticleSuccess, where it is passed to the adapter and the cursor moves forward.
 * clickPostion remembers which row was opened in detail, so app-wide events can then change or
 * remove only that row.
 */
package com.app.youzhuang.views.fragment.profile.collection

import android.app.Activity
import android.support.core.annotations.LayoutId
import android.support.core.extensions.observe

import androidx.core.content.ContextCompat

import com.app.youzhuang.R
import com.app.youzhuang.app.AppFragment
import com.app.youzhuang.extensions.show
import com.app.youzhuang.viewmodels.ArticleViewModel
import com.app.youzhuang.views.adapters.ArticleCollectionAdapter
import com.app.youzhuang.views.fragment.community.article.ArticleDetailFragment

import kotlinx.android.synthetic.main.fragment_article_colletion.*

@LayoutId(R.layout.fragment_article_colletion)
class ArticleCollectionFragment : AppFragment<ArticleViewModel>() {

    private lateinit var mAdapter: ArticleCollectionAdapter

    // Paging cursor holding the store_idx of the last item received; null asks for the first page.
    private var last_store_idx: Int? = null

    // Row index opened by the last click; it is null after a refresh or after that row was
    // removed, and then both app events are ignored.
    private var clickPostion: Int? = null

    override fun initView() {
        super.initView()
        mAdapter = ArticleCollectionAdapter(rvArticle, appActivity as Activity)

        refreshLayout.setColorSchemeColors(ContextCompat.getColor(context!!, R.color.colorPrimary))
    }

    override fun loadData() {
        super.loadData()
        refreshData()
    }

    override fun observeData() {
        super.observeData()
        // The event pair holds an article number and a flag: true adds one comment, false removes
        // one, and only when the number matches the opened row.
        appEvent.articleCommentSuccess.observe(this) {
            if (clickPostion != null) {
                val art_No = mAdapter.mItems[clickPostion!!].art_No
                it?.apply {
                    if (art_No == first) {
                        if (second) {
                            mAdapter.items()[clickPostion!!].art_comment_cnt++
                        } else {
                            mAdapter.items()[clickPostion!!].art_comment_cnt--
                        }
                        mAdapter.notifyDataSetChanged()
                    }
                }
            }
        }
        appEvent.collectionArticleRemove.observe(this) {
            if (clickPostion != null) {
                val art_No = mAdapter.mItems[clickPostion!!].art_No
                it?.apply {
                    if (art_No == article_idx) {
                        // The position is cleared after removal because later rows shift, so the
                        // old index would point at a different article.
                        mAdapter.removeItem(clickPostion ?: 0)
                        clickPostion = null
                    }
                }
            }
        }
        viewModel.myStoreArticleSuccess.observe(this) {
            it!!.apply {
                mAdapter.submit(list)
                // An empty page leaves the cursor unchanged; the empty view shows only when the
                // response has no last_store_idx and no items.
                if (!it.list!!.isEmpty()) last_store_idx = it.list?.last()?.store_idx
                (it.last_store_idx == null && it.list.isNullOrEmpty()).show(noneLayout)
            }
        }

        viewModel.refreshLoading.observe(this) {
            refreshLayout.isRefreshing = it!!
            mAdapter.setLoading(it)
        }
    }

    override fun setListener() {
        super.setListener()
        mAdapter.setOnItemClickListener1 { item, index ->
            clickPostion = index
            ArticleDetailFragment.show(
                this, item.art_No
            )
        }
        mAdapter.setOnLoadMoreListener { _, _ ->
            viewModel.myStoreArticle.value = last_store_idx
        }
        refreshLayout.setOnRefreshListener {
            refreshData()
        }
    }

    /**
     * 刷新数据
     *
     */
    private fun refreshData() {
        // The cursor is reset before null is posted, so a later load-more cannot resume from the
        // old list.
        mAdapter.clear()
        clickPostion = null
        last_store_idx = null
        viewModel.myStoreArticle.value = null
    }
}
