/*
 * Shows a recommendations screen: price-tiered product bundles, a carousel of new products, a list
 * of choice products, articles and community posts. initView builds the adapters on their views,
 * loadData runs refreshData to fire the view-model requests, and observeData routes each success
 * stream into its adapter. The item click listeners store the tapped row in clickPostion, and the
 * app-wide event observers read it later to patch that row's counts in place after a detail screen
 * returns. mType picks the price tier on show, and the filter dialog changes it.
 */
package com.app.youzhuang.views.fragment.rank

import android.support.core.annotations.LayoutId
import android.support.core.extensions.call
import android.support.core.extensions.observe
import android.support.core.functional.Navigable
import android.view.View
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.app.youzhuang.R
import com.app.youzhuang.annotations.ActionBarOptions
import com.app.youzhuang.annotations.MainBottomBarOption
import com.app.youzhuang.app.AppFragment
import com.app.youzhuang.extensions.animNavigate
import com.app.youzhuang.extensions.navigateUp
import com.app.youzhuang.extensions.selectTabPos
import com.app.youzhuang.models.NewProduct
import com.app.youzhuang.models.Product
import com.app.youzhuang.models.ProductForYou
import com.app.youzhuang.viewmodels.RankViewModel
import com.app.youzhuang.views.adapters.ChoiceProductAdapter
import com.app.youzhuang.views.adapters.NewArticleAdapter
import com.app.youzhuang.views.adapters.NewCommunityHomeAdapter
import com.app.youzhuang.views.adapters.NewHotSearchProductAdapter
import com.app.youzhuang.views.adapters.ProductForYouAdapter
import com.app.youzhuang.views.dialogs.FilterPriceDialog
import com.app.youzhuang.views.fragment.community.article.ArticleDetailFragment
import com.app.youzhuang.views.fragment.community.community_detail.CommunityDetailFragment
import com.app.youzhuang.views.fragment.product.NewProductFragment
import com.app.youzhuang.views.fragment.product.ProductFragment
import com.app.youzhuang.views.fragment.profile.UserInfoFragment
import com.app.youzhuang.widgets.DividerItemDecorator
import com.google.android.material.tabs.BottomMenuView
import com.youth.banner.Banner
import kotlinx.android.synthetic.main.fragment_new_for_you.*

@MainBottomBarOption(visible = false)
@ActionBarOptions(visible = true, backgroundColor = "#FFFFFF", title = R.string.text_recommended, back = true, visibleHome = false)
@LayoutId(R.layout.fragment_new_for_you)
class NewForYouFragment : AppFragment<RankViewModel>() {
    private lateinit var mArticleAdapter: NewArticleAdapter
    private lateinit var productForYouAdapter: ProductForYouAdapter
    private lateinit var mChoiceProductAdapter: ChoiceProductAdapter
    private lateinit var communityAdapter: NewCommunityHomeAdapter
    // Price tier on show, matched in displayForYou: 1 is low, 2 middle, 3 high. It starts at low,
    // and any other value leaves the list and price label untouched.
    private var mType = 1
    // One position shared by the article, choice product and community click listeners. Each event
    // observer indexes its own adapter with it, so a position taken from another list is caught
    // only by the id comparison that follows.
    var clickPostion: Int? = null
    private lateinit var newProductAdapter: NewHotSearchProductAdapter
    // Backing list handed to newProductAdapter by reference; the hot-search observer clears and
    // refills this same instance rather than giving the adapter a new list.
    private val productBannerList = mutableListOf<NewProduct>()


    // Built lazily, so context!! is first read when the filter button is tapped, not when the
    // fragment is constructed.
    private val filterPriceDialog: FilterPriceDialog by lazy {
        FilterPriceDialog(context!!)
    }

    companion object {
        fun show(nav: Navigable) {
            nav.animNavigate(R.id.newForYouFragment)
        }
    }

    override fun initView() {
        super.initView()
        // These lateinit adapters are read in observeData and setListener, so those must run after
        // initView or they throw on first access.
        productForYouAdapter = ProductForYouAdapter(rvProductForYou)
        mChoiceProductAdapter = ChoiceProductAdapter(rvChoiceProduct)
        mArticleAdapter = NewArticleAdapter(rvArticle, appActivity)
        newProductAdapter = NewHotSearchProductAdapter(context, productBannerList)
        communityAdapter = NewCommunityHomeAdapter(rvCommunity)
        // The view is cast without a check to a Banner typed for NewProduct items, so setAdapter
        // accepts the hot-search adapter.
        @Suppress("UNCHECKED_CAST")
        with(rvNewProduct as Banner<NewProduct, NewHotSearchProductAdapter>) {
            // Looping is off; the banner is started only once products arrive, in the hot-search
            // observer.
            isAutoLoop(false)
            setBannerGalleryEffect(0,50,10,1f)
            setAdapter(newProductAdapter)
        }
        val itemDecorator =
            DividerItemDecorator(ContextCompat.getDrawable(context!!, R.drawable.divider)!!)
        rvChoiceProduct.addItemDecoration(itemDecorator)
        refreshLayout.setColorSchemeColors(ContextCompat.getColor(context!!, R.color.colorPrimary))
    }

