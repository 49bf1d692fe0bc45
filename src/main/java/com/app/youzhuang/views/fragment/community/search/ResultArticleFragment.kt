/*
 * Shows article search results for a keyword in a paged list, with pull-to-refresh, load-more and
 * an empty-state view. The keyword comes in through the fragment arguments and is copied into
 * searchKey in initView. Each request posts a (keyword, offset) pair to the view model, and
 * results come back through searchArticleListSuccess, which also records the keyword in a search
 * history of up to ten entries. The position of the last clicked row lets a comment event from the
 * detail screen adjust that row's comment count.
 */
package com.app.youzhuang.views.fragment.community.search

import android.support.core.annotations.LayoutId
import android.support.core.extensions.observe
import android.support.core.extensions.toBundle
import android.text.TextUtils
import com.app.youzhuang.R
import com.app.youzhuang.annotations.ActionBarOptions
import com.app.youzhuang.annotations.MainBottomBarOption
import com.app.youzhuang.app.AppFragment
import com.app.youzhuang.extensions.hide
import com.app.youzhuang.extensions.show
import com.app.youzhuang.viewmodels.CommunityViewModel
import com.app.youzhuang.views.adapters.ArticleAdapter
import com.app.youzhuang.views.fragment.community.article.ArticleDetailFragment
import kotlinx.android.synthetic.main.fragment_result_article.*

@LayoutId(R.layout.fragment_result_article)
@ActionBarOptions(visible = false)
@MainBottomBarOption(visible = false)
class ResultArticleFragment : AppFragment<CommunityViewModel>() {

    private lateinit var mAdapter: ArticleAdapter
    var searchKey: String = ""//搜索关键字

    // Reads the argument stored under the String class name, as newInstance writes it; the cast
    // throws if the argument is absent.
    private val mKeyword by lazy { arguments?.get(String::class.java.name) as String }

    companion object {
        fun newInstance(it: String) = ResultArticleFragment().apply { arguments = it.toBundle() }
    }

    override fun initView() {
        super.initView()
        searchKey = mKeyword
        mAdapter = ArticleAdapter(rvArticle, appActivity, true)
    }

    override fun loadData() {
        super.loadData()
        // A null offset requests the first page.
        viewModel.searchArticleList.value = searchKey to null
    }

    override fun observeData() {
        super.observeData()
        viewModel.searchArticleListSuccess.observe(this) { it ->
            it?.let { mAdapter.submit(it) }
            // The empty state shows only when an empty page arrives and the list holds nothing, so
            // an empty load-more page after 20 items keeps the list visible.
            if (it != null) if (it.isEmpty() && mAdapter.itemCount == 0) noneLayout.show() else noneLayout.hide() else noneLayout.hide()
            //保存搜索历史
            if (searchKey.isNotEmpty()) {
                // Moves the keyword to the front without duplicates and drops the oldest entry
                // past ten, so a full history of 10 plus a new keyword trims back to 10. This runs
                // on every success, load-more pages included.
                val list = appCache.searchHistoryList.toMutableList()
                if (list.contains(searchKey)) list.remove(searchKey)
                list.add(0, searchKey)
                if (list.size > 10) list.removeAt(list.size - 1)
                appCache.searchHistoryList = list
            }
        }
        viewModel.refreshLoading.observe(this) {
            refreshLayout?.finishRefresh()
            refreshLayout?.finishLoadMore()
        }
        appEvent.articleCommentSuccess.observe(this) { pair ->
            clickPostion?.let {
                val art_No = mAdapter.mItems[it].art_No
                if (pair != null && art_No == pair.first) {
                    if (pair.second) {
                        mAdapter.items()[it].art_comment_cnt++
                    } else {
                        mAdapter.items()[it].art_comment_cnt--
                    }
                    mAdapter.notifyDataSetChanged()
                }
            }
        }
    }

    override fun setListener() {
        super.setListener()
        refreshLayout.setOnRefreshListener {
            mAdapter.clear()
            viewModel.searchArticleList.value = searchKey to null
        }
        // The loaded item count is the offset, so 20 loaded items request from "20".
        refreshLayout.setOnLoadMoreListener { viewModel.searchArticleList.value = searchKey to mAdapter.itemCount.toString() }
        mAdapter.setOnItemClickListener1 { t, postion ->
            clickPostion = postion
            ArticleDetailFragment.show(this@ResultArticleFragment, t.art_No)
        }
    }

    // Clears the list before a new query; null or empty text shows the empty state and sends no
    // request.
    fun search(text: String?) {
        mAdapter.clear()
        searchKey = text ?: ""
        if (TextUtils.isEmpty(text)) {
            noneLayout.show()
        } else {
            viewModel.searchArticleList.value = searchKey to null
        }
    }

    private var clickPostion: Int? = null

}
