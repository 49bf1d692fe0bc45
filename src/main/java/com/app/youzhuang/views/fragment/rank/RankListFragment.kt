/*
 * Shows a ranking screen with five product lists, each driven by its own RankAdapter over a
 * RecyclerView. Both the first load and pull-to-refresh go through refreshData, which empties the
 * lists, resets the age flag and writes request parameters into the view model. Results come back
 * through the observers in observeData and are submitted to the matching adapter. The age list
 * prefers category or age results and falls back to the overall ranking only when neither has
 * arrived in the current load. Header taps open a category page, and item taps open a product
 * page.
 */
package com.app.youzhuang.views.fragment.rank

import android.support.core.annotations.LayoutId
import android.support.core.extensions.observe
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.DividerItemDecoration
import com.app.youzhuang.R
import com.app.youzhuang.app.AppFragment
import com.app.youzhuang.viewmodels.RankViewModel
import com.app.youzhuang.views.adapters.RankAdapter
import com.app.youzhuang.views.fragment.product.ProductFragment
import kotlinx.android.synthetic.main.fragment_rank_list.*

/**
 *  @Des 排行榜列表页面
 */
@LayoutId(R.layout.fragment_rank_list)
class RankListFragment : AppFragment<RankViewModel>() {

    //年龄排行
    private lateinit var ageAdapter: RankAdapter

    //全部排行
    private lateinit var allAdapter: RankAdapter

    //宝宝类
    private lateinit var babyAdapter: RankAdapter

    //男人类
    private lateinit var manAdapter: RankAdapter

    //肤质排行
    private lateinit var skinAdapter: RankAdapter

    // Set once age or category data has filled the age list in the current load
    private var ageDataShown = false

    // Every list shows ratings and gets a vertical divider. context!! throws if the fragment is
    // not attached when this runs.
    override fun initView() {
        super.initView()
        ageAdapter = RankAdapter(rvAge).apply {
            this.isShowRating = true
        }
        skinAdapter = RankAdapter(rvSkin).apply {
            this.isShowRating = true
        }
        allAdapter = RankAdapter(rvProductAll).apply {
            this.isShowRating = true
        }
        babyAdapter = RankAdapter(rvBaby).apply {
            this.isShowRating = true
        }
        manAdapter = RankAdapter(rvMan).apply {
            this.isShowRating = true
        }
        rvAge.addItemDecoration(DividerItemDecoration(context, DividerItemDecoration.VERTICAL))
        rvSkin.addItemDecoration(DividerItemDecoration(context, DividerItemDecoration.VERTICAL))
        rvProductAll.addItemDecoration(DividerItemDecoration(context, DividerItemDecoration.VERTICAL))
        rvBaby.addItemDecoration(DividerItemDecoration(context, DividerItemDecoration.VERTICAL))
        rvMan.addItemDecoration(DividerItemDecoration(context, DividerItemDecoration.VERTICAL))
        refreshLayout.setColorSchemeColors(ContextCompat.getColor(context!!, R.color.colorPrimary))
    }

    override fun loadData() {
        super.loadData()
        refreshData()
    }

    // Lists are cleared first so rows from the previous load do not linger while new results are
    // pending. Resetting the flag lets the overall ranking fill the age list again as a fallback.
    private fun refreshData() {
        allAdapter.clear()
        ageAdapter.clear()
        skinAdapter.clear()
        babyAdapter.clear()
        manAdapter.clear()
        ageDataShown = false
        viewModel.rankingAllList.value = "0" to 0
        viewModel.getSkinData.value = Triple(1, 1, 1)
        viewModel.getAgeData.value = 1 to 30
    }

    override fun setListener() {
        super.setListener()

        // The number passed selects the category page: 1 for all, 2 for skin, 3 for age, matching
        // the tapped header.
        allLayout.setOnClickListener {
            RankCateFragment.show(this, 1)
        }
        skinLayout.setOnClickListener {
            RankCateFragment.show(this, 2)
        }
        ageLayout.setOnClickListener {
            RankCateFragment.show(this, 3)
        }
        ageAdapter.setOnItemClickListener {
            ProductFragment.show(this, it)
        }
        skinAdapter.setOnItemClickListener {
            ProductFragment.show(this, it)
        }
        allAdapter.setOnItemClickListener {
            ProductFragment.show(this, it)
        }
        manAdapter.setOnItemClickListener {
            ProductFragment.show(this, it)
        }
        babyAdapter.setOnItemClickListener {
            ProductFragment.show(this, it)
        }
        // A refresh reruns the same reset-and-request path as the first load.
        refreshLayout.setOnRefreshListener {
            refreshData()
        }
        // Pull-to-refresh only while the content is scrolled to the top
        scrollView.setOnScrollChangeListener(NestedScrollView.OnScrollChangeListener { v, scrollX, scrollY, oldScrollX, oldScrollY ->
            refreshLayout.isEnabled = scrollY == 0
        })
    }

    override fun observeData() {
        super.observeData()
        viewModel.refreshLoading.observe(this) {
            // A null value here would throw.
            refreshLayout.isRefreshing = it!!
        }
        viewModel.rankingListByCateSuccess.observe(this) {
            // Setting the flag first keeps a later overall result from replacing these rows.
            ageDataShown = true
            ageAdapter.submit(it!!.data)
        }
        viewModel.rankingAllListSuccess.observe(this) {
            allAdapter.submit(it!!.data)
            // If the overall ranking arrives before the age data, the age list shows it until the
            // age data replaces it. If the age data arrives first, the age list is left alone.
            if (!ageDataShown) ageAdapter.submit(it.data)
        }

        viewModel.getSkinDataSuccess.observe(this) {
            skinAdapter.submit(it!!.data)
        }
        viewModel.getAgeDataSuccess.observe(this) {
            ageDataShown = true
            ageAdapter.submit(it!!.data)
        }
    }
}
