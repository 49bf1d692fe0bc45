/*
 * Builds the home tab from many independent sections. Each section is filled by its own
 * HomeViewModel request and is shown or hidden depending on whether its result is empty. refresh
 * sends all the section requests together, both on first load and on pull-to-refresh, and each
 * observer then fills one adapter or banner. A follow, like or collect tap remembers the
 * recommendation's row in actionPosition so the matching success observer can update that row;
 * events from detail screens instead find posts by id. Push messages arrive through an RxBus
 * subscription made in observeData and released in onDestroy.
 */
package com.app.youzhuang.views.fragment.home

import android.support.core.annotations.LayoutId
import android.support.core.extensions.call
import android.support.core.extensions.initStatusBar
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.jpush.android.api.JPushInterface
import com.app.youzhuang.R
import com.app.youzhuang.annotations.ActionBarOptions
import com.app.youzhuang.annotations.MainBottomBarOption
import com.app.youzhuang.app.AppFragment
import com.app.youzhuang.app.RxBus
import com.app.youzhuang.extensions.AppConst
import com.app.youzhuang.extensions.Jump
import com.app.youzhuang.extensions.show
import com.app.youzhuang.models.Banner
import com.app.youzhuang.models.HomeRecommend
import com.app.youzhuang.models.MessageExtras
import com.app.youzhuang.models.NewProduct
import com.app.youzhuang.models.RankCategory
import com.app.youzhuang.utils.Utils
import com.app.youzhuang.viewmodels.HomeViewModel
import com.app.youzhuang.views.activity.LoginActivity
import com.app.youzhuang.views.activity.MainActivity
import com.app.youzhuang.views.adapters.BannerSmallAdapter
import com.app.youzhuang.views.adapters.BestReviewerAdapter
import com.app.youzhuang.views.adapters.CommunityHomeAdapter
import com.app.youzhuang.views.adapters.EventAdapter
import com.app.youzhuang.views.adapters.HomeRecommentAdapter
import com.app.youzhuang.views.adapters.NewHomeRankAdapter
import com.app.youzhuang.views.adapters.NewProductHomeAdapter
import com.app.youzhuang.views.adapters.PointShopAdapter
import com.app.youzhuang.views.adapters.ProductCateAdapter
import com.app.youzhuang.views.adapters.ProductNearlyAdapter
import com.app.youzhuang.views.dialogs.DialyDialog
import com.app.youzhuang.views.fragment.community.CreateCommunityFragment
import com.app.youzhuang.views.fragment.community.article.ArticleDetail1Fragment
import com.app.youzhuang.views.fragment.community.article.ArticleDetailFragment
import com.app.youzhuang.views.fragment.community.community_detail.CommunityDetail1Fragment
import com.app.youzhuang.views.fragment.community.community_detail.CommunityDetailFragment
import com.app.youzhuang.views.fragment.notification.MessageCenterFragment
import com.app.youzhuang.views.fragment.product.Product1Fragment
import com.app.youzhuang.views.fragment.product.ProductFragment
import com.app.youzhuang.views.fragment.profile.UserInfoFragment
import com.app.youzhuang.views.fragment.profile.event.EventFragment
import com.app.youzhuang.views.fragment.profile.point_mall.PointMallFragment
import com.app.youzhuang.views.fragment.rank.NewForYouFragment
import com.app.youzhuang.views.fragment.rank.NewRankListFragment
import com.app.youzhuang.views.fragment.search.NewSearchCategoryFragment
import com.app.youzhuang.views.fragment.search.SearchMainFragment
import com.app.youzhuang.views.fragment.webview.WebviewFragment
import com.google.android.material.tabs.BottomMenuView
import com.google.android.material.tabs.TabLayout
import com.youth.banner.indicator.CircleIndicator
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import kotlinx.android.synthetic.main.fragment_home.*
import com.youth.banner.Banner as BannerView

/**
 * Tab 0, the start screen: banners, the mixed recommendations, the ranking of each category, new
 * products, the products viewed recently, best reviewers, events, the point shop and community
 * posts, under a search bar with the scan button and the message bell. It also shows the daily
 * pop-up, sets the push alias of the signed-in user and opens the target of a tapped push
 * message while the home tab is selected.
 */
@MainBottomBarOption(visible = true)
@ActionBarOptions(visible = false)
@LayoutId(R.layout.fragment_home)
class HomeFragment : AppFragment<HomeViewModel>() {

