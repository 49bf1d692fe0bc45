/*
 * Shows a paged product ranking that can be filtered in three modes: by category, by skin type or
 * by age. The user picks the mode from a popup menu, and mPosition holds it as 1, 2 or 3.
 * displayCate rebuilds the tab row for the mode. Selecting a tab, pulling to refresh or scrolling
 * to the bottom each write a page request into one of three view-model inputs, and the matching
 * success observer submits the page to the adapter and toggles the empty layout. Review and
 * favorite events patch the last clicked row, and the bus subscription made in observeData is
 * released in onDestroy.
 */
package com.app.youzhuang.views.fragment.rank

import android.support.core.annotations.LayoutId
import android.support.core.extensions.call
import android.support.core.extensions.observe
import android.support.core.extensions.toBundle
import android.support.core.functional.Navigable
import android.text.TextUtils
import android.view.View

import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView

import com.app.youzhuang.R
import com.app.youzhuang.annotations.ActionBarOptions
import com.app.youzhuang.app.AppFragment
import com.app.youzhuang.app.RxBus
import com.app.youzhuang.extensions.AppConst
import com.app.youzhuang.extensions.Jump
import com.app.youzhuang.extensions.animNavigate
import com.app.youzhuang.extensions.getPosition
import com.app.youzhuang.extensions.navigateUp
import com.app.youzhuang.extensions.selectTabPos
import com.app.youzhuang.extensions.show
import com.app.youzhuang.models.MessageExtras
import com.app.youzhuang.models.RankCategory
import com.app.youzhuang.viewmodels.RankViewModel
import com.app.youzhuang.views.adapters.NewRankAdapter
import com.app.youzhuang.views.fragment.product.ProductFragment
import com.app.youzhuang.views.fragment.webview.WebviewFragment
import com.app.youzhuang.views.popups.MenuPopup
import com.app.youzhuang.widgets.DividerItemDecorator
import com.google.android.material.tabs.BottomMenuView
import com.google.android.material.tabs.TabLayout

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers

import kotlinx.android.synthetic.main.fragment_new_rank_list.*

/**
 * 商品榜单列表
 */
@LayoutId(R.layout.fragment_new_rank_list)
@ActionBarOptions(
    back = false,
    visible = false,
    visibleHome = false
)
class NewRankListFragment : AppFragment<RankViewModel>() {

    private lateinit var categoryAdapter: NewRankAdapter

    private lateinit var mCategories: List<RankCategory>

    private lateinit var popup: MenuPopup<String>

    // Adapter position of the last opened product. It is null until an item is clicked and is used
    // to patch that row when the product page reports changes.
    private var clickPostion: Int? = null
    // Age filter sent with age requests: 0 means all, otherwise the decade chosen in the tab
    // listener.
    private var age =0
    // Ranges from 1 to 3 and equals the skin tab position plus one. Each skin request maps it to a
    // pair of values.
    private var skinType =0

    // Category to open first, read from the argument stored under the String class name. The cast
    // throws if that argument is absent, and an empty value means start on "all".
    private val catehiNo: String by lazy {
        arguments?.get(String::class.java.name) as String
    }

    override fun initView() {
        super.initView()

        popup = MenuPopup(this@NewRankListFragment, appActivity)

        categoryAdapter = NewRankAdapter(rvProduct)
        categoryAdapter.isShowRating = true

        val categoryDivider = DividerItemDecorator(ContextCompat.getDrawable(context!!, R.drawable.divider)!!)

        rvProduct.addItemDecoration(categoryDivider)

        refreshLayout.setColorSchemeColors(ContextCompat.getColor(context!!, R.color.colorPrimary))
    }

    override fun loadData() {
        super.loadData()
        refreshData()
    }

    private fun refreshData() {
        displayCate()
    }

    // Filter mode: 1 is category, 2 is skin type, 3 is age. Any other value takes the category
    // branch in displayCate and in load-more.
    private var mPosition = 1
    // oneDep of the chosen category, where "0" means all categories.
    private var mCategoryId: String = "0"

