/*
 * Shows search results for one keyword across three tabbed child pages for notes, articles and
 * users, each built with the keyword that arrived in the navigation arguments. initView fills the
 * search box and builds the pager, and setListener then wires the back button, the clear button
 * and the keyboard search action. The clear button and the search action each pass a query to all
 * three child pages through the nullable fields, so the tabs always show the same query.
 */
package com.app.youzhuang.views.fragment.community.search

import android.support.core.annotations.LayoutId
import android.support.core.extensions.initStatusBar
import android.support.core.extensions.toBundle
import android.support.core.functional.Navigable
import android.view.View
import android.view.inputmethod.EditorInfo
import androidx.core.content.ContextCompat
import com.app.youzhuang.R
import com.app.youzhuang.annotations.ActionBarOptions
import com.app.youzhuang.annotations.MainBottomBarOption
import com.app.youzhuang.app.AppFragment
import com.app.youzhuang.extensions.animNavigate
import com.app.youzhuang.extensions.navigateUp
import com.app.youzhuang.viewmodels.CommunityViewModel
import com.app.youzhuang.views.adapters.PageFragmentAdapter
import kotlinx.android.synthetic.main.fragment_search_result.*

@LayoutId(R.layout.fragment_search_result)
@MainBottomBarOption(visible = false)
@ActionBarOptions(back = false, visible = false, visibleCancel = true, visibleHome = false,
    title = R.string.text_search, save = false)
class SearchResultFragment : AppFragment<CommunityViewModel>() {

    companion object {
        /**
         * Other screens open this one with the keyword put into the argument bundle; mKeyword
         * reads it back under the String class name key, so the bundle must hold it there.
         */
        fun show(nav: Navigable, mKeyword: String) {
            nav.animNavigate(R.id.searchResultFragment, mKeyword.toBundle())
        }
    }

    // Lazy, so the cast runs on first use in initView; a missing argument makes the cast throw.
    private val mKeyword by lazy { arguments?.get(String::class.java.name) as String }

    private lateinit var mAdapter: PageFragmentAdapter

    // Kept so later searches can be forwarded; these stay null until initViewPager runs, hence the
    // safe calls in the listeners.
    private var mResultCommunityFragment: ResultCommunityFragment? = null
    private var mResultArticleFragment: ResultArticleFragment? = null
    private var mResultUserFragment: ResultUserFragment? = null

    override fun initView() {
        super.initView()
        fake_statusbar_view.setBackgroundColor(ContextCompat.getColor(appActivity, R.color.white))
        initStatusBar(fake_statusbar_view)
        etSearch.setText(mKeyword)
        initViewPager()
    }

    private fun initViewPager() {
        mResultCommunityFragment = ResultCommunityFragment.newInstance(mKeyword)
        mResultArticleFragment = ResultArticleFragment.newInstance(mKeyword)
        mResultUserFragment = ResultUserFragment.newInstance(mKeyword)
        mAdapter = PageFragmentAdapter(childFragmentManager)
        // Tab order follows add order: notes, articles, then users.
        mAdapter.addFrag(mResultCommunityFragment!!, getString(R.string.text_notes))
        mAdapter.addFrag(mResultArticleFragment!!, getString(R.string.text_article))
        mAdapter.addFrag(mResultUserFragment!!, getString(R.string.text_user))
        mViewPager.adapter = mAdapter
        mTabLayout.setViewPager(mViewPager)
        mTabLayout.overScrollMode = View.OVER_SCROLL_NEVER
        // With three pages, a limit of 3 keeps every page loaded rather than torn down when swiped
        // away.
        mViewPager.offscreenPageLimit = 3
    }

    override fun setListener() {
        super.setListener()
        abBack.setOnClickListener { navigateUp() }
        btClear.setOnClickListener {
            etSearch.setText("")
            // Each tab gets the empty query so it stays in step with the cleared box.
            mResultCommunityFragment?.search("")
            mResultArticleFragment?.search("")
            mResultUserFragment?.search("")
        }
        etSearch.setOnEditorActionListener { _, actionId, _ ->
            when (actionId) {
                EditorInfo.IME_ACTION_SEARCH -> {
                    // Re-dispatches the field's own action as DONE before the current text is sent
                    // to every tab; returning true consumes the search key, while other actions
                    // return false for default handling.
                    etSearch.onEditorAction(EditorInfo.IME_ACTION_DONE)
                    mResultCommunityFragment?.search(etSearch.text.toString())
                    mResultArticleFragment?.search(etSearch.text.toString())
                    mResultUserFragment?.search(etSearch.text.toString())
                    true
                }
                else -> false
            }
        }
    }

}