    private lateinit var recommendAdapter: HomeRecommentAdapter
    private lateinit var rankAdapter: NewHomeRankAdapter
    private lateinit var productCateAdapter: ProductCateAdapter
    private lateinit var productNearlyAdapter: ProductNearlyAdapter
    private lateinit var bestReviewerAdapter: BestReviewerAdapter
    private lateinit var eventAdapter: EventAdapter
    private lateinit var pointShopAdapter: PointShopAdapter
    private lateinit var communityAdapter: CommunityHomeAdapter
    /**
     * Made in observeData, which unregisters any earlier one first; onDestroy releases it too.
     */
    lateinit var messageRx: Observable<MessageExtras>

    /**
     * The categories behind the rank tabs; each tab also carries its category as its tag, which
     * the listeners read.
     */
    private var rankCategories: List<RankCategory> = emptyList()

    /** The daily pop-up is asked for once, not each time the screen is shown again. */
    private var isPopUpChecked = false

    /** Row of the recommendation that a follow, like or collect request is for. */
    private var actionPosition = -1

    /**
     * Looked up on every access, so it always refers to the current view; used without a view,
     * requireView throws.
     */
    private val bannerView get() = requireView().findViewById<BannerView<Banner, BannerSmallAdapter>>(R.id.banner)
    private val newProductView get() = requireView().findViewById<BannerView<NewProduct, NewProductHomeAdapter>>(R.id.bannerNewProduct)

    override fun initView() {
        super.initView()
        requireView().findViewById<View>(R.id.fake_statusbar_view).setBackgroundColor(ContextCompat.getColor(appActivity, R.color.white))
        initStatusBar(requireView().findViewById<View>(R.id.fake_statusbar_view))
        refreshLayout.setColorSchemeColors(ContextCompat.getColor(requireContext(), R.color.colorPrimary))

        rvRecommend.isNestedScrollingEnabled = false
        recommendAdapter = HomeRecommentAdapter(rvRecommend, appActivity)
        rankAdapter = NewHomeRankAdapter(horizontal(rvRank))
        productCateAdapter = ProductCateAdapter(rvProductCate)
        productNearlyAdapter = ProductNearlyAdapter(horizontal(rvProductNearly))
        bestReviewerAdapter = BestReviewerAdapter(horizontal(rvBestReviewer))
        rvEvent.isNestedScrollingEnabled = false
        eventAdapter = EventAdapter(rvEvent)
        pointShopAdapter = PointShopAdapter(horizontal(rvPointShop))
        rvCommunity.isNestedScrollingEnabled = false
        rvCommunity.layoutManager = GridLayoutManager(requireContext(), 2)
        communityAdapter = CommunityHomeAdapter(rvCommunity)

        bannerView.addBannerLifecycleObserver(this).setIndicator(CircleIndicator(requireContext()))
        newProductView.addBannerLifecycleObserver(this).setIndicator(CircleIndicator(requireContext()))
    }

    /**
     * Sets a horizontal LinearLayoutManager and returns the same view, so the call can sit inside
     * an adapter's constructor.
     */
    private fun horizontal(view: RecyclerView): RecyclerView {
        view.layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
        return view
    }

