/*
 * Shows another user's showcase as swipeable pages, one per rank category, after a leading page
 * for all categories. loadData requests the category list, and observeData reacts to each result:
 * a null or empty list shows only the refresh layout, and any other list rebuilds the pager.
 * setListener wires three reload paths: the app-wide showRefreshSuccess event, pull-to-refresh,
 * and the refreshLoading signal that stops the refresh animation. The adapter exists only after
 * the first non-empty result, so the event handler checks it before clearing.
 */
package com.app.youzhuang.views.fragment.profile

import android.support.core.annotations.LayoutId
import android.support.core.extensions.addArgs
import android.support.core.extensions.call
import android.support.core.extensions.observe
import android.support.core.extensions.toBundle
import android.view.View
import androidx.viewpager.widget.ViewPager
import com.app.youzhuang.R
import com.app.youzhuang.annotations.ActionBarOptions
import com.app.youzhuang.annotations.MainBottomBarOption
import com.app.youzhuang.app.AppFragment
import com.app.youzhuang.extensions.hide
import com.app.youzhuang.extensions.show
import com.app.youzhuang.models.RankCategory
import com.app.youzhuang.viewmodels.RankViewModel
import com.app.youzhuang.views.adapters.PageFragmentAdapter
import com.app.youzhuang.widgets.indicator.TabPagerIndicator
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

/**
 * 他人橱窗，按分类分页展示
 */
@LayoutId(R.layout.fragment_showcase_for_others)
@MainBottomBarOption(visible = false)
@ActionBarOptions(visible = false)
class ShowcaseOthersFragment : AppFragment<RankViewModel>() {

    // 用户 ID 以类名为键存放在 arguments 中
    private val mUserID: Int by lazy { arguments?.get(Int::class.javaObjectType.name) as Int }
    /**
     * Assigned afresh by initViewPager on every non-empty category result and left unassigned
     * until the first one.
     */
    private lateinit var vpRecommendedAdapter: PageFragmentAdapter

    override fun loadData() {
        super.loadData()
        viewModel.homeRankCate.call()
    }

    override fun observeData() {
        super.observeData()
        viewModel.homeRankCateSuccess.observe(this) {
            // In the empty state the pull-to-refresh layout is the only way to retry, because the
            // pager is hidden.
            if (it.isNullOrEmpty()) {
                view!!.findViewById<View>(R.id.refreshLayout).show()
                view!!.findViewById<View>(R.id.mViewPager).hide()
            } else {
                view!!.findViewById<View>(R.id.mViewPager).show()
                view!!.findViewById<View>(R.id.refreshLayout).hide()
                // A non-empty result always rebuilds the pager with a new adapter rather than
                // updating the old one.
                initViewPager(it)
            }
        }
    }

    private fun initViewPager(list: List<RankCategory>) {
        // childFragmentManager makes every page a child of this fragment.
        vpRecommendedAdapter = PageFragmentAdapter(childFragmentManager)
        ShowcaseChildFragment().let {
            // The first page gets a locally built category with id "0" and the "all" label, so a
            // list of 4 categories yields 5 pages and tabs.
            it.addArgs((mUserID to RankCategory("0", name = getString(R.string.text_all))).toBundle())
            vpRecommendedAdapter.addFrag(it, getString(R.string.text_all))
        }
        list.forEach { category ->
            ShowcaseChildFragment().let {
                it.addArgs((mUserID to category).toBundle())
                vpRecommendedAdapter.addFrag(it, category.name)
            }
        }
        view!!.findViewById<ViewPager>(R.id.mViewPager).adapter = vpRecommendedAdapter
        // The indicator is bound after the adapter is set, so it reads its tab titles from this
        // adapter.
        view!!.findViewById<TabPagerIndicator>(R.id.mTabLayout).setViewPager(view!!.findViewById(R.id.mViewPager))
        // 取消过度滚动
        view!!.findViewById<TabPagerIndicator>(R.id.mTabLayout).overScrollMode = View.OVER_SCROLL_NEVER
        view!!.findViewById<ViewPager>(R.id.mViewPager).offscreenPageLimit = 3 // 预加载左右各三个界面
    }

    override fun setListener() {
        super.setListener()
        // ShowcasePeelingFragment fires this event after a skin change, which makes this page drop
        // its pages and fetch the categories again.
        appEvent.showRefreshSuccess.observe(this) {
            // The adapter is cleared only once initViewPager has set it; the categories are
            // reloaded either way.
            if (::vpRecommendedAdapter.isInitialized) {
                vpRecommendedAdapter.clear()
                // Notifying after clear makes the pager remove the old pages before the reloaded
                // categories arrive.
                vpRecommendedAdapter.notifyDataSetChanged()
            }
            viewModel.homeRankCate.call()
        }
        view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(it: RefreshLayout) {
                viewModel.homeRankCate.call()
            }
        })
        // Every emission of refreshLoading ends the refresh animation, whatever its value.
        viewModel.refreshLoading.observe(this) { view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh() }
    }

    companion object {
        /**
         * mUserID casts its argument without a null check, so this fragment must be created
         * through this factory.
         */
        fun newInstance(mUserID: Int) = ShowcaseOthersFragment().apply {
            arguments = mUserID.toBundle()
        }
    }

}
