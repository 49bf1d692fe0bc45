/*
 * Shows a ranked product list in one of three modes: category, skin type or age. An integer
 * argument picks the mode, and a tap on the action bar title can switch it. onNewArguments stores
 * the mode in mPosition and calls displayCate, which rebuilds the tab strip and starts the first
 * page request through the view model. Tab selection, pull-to-refresh and load-more each write a
 * new request value into the view model field that matches mPosition. The result observers pass
 * each page to RankAdapter and show the empty layout when the total is zero, while mCategoryId,
 * skinType and age keep the current tab's filter so later pages reuse it.
 */
package com.app.youzhuang.views.fragment.rank

import android.os.Bundle
import android.support.core.annotations.LayoutId
import android.support.core.extensions.call
import android.support.core.extensions.observe
import android.support.core.extensions.toBundle
import android.support.core.functional.Navigable
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.app.youzhuang.R
import com.app.youzhuang.annotations.ActionBarOptions
import com.app.youzhuang.annotations.MainBottomBarOption
import com.app.youzhuang.app.AppFragment
import com.app.youzhuang.app.network.LoadMoreResponse
import com.app.youzhuang.extensions.animNavigate
import com.app.youzhuang.extensions.show
import com.app.youzhuang.models.Rank
import com.app.youzhuang.models.RankCategory
import com.app.youzhuang.viewmodels.RankViewModel
import com.app.youzhuang.views.adapters.RankAdapter
import com.app.youzhuang.views.dialogs.ChooseRankCateDialog
import com.app.youzhuang.views.fragment.product.ProductFragment
import com.app.youzhuang.widgets.AppActionBar
import com.app.youzhuang.widgets.DividerItemDecorator
import com.google.android.material.tabs.TabLayout

@LayoutId(R.layout.fragment_rank_cate)
@ActionBarOptions(visible = true, visibleHome = false)
@MainBottomBarOption(visible = false)
class RankCateFragment : AppFragment<RankViewModel>() {
    /**
     * The argument is read under the key Int::class.javaObjectType.name, the key the companion show()
     * passes through cateID.toBundle(); a missing argument makes the cast fail rather than default.
     */
    private val cateID by lazy { arguments?.get(Int::class.javaObjectType.name) as Int }
    /**
     * Mode selector: 1 is category, 2 is skin type, 3 is age. Other values take the category path
     * in displayCate and load-more, but the tab and refresh listeners do nothing for them.
     */
    internal var mPosition = 1
    /**
     * "0" stands for the leading "all" tab; any other value is the oneDep of the chosen category.
     */
    private var mCategoryId = "0"
    /**
     * Set to 10, 20, 30 or 40 from age tab positions 0 to 3; stays 0 until age mode is first
     * shown.
     */
    private var age = 0
    /**
     * Skin tab position plus one, so 1 to 3 once skin mode is shown.
     */
    private var skinType = 0
    private lateinit var rankAdapter: RankAdapter
    /**
     * Filled only by the homeRankCateSuccess observer; tab i maps to element i - 1 because tab 0
     * is the "all" tab.
     */
    private lateinit var mCategories: List<RankCategory>
    override fun initView() {
        super.initView()

        // The adapter is built around the same rvProduct list that gets the divider below.
        rankAdapter =
            RankAdapter(requireView().findViewById(com.app.youzhuang.R.id.rvProduct))
        rankAdapter?.isShowRating = true
        requireView().findViewById<RecyclerView>(com.app.youzhuang.R.id.rvProduct)
            .addItemDecoration(
                DividerItemDecorator(
                    ContextCompat.getDrawable(
                        context!!,
                        R.drawable.divider
                    )!!
                )
            )

        requireView().findViewById<SwipeRefreshLayout>(R.id.refreshLayout).setColorSchemeColors(
            ContextCompat.getColor(context!!, R.color.colorPrimary)
        )
    }

    /**
     * Each new argument bundle resets the mode and rebuilds the screen; the title is the category
     * text for 1, the skin text for 2 and the age text for anything else.
     */
    override fun onNewArguments(args: Bundle) {
        super.onNewArguments(args)
        mPosition = cateID
        displayCate(
            when (mPosition) {
                1 -> getString(R.string.text_category)
                2 -> getString(R.string.text_skin_type_and_state_skin)
                else -> getString(R.string.text_age)
            }
        )
    }