    override fun setListener() {
        super.setListener()
        refreshLayout.setOnRefreshListener { refresh() }

        layoutSearch.setOnClickListener { SearchMainFragment.show(this) }
        ibScan.setOnClickListener {
            // The scanned code goes to searchBarcode, and its result is handled in the
            // searchBarcodeSuccess observer.
            appSettings.openScan { code -> viewModel.searchBarcode.value = code }
        }
        ibMessage.setOnClickListener {
            if (appCache.user == null) LoginActivity.showClose(this) else MessageCenterFragment.show(this)
        }

        tabRankCate.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                // A tab without a RankCategory tag is ignored. The old rows are cleared at once,
                // so the previous category isn't shown while the new one loads. An id that isn't a
                // number asks for category 0.
                val category = tab.tag as? RankCategory ?: return
                rankAdapter.clear()
                viewModel.homeRank.value = category.id.toIntOrNull() ?: 0
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {}
            override fun onTabReselected(tab: TabLayout.Tab) {}
        })
        tvRankMore.setOnClickListener {
            // More opens the selected tab's category; when no tab is selected or the tag isn't a
            // RankCategory, nothing happens.
            val category = tabRankCate.getTabAt(tabRankCate.selectedTabPosition)?.tag as? RankCategory
            if (category != null) NewRankListFragment.show(this, category.id)
        }
        rankAdapter.onItemClickListener = { openProduct(it) }

        // type 1 opens an article and type 2 a community post, both by idx; any other type opens
        // the product by productId.
        recommendAdapter.onItemClickListener = { item, _, type ->
            when (type) {
                1 -> openArticle(item.idx)
                2 -> openCommunity(item.idx)
                else -> openProduct(item.productId)
            }
        }
        recommendAdapter.onUserClickListener = { UserInfoFragment.show(this, it.mem_No) }
        tvRecommendMore.setOnClickListener { NewForYouFragment.show(this) }
        // Signed-out users are sent to login. Otherwise the row is remembered, and isFollow
        // chooses between unfollow and follow.
        recommendAdapter.onFollowerClickListener = { position, memNo, isFollow ->
            if (appCache.user == null) LoginActivity.showClose(this) else {
                actionPosition = position
                if (isFollow) viewModel.deleteFollow.value = memNo else viewModel.followSave.value = memNo
            }
        }
        recommendAdapter.onHeartClickListener = { position, idx ->
            if (appCache.user == null) LoginActivity.showClose(this) else {
                actionPosition = position
                viewModel.communityHeartSave.value = idx
            }
        }
        recommendAdapter.onCollectClickListener = { position, idx ->
            if (appCache.user == null) LoginActivity.showClose(this) else {
                actionPosition = position
                viewModel.communityCollectionSave.value = idx
            }
        }

        // These ids arrive as strings; one that isn't a number opens nothing.
        productCateAdapter.onItemClickListener = { id -> id.toIntOrNull()?.let { openProduct(it) } }
        productNearlyAdapter.onItemClickListener = { openProduct(it) }
        eventAdapter.onItemClickListener = { EventFragment.show(this) }
        tvEventMore.setOnClickListener { EventFragment.show(this) }
        tvPointShopMore.setOnClickListener {
            if (appCache.user == null) LoginActivity.showClose(this) else PointMallFragment.show(this, 0 to "")
        }
        communityAdapter.onItemClickListener = { openCommunity(it.idx) }
    }

    override fun observeData() {
        super.observeData()
        // The spinner follows the loading flag, and null counts as not loading.
        viewModel.refreshLoading.observe(this) { refreshLayout.isRefreshing = it == true }

        viewModel.bannerSuccess.observe(this) { list ->
            show(!list.isNullOrEmpty(), bannerView)
            // An empty or missing list hides the banner and leaves the earlier adapter in place.
            if (list.isNullOrEmpty()) return@observe
            bannerView.setAdapter(BannerSmallAdapter(requireContext(), list).apply {
                // A banner with no URL does nothing when tapped.
                onItemClickListener = { banner, _ ->
                    if (banner.ban_Url.isNotEmpty()) WebviewFragment.show(this@HomeFragment, Triple(banner.title, banner.ban_Url, banner.isShare))
                }
            })
        }

        viewModel.getHomeRecommendSuccess.observe(this) { recommendAdapter.submitList(it) }

        viewModel.homeRankCateSuccess.observe(this) { list ->
            rankCategories = list ?: emptyList()
            // The tabs are rebuilt from scratch. Adding the first tab to an empty TabLayout
            // selects it, which fires onTabSelected and so loads that category's ranking.
            tabRankCate.removeAllTabs()
            rankCategories.forEach { tabRankCate.addTab(tabRankCate.newTab().setText(it.name).setTag(it)) }
            show(rankCategories.isNotEmpty(), layoutRank)
        }
        viewModel.homeRankSuccess.observe(this) {
            // Cleared first, so only this result's rows remain.
            rankAdapter.clear()
            rankAdapter.submit(it?.data)
        }

        viewModel.newProductListSuccess.observe(this) { list ->
            show(!list.isNullOrEmpty(), layoutNewProduct)
            if (list.isNullOrEmpty()) return@observe
            newProductView.setAdapter(NewProductHomeAdapter(requireContext(), list).apply {
                onItemClickListener = { openProduct(it.productId) }
            })
        }

        viewModel.todayViewSuccess.observe(this) {
            productCateAdapter.submitList(it?.data)
            productNearlyAdapter.submitList(it?.latelyGoods)
            show(!it?.data.isNullOrEmpty(), rvProductCate)
            // The recent block stays visible while either list has items. With no category data
            // but two recent products, only rvProductCate is hidden.
            show(!it?.data.isNullOrEmpty() || !it?.latelyGoods.isNullOrEmpty(), layoutRecent)
        }

        viewModel.bestReviewerSuccess.observe(this) {
            bestReviewerAdapter.submitList(it)
            show(!it.isNullOrEmpty(), layoutBestReviewer)
        }
        // The cards bound before the skin-trouble names came read them again.
        appEvent.skinTroubleLoaded.observe(this) { bestReviewerAdapter.notifyDataSetChanged() }

        viewModel.evenListSuccess.observe(this) {
            eventAdapter.clear()
            eventAdapter.submit(it)
            show(!it.isNullOrEmpty(), layoutEvent)
        }

        viewModel.pointShopSuccess.observe(this) {
            pointShopAdapter.submitList(it)
            show(!it.isNullOrEmpty(), layoutPointShop)
        }

        viewModel.communityMainListSuccess.observe(this) {
            communityAdapter.clear()
            communityAdapter.submit(it?.community)
            show(!it?.community.isNullOrEmpty(), layoutCommunity)
        }

        viewModel.getMessageNumSuccess.observe(this) {
            val total = it?.total ?: 0
            // A count above 99 shows as "99+", and 0 or a missing count hides the badge.
            tvMessageNum.text = if (total > 99) "99+" else total.toString()
            show(total > 0, tvMessageNum)
        }
        // When messages are read elsewhere, the unread count is fetched again.
        appEvent.clearMessageNum.observe(this) { loadMessageNum() }

        viewModel.searchBarcodeSuccess.observe(this) {
            // A barcode that matches no product gives null and opens nothing.
            if (it == null) return@observe
            WebviewFragment.show(
                this,
                Triple(getString(R.string.text_product_detail), "https://api.shop.example/product/" + it.productId, false)
            )
        }

        viewModel.popUpSuccess.observe(this) { list ->
            val popUp = list?.firstOrNull() ?: return@observe
            DialyDialog(requireContext()).show(popUp)
        }

        // Follow, like and collect results go to the row in actionPosition, the last one tapped;
        // an index outside the list is ignored by updateRecommend.
        viewModel.followSaveSuccess.observe(this) { updateRecommend(actionPosition) { it.is_follow = true } }
        viewModel.deleteFollowSuccess.observe(this) { updateRecommend(actionPosition) { it.is_follow = false } }
        viewModel.communityHeartSaveSuccess.observe(this) { community ->
            if (community == null) return@observe
            updateRecommend(actionPosition) {
                it.is_heart = community.save_type
                // heart_cnt is an Int in this list: 5 becomes 6 on a like and 4 on an unlike, and
                // it never drops below 0.
                it.heart_cnt = (it.heart_cnt + if (community.save_type) 1 else -1).coerceAtLeast(0)
            }
        }
        viewModel.communityCollectionSaveSuccess.observe(this) { community ->
            if (community == null) return@observe
            updateRecommend(actionPosition) {
                it.is_store = community.save_type
                it.store_cnt = (it.store_cnt + if (community.save_type) 1 else -1).coerceAtLeast(0)
            }
        }

        // A post liked, collected or its author followed on the post's own screen.
        appEvent.homeCommunityDetailLike.observe(this) { community ->
            if (community == null) return@observe
            updatePost(community.idx) {
                it.is_heart = community.is_heart
                // Counts from the detail screen are strings; one that isn't a number leaves the
                // row's count as it was.
                it.heart_cnt = community.heart_cnt.toIntOrNull() ?: it.heart_cnt
            }
        }
        appEvent.homeCommunityDetailCollection.observe(this) { community ->
            if (community == null) return@observe
            updatePost(community.idx) {
                it.is_store = community.is_store
                it.store_cnt = community.collection_cnt.toIntOrNull() ?: it.store_cnt
            }
        }
        appEvent.homeCommunityFollow.observe(this) { pair ->
            val idx = pair?.first ?: return@observe
            // The author is found from the first post with this idx. Every post by that author
            // then gets the new follow state, because following applies to the user, not to one
            // post.
            val memNo = recommendAdapter.items?.firstOrNull { it.type == 2 && it.idx == idx }?.mem_No ?: return@observe
            recommendAdapter.items?.forEachIndexed { index, item ->
                if (item.type == 2 && item.mem_No == memNo) {
                    item.is_follow = pair.second
                    recommendAdapter.notifyItemChanged(index)
                }
            }
        }

        // The "+" of the bottom menu posts the selected tab; 0 is this one.
        appEvent.releaseReviews.observe(this) {
            if (it == 0) NewSearchCategoryFragment.show(this)
        }
        appEvent.releaseArticle.observe(this) {
            if (it == 0) {
                if (appCache.user == null) LoginActivity.showClose(this)
                else CreateCommunityFragment.show(this, false to null)
            }
        }

        // A tapped push message opens its target while the home tab is selected; it may also
        // bring new unread messages, so the bell is counted again.
        if (::messageRx.isInitialized) RxBus.get().unregister(AppConst.RxBusTag.MESSAGE_EXTRAS, messageRx)
        messageRx = RxBus.get().register(AppConst.RxBusTag.MESSAGE_EXTRAS, MessageExtras::class.java)
        // Two subscribers share this observable: one opens the target and the other recounts the
        // unread messages.
        messageRx.observeOn(AndroidSchedulers.mainThread()).subscribe({ extras ->
            val bottomMenu = appActivity.findViewById<BottomMenuView>(R.id.viewBottomMenu)
            if (bottomMenu.selectedTabPosition == 0) {
                Jump(extras, this, appCache)
            }
        }, HomeFragmentPushJumpErrorConsumer)
        // Without a signed-in user, loadMessageNum touches tvMessageNum, so it runs only while the
        // fragment has a view.
        messageRx.observeOn(AndroidSchedulers.mainThread()).subscribe({ if (view != null) loadMessageNum() }, HomeFragmentMessageCountErrorConsumer)

        // Pushes reach the signed-in user through an alias of the user's id.
        appCache.user?.let { user ->
            JPushInterface.setAlias(requireContext(), user.id.toString(), HomeFragmentPushAliasCallback)
        }
    }

    override fun loadData() {
        super.loadData()
        refresh()
        // The daily pop-up shows once a day until "hide for today" is tapped, and not right after
        // registering.
        val cancelDialog = activity?.intent?.getBooleanExtra(MainActivity.EXTRA_CANCEL_OPEN_DIALOG, false) == true
        // The two dates are compared as strings without time, so any other stored day, or none at
        // all, lets the request through.
        if (!isPopUpChecked && !cancelDialog && appCache.dateDialy != Utils.getDateWithoutTimeUsingFormat()) {
            viewModel.popUp.call()
        }
        // Set even when the request was skipped, so a later loadData in this fragment's life never
        // asks again.
        isPopUpChecked = true
    }

    override fun onFragmentShownAgain() {
        super.onFragmentShownAgain()
        // Back from a product page: what was opened there heads 最近浏览.
        viewModel.todayView.call()
    }

    private fun refresh() {
        viewModel.banner.call()
        viewModel.getHomeRecommend.value = Triple(1, 10, 0)
        viewModel.homeRankCate.call()
        viewModel.newProductList.call()
        viewModel.todayView.call()
        viewModel.bestReviewer.call()
        viewModel.eventList.call()
        viewModel.pointShop.call()
        viewModel.communityMainList.call()
        loadMessageNum()
    }

    private fun loadMessageNum() {
        // A signed-out user has no messages to count, so the badge is hidden without a request.
        if (appCache.user != null) viewModel.getMessageNum.call() else show(false, tvMessageNum)
    }

    /**
     * Changes one row in place and redraws only that row. An index of -1, or one past the end
     * because the list changed after the tap, does nothing.
     */
    private fun updateRecommend(position: Int, change: (HomeRecommend) -> Unit) {
        val item = recommendAdapter.items?.getOrNull(position) ?: return
        change(item)
        recommendAdapter.notifyItemChanged(position)
    }

    /**
     * Applied to each type-2 row whose idx matches; rows of other types are left alone even with
     * the same idx.
     */
    private fun updatePost(idx: Int, change: (HomeRecommend) -> Unit) {
        recommendAdapter.items?.forEachIndexed { index, item ->
            if (item.type == 2 && item.idx == idx) {
                change(item)
                recommendAdapter.notifyItemChanged(index)
            }
        }
    }

    /**
     * A flag in appCache chooses which of the two product screens opens; openCommunity and
     * openArticle choose the same way.
     */
    private fun openProduct(id: Int) {
        if (appCache.isProductJump) ProductFragment.show(this, id) else Product1Fragment.show(this, id)
    }

    private fun openCommunity(id: Int) {
        if (appCache.isCommunityJump) CommunityDetailFragment.show(this, id) else CommunityDetail1Fragment.show(this, id)
    }

    private fun openArticle(id: Int) {
        if (appCache.isArticleJump) ArticleDetailFragment.show(this, id) else ArticleDetail1Fragment.show(this, id)
    }

    /**
     * Releases the RxBus subscription so the bus no longer holds this fragment's subscribers after
     * it is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (::messageRx.isInitialized) RxBus.get().unregister(AppConst.RxBusTag.MESSAGE_EXTRAS, messageRx)
    }
}