    override fun setListener() {
        super.setListener()

        appActionBar.setOnBackClickListener {
            this@NewRankListFragment.navigateUp()
        }

        appActionBar.setOnRightImageClickListener {
            WebviewFragment.show(
                this@NewRankListFragment,
                Triple(getString(R.string.text_ranking_selection_criteria), "https://api.rank.example/ranking_ist", false)
            )
        }

        popup.setListener {
            // The mode becomes the position that getPosition returns for the picked item, plus
            // one.
            mPosition = popup.items.getPosition(it) + 1
            displayCate()
        }
        popup.setItems(arrayListOf("根据类别", "根据肤质", "根据年龄"))
        popup.setupWithView(mCategoryFilter)

        // 刷新
        refreshLayout.setOnRefreshListener {
            // Each branch clears the list and requests page 1 with the current filter of its mode.
            // A mode value outside 1 to 3 does nothing here.
            when (mPosition) {
                1 -> {
                    categoryAdapter.clear()
                    viewModel.skinRankingList.setValue(Triple(1, mCategoryId,0))
                }
                2 -> {
                    categoryAdapter.clear()
                    // Refreshing in skin mode takes skinType from the tab that is shown.
                    skinType = tlCategory.selectedTabPosition.coerceAtLeast(0) + 1
                    // The skin type maps to a pair: 1 gives (1,1), 2 gives (1,2) and 3 gives
                    // (2,1). For example, refreshing on the third tab sends Triple(1, 2, 1).
                    viewModel.getSkinData.setValue(Triple(1,if (skinType == 1||skinType==2)1 else 2,if (skinType == 1)1 else if (skinType == 2)2 else 1))
                }
                3 -> {
                    categoryAdapter.clear()
                    viewModel.getAgeData.setValue(Pair(1, age))
                }
            }

        }
        // 监听列表滑动到底部时间
        scrollView.setOnScrollChangeListener(NestedScrollView.OnScrollChangeListener { v, _, scrollY, _, _ ->
            val childViewContent: View = v.getChildAt(0)
            // The bottom counts as reached only when scrollY exactly equals the content height
            // minus the viewport height, for example 2400 - 1600 = 800.
            if (scrollY == childViewContent.measuredHeight - v.measuredHeight) {
                categoryAdapter.onLoadMore()
            }
        })
        // The adapter supplies the page number. Modes 2 and 3 reuse the stored skin type and age,
        // and any other mode pages through the current category.
        categoryAdapter.setOnLoadMoreListener { page, _ ->
            when (mPosition) {
                2 -> viewModel.getSkinData.setValue(Triple(page,if (skinType ==1||skinType==2) 1 else 2,if (skinType ==1 )1 else if (skinType==2) 2 else 1))
                3 -> viewModel.getAgeData.setValue(Pair(page, age))
                else -> viewModel.skinRankingList.setValue(Triple(page, mCategoryId,0))
            }
        }
        // The position is remembered so the event observers below can update this row after the
        // product screen changes it.
        categoryAdapter.setOnItemClickListener { id, position ->
            clickPostion = position
            ProductFragment.show(this@NewRankListFragment, id)
        }

        tlCategory.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                when (mPosition) {
                    1 -> {
                        // Tab 0 is "all", so tab n maps to mCategories[n-1]; for example, tab 3
                        // uses the third category's oneDep.
                        mCategoryId = if (tab!!.position == 0) "0" else mCategories[tab.position - 1].oneDep
                        categoryAdapter.clear()
                        viewModel.skinRankingList.setValue(Triple(1, mCategoryId,0))
                    }
                    2 -> {
                        // A null tab falls back to skin type 1.
                        skinType = (tab?.position?:0) + 1
                        categoryAdapter.clear()
                        viewModel.getSkinData.setValue(Triple(1,if (skinType ==1||skinType==2) 1 else 2,if (skinType ==1 )1 else if (skinType==2) 2 else 1))
                    }
                    3 -> {
                        // Tab positions 0 to 4 give ages 0, 10, 20, 30 and 40. Any other position
                        // keeps the previous age.
                        when(tab?.position){
                         0 ->age=0
                         1 ->age=10
                         2 ->age=20
                         3 ->age=30
                         4 ->age=40
                        }
                        categoryAdapter.clear()
                        viewModel.getAgeData.setValue(Pair(1, age))
                    }
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {
            }
        })
    }

    private var rankCategoryList = LinkedHashMap<String, Int>()

    lateinit var messageRx: Observable<MessageExtras>

    override fun observeData() {
        super.observeData()
        // 接受通知信息
        messageRx = RxBus.get().register(AppConst.RxBusTag.MESSAGE_EXTRAS, MessageExtras::class.java)
        messageRx
            .observeOn(AndroidSchedulers.mainThread())
            ?.subscribe({ extras ->
                if (appActivity.findViewById<BottomMenuView>(R.id.viewBottomMenu).selectedTabPosition == 1)
                    Jump(extras, this@NewRankListFragment, appCache)
            }, {})

        appEvent.productCommentSuccess.observe(this@NewRankListFragment) {
            // The event applies only if the row at the clicked position still holds the same
            // product, because a refresh may have replaced the list. The Boolean decides whether
            // one review is added or removed.
            if (clickPostion != null && categoryAdapter.mItems.getOrNull(clickPostion!!)?.productId == it?.first) {
                // 评论成功
                if (it!!.second) {
                    categoryAdapter.items()[clickPostion!!]!!.numberReview++
                } else {
                    categoryAdapter.items()[clickPostion!!]!!.numberReview--
                }
                categoryAdapter.notifyDataSetChanged()
            }
        }

        appEvent.rankProductLike.observe(this@NewRankListFragment) {
            // Copies the favorite count and store flag from the event's product onto the clicked
            // row.
            if (clickPostion != null && categoryAdapter.mItems.getOrNull(clickPostion!!)?.productId == it?.productId) {
                categoryAdapter.items()[clickPostion!!]!!.numberFavorite = it!!.numberFavorite
                categoryAdapter.items()[clickPostion!!]!!.is_store = it.is_store
                categoryAdapter.notifyDataSetChanged()
            }
        }

        // 获取分类成功
        viewModel.homeRankCateSuccess.observe(this) {
            // Kept so onTabSelected can turn a tab position back into a category.
            mCategories = it!!

            rankCategoryList.clear()
            tlCategory.removeAllTabs()
            // With a category to open, "all" is not selected first, so only that category's ranking is requested.
            tlCategory.addTab(tlCategory.newTab().setText(R.string.text_all), TextUtils.isEmpty(catehiNo))
            it.forEachIndexed { i, rankCategory ->
                rankCategoryList[rankCategory.oneDep] = i
                tlCategory.addTab(tlCategory.newTab().setText(rankCategory.name))
            }
            // Reset before the optional jump, so a reload without catehiNo shows all categories.
            mCategoryId = "0"
            categoryAdapter.clear()
            if (!TextUtils.isEmpty(catehiNo)) {
                mCategoryId = catehiNo
                // catehiNo must be one of the returned oneDep values, or the !! throws.
                tlCategory.selectTabPos(rankCategoryList[mCategoryId]!!+1)
            }
        }

        viewModel.skinRankingListSuccess.observe(this) {
            // Each page is submitted to the adapter. The empty layout shows only when the server
            // reports a total of 0.
            categoryAdapter.submit(it!!.data)
            show(it.total == 0, noneLayout)
        }

        viewModel.getSkinDataSuccess.observe(this) {
            categoryAdapter.submit(it!!.data)
            show(it.total == 0, noneLayout)
        }

        viewModel.getAgeDataSuccess.observe(this) {
            categoryAdapter.submit(it!!.data)
            show(it.total == 0, noneLayout)
        }

        viewModel.refreshLoading.observe(this) { loading ->
            categoryAdapter.setLoading(loading!!)
            refreshLayout.isRefreshing = loading
        }


    }

    private fun displayCate() {
        // Modes 2 and 3 build fixed tabs locally. The category mode must fetch its tabs first, and
        // its rankings are requested once those tabs exist and one is selected.
        when (mPosition) {
            2 -> {
               showSkinTypeCategory()
            }
            3 -> {
               showAgeCategory()
            }
            else -> {
                mCategoryId = "0"
                categoryAdapter.clear()
                viewModel.homeRankCate.call()
            }

        }

    }

    private fun showSkinTypeCategory() {
        // After removeAllTabs, the first tab added to the empty TabLayout becomes selected. The
        // listener then issues the page-1 request for skin type 1, since mPosition is already 2.
        tlCategory.removeAllTabs()
        tlCategory.addTab(tlCategory.newTab().setText("干性"))
        tlCategory.addTab(tlCategory.newTab().setText("油性"))
        tlCategory.addTab(tlCategory.newTab().setText("敏感性"))
        categoryAdapter.clear()
        skinType=1
    }

    private fun showAgeCategory() {
        // As with the skin tabs, the first added tab becomes selected and triggers the age request
        // for tab 0.
        tlCategory.removeAllTabs()
        tlCategory.addTab(tlCategory.newTab().setText(R.string.text_all))
        tlCategory.addTab(tlCategory.newTab().setText(R.string.text_10_ages))
        tlCategory.addTab(tlCategory.newTab().setText(R.string.text_20_ages))
        tlCategory.addTab(tlCategory.newTab().setText(R.string.text_30_ages))
        tlCategory.addTab(tlCategory.newTab().setText(R.string.text_over_40_years_old))
        categoryAdapter.clear()
        // The first tab is "all", so age starts at 0 here, matching tab 0.
        age=0
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the bus subscription registered in observeData, so messageRx must already have
        // been assigned by then.
        RxBus.get().unregister(AppConst.RxBusTag.MESSAGE_EXTRAS, messageRx)
    }

    companion object {
        /**
         * Navigates to this screen with catehiNo bundled as its argument, and the lazy property
         * above reads that argument back.
         */
        fun show(nav: Navigable, catehiNo: String) {
            nav.animNavigate(R.id.newRankListFragment, catehiNo.toBundle())
        }
    }

}