    override fun loadData() {
        super.loadData()
        refreshData()
    }

    private fun refreshData() {
        // The article request is triggered by assigning its parameter triple, while the four other
        // requests are triggered by call() with no argument.
        viewModel.articleList1.value = Triple("", null, "1")
        viewModel.foryouHowAbout.call()
        viewModel.forYouHotSearchList.call()
        viewModel.forYouList.call()
        viewModel.communityMainList.call()
    }

    override fun observeData() {
        super.observeData()
        // The !! throws if the stream ever emits null; an empty list just empties the carousel.
        viewModel.forYouHotSearchListSuccess.observe(this) {
            productBannerList.clear()
            productBannerList.addAll(it!!)
            newProductAdapter.notifyDataSetChanged()
            with(rvNewProduct) {
                // The gallery effect is applied again and the banner restarted on every load, so a
                // pull-to-refresh also restarts it with the new items.
                setBannerGalleryEffect(0,50,10,1f)
                start()
            }
        }

        viewModel.articleList1Success.observe(this) { page ->
            mArticleAdapter.submit(page!!.list)
        }
        // Drives the pull-to-refresh spinner; a null emission would throw.
        viewModel.refreshLoading.observe(this) {
            refreshLayout.isRefreshing = it!!
        }
        viewModel.forYouListSuccess.observe(this) {
            it?.let {
                displayForYou(it)
            }
        }
        // The map's lists are merged in reverse of the map's iteration order. For example, values
        // [A, B] then [C] give the items C, A, B.
        viewModel.foryouHowAboutSuccess.observe(this) {
            val items = mutableListOf<Product>()
            it?.values?.toList()?.reversed()?.forEach {
                items.addAll(it)
            }
            mChoiceProductAdapter.submit(items)
        }
        viewModel.communityMainListSuccess.observe(this) {
            it?.let {
                // A null or empty community list leaves the adapter as it is, so after a
                // pull-to-refresh (which cleared it) the section stays empty.
                if (!it.community.isNullOrEmpty()) {
                    communityAdapter.submit(it.community)
                }
            }
        }
        // After a product like or favorite changes elsewhere, copies the new favorite count and
        // stored flag onto the tapped choice product, but only if its productId still matches.
        appEvent.rankProductLike.observe(this) {
            if (clickPostion != null) {
                val itemData = mChoiceProductAdapter.mItems.getOrNull(clickPostion!!)
                if (it != null && itemData != null && itemData.productId == it.productId) {
                    itemData.numberFavorite =
                        it.numberFavorite
                    itemData.is_store =
                        it.is_store
                    mChoiceProductAdapter.notifyDataSetChanged()
                }
            }
        }
        // The pair holds a product id and a flag: true adds one to the matched choice product's
        // review count, false takes one away.
        appEvent.productCommentSuccess.observe(this) {
            if (clickPostion != null) {
                val itemData = mChoiceProductAdapter.mItems.getOrNull(clickPostion!!)
                if (it != null && itemData != null && itemData.productId == it.first) {
                    if (it.second) {
                        mChoiceProductAdapter.items()[clickPostion!!].numberReview++
                    } else {
                        mChoiceProductAdapter.items()[clickPostion!!].numberReview--
                    }
                    mChoiceProductAdapter.notifyDataSetChanged()
                }
            }
        }
        // Same scheme for articles, matched on art_No: true increments the comment count, false
        // decrements it.
        appEvent.articleCommentSuccess.observe(this) {
            if (clickPostion != null) {
                val itemData = mArticleAdapter.mItems.getOrNull(clickPostion!!)
                if (it != null && itemData != null && itemData.art_No == it.first) {
                    if (it.second) {
                        mArticleAdapter.items()[clickPostion!!].art_comment_cnt++
                    } else {
                        mArticleAdapter.items()[clickPostion!!].art_comment_cnt--
                    }
                    mArticleAdapter.notifyDataSetChanged()
                }
            }
        }

        // Applied only while the community list is visible; the matched post takes the new heart
        // flag and heart count.
        appEvent.communityDetailLike.observe(this) {
            if (rvCommunity.visibility == View.VISIBLE) {
                if (clickPostion != null) {
                    val itemData = communityAdapter.mItems.getOrNull(clickPostion!!)
                    if (it != null && itemData != null && itemData.idx == it.idx) {
                        communityAdapter.mItems[clickPostion!!].is_heart =
                            it.is_heart
                        communityAdapter.mItems[clickPostion!!].heart_cnt =
                            it.heart_cnt
                        communityAdapter.notifyDataSetChanged()
                    }
                }
            }
        }

    }