    override fun setListener() {
        super.setListener()
        appActivity.findViewById<AppActionBar>(com.app.youzhuang.R.id.appActionBar)
            .setOnTitleClickListener {
                // The dialog hands back the picked mode index and its title; the tabs and data are
                // then rebuilt for that mode.
                chooseRankCateDialog.show(mPosition) { i, title ->
                    mPosition = i
                    displayCate(title)
                }
            }

        rankAdapter.setOnItemClickListener {
            ProductFragment.show(this, it)
        }

        // page comes from the adapter; in skin mode the skinType maps to a pair, e.g. 1 gives
        // (page, 1, 1), 2 gives (page, 1, 2) and 3 gives (page, 2, 1).
        rankAdapter?.setOnLoadMoreListener { page, limit ->
            when (mPosition) {
                2 -> viewModel.getSkinData.value =
                    Triple(
                        page,
                        if (skinType == 1 || skinType == 2) 1 else 2,
                        if (skinType == 1) 1 else if (skinType == 2) 2 else 1
                    )
                3 -> viewModel.getAgeData.value = page to age
                else -> viewModel.skinRankingList.value = Triple(page, mCategoryId, 0)
            }
        }

        requireView().findViewById<TabLayout>(R.id.tlCategory).addOnTabSelectedListener(
            object : TabLayout.OnTabSelectedListener {
                override fun onTabReselected(tab: TabLayout.Tab?) {
                }

                override fun onTabUnselected(tab: TabLayout.Tab?) {
                }

                // Every branch clears the adapter and then requests page 1 with the filter of the
                // new tab.
                override fun onTabSelected(tab: TabLayout.Tab?) {
                    when (mPosition) {
                        1 -> {
                            // Example: tab position 3 gives mCategories[2].oneDep, and position 0
                            // resets to "0".
                            mCategoryId =
                                if (tab?.position == 0) "0" else mCategories[tab?.position!! - 1].oneDep
                            rankAdapter?.clear()
                            viewModel.skinRankingList.value = Triple(1, mCategoryId, 0)
                        }
                        2 -> {
                            skinType = (tab?.position ?: 0) + 1
                            rankAdapter?.clear()
                            viewModel.getSkinData.value =
                                Triple(
                                    1,
                                    if (skinType == 1 || skinType == 2) 1 else 2,
                                    if (skinType == 1) 1 else if (skinType == 2) 2 else 1
                                )
                        }
                        3 -> {
                            // Positions beyond 3 leave age at its previous value.
                            when (tab?.position) {
                                0 -> age = 10
                                1 -> age = 20
                                2 -> age = 30
                                3 -> age = 40
                            }
                            rankAdapter?.clear()
                            viewModel.getAgeData.value = 1 to age
                        }
                    }
                }

            }
        )

        // Refresh clears the list and requests page 1 again with the filter already held for the
        // mode.
        requireView().findViewById<SwipeRefreshLayout>(R.id.refreshLayout).setOnRefreshListener {
            when (mPosition) {
                1 -> {
                    rankAdapter?.clear()
                    viewModel.skinRankingList.value = Triple(1, mCategoryId, 0)
                }
                2 -> {
                    rankAdapter?.clear()
                    // A refresh on the skin view reloads the data of the currently selected skin
                    // tab.
                    skinType = requireView().findViewById<TabLayout>(R.id.tlCategory)
                        .selectedTabPosition.coerceAtLeast(0) + 1
                    viewModel.getSkinData.value =
                        Triple(
                            1,
                            if (skinType == 1 || skinType == 2) 1 else 2,
                            if (skinType == 1) 1 else if (skinType == 2) 2 else 1
                        )
                }
                3 -> {
                    rankAdapter?.clear()
                    viewModel.getAgeData.value = 1 to age
                }
            }

        }
    }

