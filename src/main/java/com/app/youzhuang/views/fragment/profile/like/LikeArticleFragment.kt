/*
 * Shows the user's liked articles as a paged list with pull-to-refresh. refreshData clears the
 * adapter and posts a null cursor to the view model. Each storeArticleLikeSuccess result is
 * appended to the adapter, and a non-empty page sets the next cursor, which load-more posts back.
 * Events from the article detail screen either patch the tapped row's comment count or trigger a
 * full reload.
 */
package com.app.youzhuang.views.fragment.profile.like

import android.app.Activity
import android.support.core.annotations.LayoutId
import android.support.core.extensions.observe
import androidx.core.content.ContextCompat
import com.app.youzhuang.R
import com.app.youzhuang.app.AppFragment
import com.app.youzhuang.extensions.show
import com.app.youzhuang.viewmodels.ArticleViewModel
import com.app.youzhuang.views.adapters.LikeArticleAdapter
import com.app.youzhuang.views.fragment.community.article.ArticleDetailFragment
import kotlinx.android.synthetic.main.fragment_article_colletion.view.*

@LayoutId(R.layout.fragment_article_colletion)
class LikeArticleFragment : AppFragment<ArticleViewModel>() {
    // Adapter position of the last article opened, so a comment event updates only that row; it is
    // not cleared after use.
    private var clickPostion: Int? = null
    // Paging cursor sent on load-more; null asks for the first page.
    private var last_store_idx: Int? = null
    private lateinit var mAdapter: LikeArticleAdapter
    override fun initView() {
        super.initView()
        mAdapter = LikeArticleAdapter(requireView().rvArticle, appActivity as Activity)
        requireView().refreshLayout.setColorSchemeColors(
            ContextCompat.getColor(
                context!!,
                R.color.colorPrimary
            )
        )
    }

    override fun loadData() {
        super.loadData()
        refreshData()

    }

    override fun observeData() {
        super.observeData()
         // 作品评论成功之后
        appEvent.articleCommentSuccess.observe(
            this
        ) {
            clickPostion?.let { position ->
                val id = mAdapter.mItems[position].article_idx
                // The event pair is (article id, added): true adds one comment and false removes
                // one, so a count of 3 with (id, false) becomes 2. Events for any other article
                // are ignored.
                if (id == it?.first) {
                   mAdapter.items()[position].apply {
                       if (it.second) {
                           art_comment_cnt += 1
                       }else{
                           art_comment_cnt -= 1
                       }
                   }
                    mAdapter.notifyDataSetChanged()
                }
            }
        }
        // 作品详情点赞后，返回更新数据
        appEvent.articleDetailLike.observe(this) {
            refreshData()
        }


        viewModel.storeArticleLikeSuccess.observe(this) {
            mAdapter.submit(it!!.like)
            // The cursor becomes the adapter's item count. An empty page keeps the previous
            // cursor, so the next load-more asks with the same value again.
            if(it.like!!.isNotEmpty()) last_store_idx = mAdapter.itemCount
            (it.last_store_idx == null && it.like.isNullOrEmpty()).show(requireView().noneLayout)
        }
        viewModel.refreshLoading.observe(this) {
            requireView().refreshLayout.isRefreshing = it!!
            mAdapter.setLoading(it)
        }
    }

    override fun setListener() {
        super.setListener()
        mAdapter.setOnItemClickListener1 { item, attrs ->
            clickPostion = attrs
            ArticleDetailFragment.show(this, item.article_idx)
        }
        mAdapter.setOnLoadMoreListener { _, _ ->
            viewModel.storeArticleLike.value = last_store_idx
        }
        requireView().refreshLayout.setOnRefreshListener {
            refreshData()
        }
    }

    private fun refreshData(){
        // The list and cursor are reset before null is posted, so the first page is not appended
        // to old rows.
        mAdapter.clear()
        last_store_idx = null
        viewModel.storeArticleLike.value = null
    }
}