    override fun setListener() {
        super.setListener()
        // The for-you items carry no position, so this listener leaves clickPostion as it was.
        productForYouAdapter.setOnItemClickListener {
            ProductFragment.show(this, it)
        }
        mArticleAdapter.setOnItemClickListener1 { data, pos ->
            clickPostion = pos
            ArticleDetailFragment.show(this, data.art_No)
        }
        mChoiceProductAdapter.setOnItemClickListener1 { product, pos ->
            clickPostion = pos
            ProductFragment.show(this, product)
        }
        newProductAdapter.setOnItemClickListener {
            NewProductFragment.show(this,it)
        }
        // The choice, article and community lists are emptied before refetching; the for-you
        // bundle and the carousel are instead replaced when their observers fire.
        refreshLayout.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                mChoiceProductAdapter.clear()
                mArticleAdapter.clear()
                communityAdapter.clear()
                refreshData()
            }
        })

        // Pull-to-refresh is only allowed while the content is scrolled to the top
        scrollView.setOnScrollChangeListener(object : NestedScrollView.OnScrollChangeListener {
            override fun onScrollChange(
                v: NestedScrollView?,
                scrollX: Int,
                scrollY: Int,
                oldScrollX: Int,
                oldScrollY: Int
            ) {
                refreshLayout.isEnabled = scrollY == 0
            }

        })

        communityAdapter.setOnItemClickListener1 { bean, pos ->
            clickPostion = pos
            CommunityDetailFragment.show(this, bean.idx)
        }
        communityAdapter.setOnAvatarClickListener {
            UserInfoFragment.show(this, it)
        }
        // Leaves this screen, then selects bottom-bar tab index 3 and posts 1 on
        // communityTabSelect, so the screen underneath switches to that tab.
        ivCommunityMore.setOnClickListener {
            navigateUp()
            appActivity.findViewById<BottomMenuView>(R.id.viewBottomMenu).selectTabPos(3)
            appEvent.communityTabSelect.postValue(1)
        }
    }

    // Builds each tier from its one, ten and eleven members, skipping nulls, and sums their
    // prices. Example: lows.one at 30, lows.ten at 50, lows.eleven null give two low items,
    // priceLow 80, and the label "80 元" while mType is 1.
    private fun displayForYou(productForYou: ProductForYou) {
        val listLow = mutableListOf<Product>()
        val listMiddle = mutableListOf<Product>()
        val listHigh = mutableListOf<Product>()
        var priceLow = 0
        var priceMiddle = 0
        var priceHigh = 0
        productForYou.highs?.one?.let {
            listHigh.add(it)
            priceHigh += it.price
        }
        productForYou.highs?.ten?.let {
            listHigh.add(it)
            priceHigh += it.price
        }
        productForYou.highs?.eleven?.let {
            listHigh.add(it)
            priceHigh += it.price
        }
        productForYou.lows?.one?.let {
            listLow.add(it)
            priceLow += it.price
        }
        productForYou.lows?.ten?.let {
            listLow.add(it)
            priceLow += it.price
        }
        productForYou.lows?.eleven?.let {
            listLow.add(it)
            priceLow += it.price
        }
        productForYou.middles?.one?.let {
            listMiddle.add(it)
            priceMiddle += it.price
        }
        productForYou.middles?.ten?.let {
            listMiddle.add(it)
            priceMiddle += it.price
        }
        productForYou.middles?.eleven?.let {
            listMiddle.add(it)
            priceMiddle += it.price
        }
        when (mType) {
            1 -> {
                productForYouAdapter.submitList(listLow)
                tvPrice.text = "$priceLow 元"
            }
            2 -> {
                productForYouAdapter.submitList(listMiddle)
                tvPrice.text = "$priceMiddle 元"
            }
            3 -> {
                productForYouAdapter.submitList(listHigh)
                tvPrice.text = "$priceHigh 元"
            }
        }
        productForYouAdapter.notifyDataSetChanged()
        // The listener is set again on every load, so the dialog always works on this call's lists
        // and sums. Because the chosen tier is kept in mType, the next refresh shows the same
        // tier, while the label here uses the price the dialog passes back.
        btFilter.setOnClickListener {
            filterPriceDialog.show(priceLow, priceMiddle, priceHigh, { index, price ->
                mType = index
                when (mType) {
                    1 -> productForYouAdapter.submitList(listLow)
                    2 -> productForYouAdapter.submitList(listMiddle)
                    3 -> productForYouAdapter.submitList(listHigh)
                }
                tvPrice.text = "$price 元"
            })
        }
    }
}
