/*
 * Shows a paged, pull-to-refresh ranking list with ratings, under four tabs with fixed labels.
 * initView builds the adapter, the divider and the refresh colour, then adds the tabs. loadData,
 * the refresh listener and the load-more listener all request rankings by writing a triple into
 * the view model; only the page changes between them. Each result is passed to the adapter, and
 * the empty layout depends on whether the reported total is 0. The loading flag drives both the
 * adapter and the refresh spinner.
 */
package com.app.youzhuang.views.fragment.skin_test

import android.support.core.annotations.LayoutId
import android.support.core.extensions.observe
import android.support.core.functional.Navigable
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.app.youzhuang.R
import com.app.youzhuang.annotations.ActionBarOptions
import com.app.youzhuang.annotations.MainBottomBarOption
import com.app.youzhuang.app.AppFragment
import com.app.youzhuang.extensions.animNavigate
import com.app.youzhuang.extensions.show
import com.app.youzhuang.viewmodels.HomeViewModel
import com.app.youzhuang.views.adapters.RankAdapter
import com.app.youzhuang.widgets.DividerItemDecorator
import com.google.android.material.tabs.TabLayout

@LayoutId(R.layout.fragment_skin_report_rank)
@ActionBarOptions(
        visible = true,
        back = true,
        title = R.string.text_skin_report,
        backgroundColor = "#FFFFFF",
        visibleHome = false
)
@MainBottomBarOption(visible = false)
class SkinReportRankFragment : AppFragment<HomeViewModel>() {

    companion object {
        /**
         * Opens this screen with no arguments.
         */
        fun show(nav: Navigable) {
            nav.animNavigate(R.id.skinReportRankFragment)
        }
    }

    private lateinit var mAdapter: RankAdapter

    override fun initView() {
        super.initView()

        val recyclerView = requireView().findViewById<RecyclerView>(R.id.rvProduct)
        mAdapter = RankAdapter(recyclerView)
        // Turns on the rating display for the rows.
        mAdapter.isShowRating = true
        // The divider drawable must exist; the !! throws if it cannot be loaded.
        val spaceInPixels = ContextCompat.getDrawable(requireContext(), R.drawable.divider)!!
        val itemDecorator: RecyclerView.ItemDecoration = DividerItemDecorator(spaceInPixels)
        requireView().findViewById<RecyclerView>(R.id.rvProduct).addItemDecoration(itemDecorator)
        requireView().findViewById<SwipeRefreshLayout>(R.id.refreshLayout).setColorSchemeColors(
                ContextCompat.getColor(requireContext(), R.color.colorPrimary)
        )

        displaySkinType()
    }

    /**
     * Adds the four labelled tabs in this fixed order.
     */
    private fun displaySkinType() {
        requireView().findViewById<TabLayout>(R.id.tabHint).addTab(requireView().findViewById<TabLayout>(R.id.tabHint).newTab().setText("轻度干性"))
        requireView().findViewById<TabLayout>(R.id.tabHint).addTab(requireView().findViewById<TabLayout>(R.id.tabHint).newTab().setText("轻度敏感"))
        requireView().findViewById<TabLayout>(R.id.tabHint).addTab(requireView().findViewById<TabLayout>(R.id.tabHint).newTab().setText("非色素沉着"))
        requireView().findViewById<TabLayout>(R.id.tabHint).addTab(requireView().findViewById<TabLayout>(R.id.tabHint).newTab().setText("皱纹性"))
    }

    override fun loadData() {
        super.loadData()

        // Asks for page 1, using the same second and third values that the refresh and load-more
        // requests use.
        viewModel.skinRankingList.value = Triple(1, "0", 0)
    }

    override fun setListener() {
        super.setListener()

        requireView().findViewById<SwipeRefreshLayout>(R.id.refreshLayout).setOnRefreshListener {
            // Clears the old rows before asking for page 1 again, so the results are not submitted
            // after them.
            mAdapter.clear()
            viewModel.skinRankingList.value = Triple(1, "0", 0)
        }

        // Asks for the page that the adapter passes in, keeping the other two values the same as
        // on the first load.
        mAdapter.setOnLoadMoreListener { page, size ->
            viewModel.skinRankingList.value = Triple(page, "0", 0)
        }
    }

    override fun observeData() {
        super.observeData()

        viewModel.skinRankingListSuccess.observe(this) {
            // A null payload throws at the !!. The empty layout is driven by whether the total is
            // 0.
            mAdapter.submit(it!!.data)

            val isNone = it.total == 0
            isNone.show(requireView().findViewById<LinearLayout>(R.id.noneLayout))
        }

        // The same flag sets the adapter's isLoading and the spinner, so the two stay in step; a
        // null value throws at the !!.
        viewModel.refreshLoading.observe(this) {
            mAdapter.isLoading = it!!
            requireView().findViewById<SwipeRefreshLayout>(R.id.refreshLayout).isRefreshing = it

        }
    }

}