    override fun observeData() {
        super.observeData()
        // The age, category and skin observers share one handler. Each force-unwraps its payload,
        // submits data.data and shows noneLayout exactly when total is 0.
        viewModel.getAgeDataSuccess.observe(this) { data: LoadMoreResponse<Rank>? ->
            rankAdapter.submit(data!!.data)
            (data.total == 0).show(requireView().findViewById<LinearLayout>(R.id.noneLayout))
        }
        viewModel.skinRankingListSuccess.observe(this) { data: LoadMoreResponse<Rank>? ->
            rankAdapter.submit(data!!.data)
            (data.total == 0).show(requireView().findViewById<LinearLayout>(R.id.noneLayout))
        }

        viewModel.getSkinDataSuccess.observe(this) { data: LoadMoreResponse<Rank>? ->
            rankAdapter.submit(data!!.data)
            (data.total == 0).show(requireView().findViewById<LinearLayout>(R.id.noneLayout))
        }

        // Rebuilds the category tabs with "all" first and then one tab per category in list order,
        // which keeps tab index minus one aligned with mCategories. Then it resets the filter to
        // "0" and requests page 1.
        viewModel.homeRankCateSuccess.observe(this) { data: List<RankCategory>? ->
            mCategories = data!!
            requireView().findViewById<TabLayout>(R.id.tlCategory).removeAllTabs()
            requireView().findViewById<TabLayout>(R.id.tlCategory)
                .addTab(requireView().findViewById<TabLayout>(R.id.tlCategory).newTab().setText(R.string.text_all))
            data.forEach {
                requireView().findViewById<TabLayout>(R.id.tlCategory)
                    .addTab(
                        requireView().findViewById<TabLayout>(R.id.tlCategory).newTab().setText(it.name)
                    )
            }
            mCategoryId = "0"
            rankAdapter?.clear()
            viewModel.skinRankingList.value = Triple(1, "0", 0)
        }
        // One loading flag drives both the adapter's loading state and the swipe spinner.
        viewModel.refreshLoading.observe(this) {
            rankAdapter?.setLoading(it!!)
            requireView().findViewById<SwipeRefreshLayout>(R.id.refreshLayout).isRefreshing = it!!
        }
    }

    /**
     * Builds the four age tabs in the order that onTabSelected maps to 10, 20, 30 and 40.
     */
    private fun showAgeCategory() {
        requireView().findViewById<TabLayout>(R.id.tlCategory).removeAllTabs()
        requireView().findViewById<TabLayout>(R.id.tlCategory)
            .addTab(
                requireView().findViewById<TabLayout>(R.id.tlCategory).newTab().setText(R.string.text_10_ages)
            )
        requireView().findViewById<TabLayout>(R.id.tlCategory)
            .addTab(
                requireView().findViewById<TabLayout>(R.id.tlCategory).newTab().setText(R.string.text_20_ages)
            )
        requireView().findViewById<TabLayout>(R.id.tlCategory)
            .addTab(
                requireView().findViewById<TabLayout>(R.id.tlCategory).newTab().setText(R.string.text_30_ages)
            )
        requireView().findViewById<TabLayout>(R.id.tlCategory)
            .addTab(
                requireView().findViewById<TabLayout>(R.id.tlCategory)
                    .newTab()
                    .setText(R.string.text_over_40_years_old)
            )

        // Requests page 1 for age 10 directly, matching the first tab.
        rankAdapter?.clear()
        age = 10
        viewModel.getAgeData.value = 1 to age
    }

    /**
     * Builds three skin tabs whose positions map to skinType 1 to 3.
     */
    private fun showSkinTypeCategory() {
        requireView().findViewById<TabLayout>(R.id.tlCategory).removeAllTabs()
        requireView().findViewById<TabLayout>(R.id.tlCategory)
            .addTab(requireView().findViewById<TabLayout>(R.id.tlCategory).newTab().setText("干性"))
        requireView().findViewById<TabLayout>(R.id.tlCategory)
            .addTab(requireView().findViewById<TabLayout>(R.id.tlCategory).newTab().setText("油性"))
        requireView().findViewById<TabLayout>(R.id.tlCategory)
            .addTab(requireView().findViewById<TabLayout>(R.id.tlCategory).newTab().setText("敏感性"))

        rankAdapter?.clear()
        skinType = 1
        // Triple(1, 1, 1) is the same request the skin mapping gives for skinType 1.
        viewModel.getSkinData.value = Triple(1, 1, 1)
    }

    /**
     * Sets the action bar title from the ranking format string and titleName. Skin and age modes
     * then build their tabs here. Category mode only calls homeRankCate, and its success observer
     * builds the tabs and requests the first page.
     */
    internal fun displayCate(titleName: String) {
        appActivity.findViewById<AppActionBar>(R.id.appActionBar).showTitle(String.format(getString(
            R.string.text_format_title_ranking_category), titleName))
        when (mPosition) {
            2 -> showSkinTypeCategory()
            3 -> showAgeCategory()
            else -> {
                mCategoryId = "0"
                rankAdapter.clear()
                viewModel.homeRankCate.call()
            }
        }
    }

    /**
     * Created on the first title tap and bound to the hosting activity.
     */
    val chooseRankCateDialog: ChooseRankCateDialog by lazy {
        ChooseRankCateDialog(appActivity)
    }

    companion object {
        /**
         * cateID becomes the mode that onNewArguments reads: 1 for category, 2 for skin type, and
         * anything else is shown as age.
         */
        fun show(nav: Navigable, cateID: Int) {
            nav.animNavigate(R.id.rankCateFragment, cateID.toBundle())
        }
    }
}
