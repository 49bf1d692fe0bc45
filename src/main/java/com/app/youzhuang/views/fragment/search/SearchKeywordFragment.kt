/*
 * Lists the products that match one keyword and lets the user sort them, refresh them, page
 * through them and jump to a category. The fragment's arguments are a Pair of a category list and
 * the keyword. The first page comes from searchKeywordForm, and that result also rebuilds the
 * category chips. Later pages come from searchForm and only add products. The chosen tab sets
 * mSort, which both forms send, and the clicked row's position is kept so events from the product
 * page can update that row in place.
 */
package com.app.youzhuang.views.fragment.search

import android.annotation.SuppressLint
import android.os.Bundle
import android.support.core.annotations.LayoutId
import android.support.core.extensions.observe
import android.support.core.extensions.toBundle
import android.support.core.functional.Navigable
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.app.youzhuang.R
import com.app.youzhuang.annotations.ActionBarOptions
import com.app.youzhuang.annotations.MainBottomBarOption
import com.app.youzhuang.app.AppFragment
import com.app.youzhuang.extensions.animNavigate
import com.app.youzhuang.extensions.show
import com.app.youzhuang.models.Category
import com.app.youzhuang.viewmodels.SearchViewModel
import com.app.youzhuang.views.adapters.NewProductAdapter
import com.app.youzhuang.views.dialogs.SortDialog
import com.app.youzhuang.views.fragment.product.ProductFragment
import com.app.youzhuang.widgets.AppActionBar
import com.app.youzhuang.widgets.DividerItemDecorator
import com.app.youzhuang.widgets.PredicateLayout
import com.google.android.material.tabs.TabLayout

@LayoutId(R.layout.fragment_search_keyword)
@ActionBarOptions(back = true, visible = true, visibleHome = false)
@MainBottomBarOption(visible = false)
class SearchKeywordFragment: AppFragment<SearchViewModel>() {

    /**
     * Read from the arguments with the Pair class name as key. This is the Pair that show packs
     * into the bundle. The first element goes on to category searches and the second is the
     * keyword. The cast is unchecked.
     */
    internal val arg by lazy { arguments?.get(Pair::class.java.name) as Pair<MutableList<Category>, String> }

    /**记录点击item位置**/
    var clickPostion:Int? = null

    private var proCatehiNo = 0

    /**
     * Null means the first tab, where no sort field is sent. Otherwise it holds the field name
     * chosen in onTabSelected.
     */
    var mSort: String? = null

    private val mKeyword by lazy { arg.second }

    /**
     * Set in initView. setListener and observeData both use it, so they must run after initView.
     */
    private lateinit var mAdapter: NewProductAdapter

    private val sortDialog by lazy { SortDialog(context!!) }

    override fun initView() {
        super.initView()
        val recyclerView = requireView().findViewById<RecyclerView>(R.id.rvProduct)
        mAdapter = NewProductAdapter(recyclerView)
        mAdapter.isShowPosition = true
        val divider =
            DividerItemDecorator(ContextCompat.getDrawable(requireContext(), R.drawable.divider)!!)
        requireView().findViewById<RecyclerView>(R.id.rvProduct).addItemDecoration(divider)
        requireView().findViewById<SwipeRefreshLayout>(R.id.refreshLayout)
            .setColorSchemeColors(ContextCompat.getColor(requireContext(), R.color.colorPrimary))
        display()
    }

    private fun display() {
        // The order of these five tabs must match the position-to-sort mapping in onTabSelected.
        requireView().findViewById<TabLayout>(R.id.tabSearch).addTab(requireView().findViewById<TabLayout>(R.id.tabSearch).newTab().setText("综合"))
        requireView().findViewById<TabLayout>(R.id.tabSearch).addTab(requireView().findViewById<TabLayout>(R.id.tabSearch).newTab().setText("搜索"))
        requireView().findViewById<TabLayout>(R.id.tabSearch).addTab(requireView().findViewById<TabLayout>(R.id.tabSearch).newTab().setText("评论"))
        requireView().findViewById<TabLayout>(R.id.tabSearch).addTab(requireView().findViewById<TabLayout>(R.id.tabSearch).newTab().setText("时间"))
        requireView().findViewById<TabLayout>(R.id.tabSearch).addTab(requireView().findViewById<TabLayout>(R.id.tabSearch).newTab().setText("价格"))
    }

    override fun onNewArguments(args: Bundle) {
        super.onNewArguments(args)
        // Shows the keyword with a leading hash, so the keyword "lipstick" gives the title
        // "#lipstick".
        appActivity.findViewById<AppActionBar>(R.id.appActionBar).showTitle("#$mKeyword")
    }

    override fun loadData() {
        super.loadData()
        search()
    }

    override fun observeData() {
        super.observeData()
        viewModel.searchKeywordFormSuccess.observe(this@SearchKeywordFragment) {
            // Only the first page rebuilds the category chips, so chips stay unchanged while later
            // pages load.
            if (it!!.list!!.currentPage == 1) {
                addCateView(it.keywordCateList)
            }
            mAdapter.submit(it.list!!.data)
            (it.list!!.total == 0).show(requireView().findViewById<LinearLayout>(R.id.noneLayout))
        }
        // One loading flag drives both the adapter's loading state and the swipe-refresh spinner.
        viewModel.refreshLoading.observe(this@SearchKeywordFragment) {
            mAdapter.setLoading(it!!)
            requireView().findViewById<SwipeRefreshLayout>(R.id.refreshLayout).isRefreshing = it
        }
        // This handles pages requested by the load-more listener. These results never touch the
        // category chips.
        viewModel.searchFormSuccess.observe(this) {
            mAdapter.submit(it!!.data)
            (it.total == 0).show(requireView().findViewById<LinearLayout>(R.id.noneLayout))
        }
        appEvent.rankProductLike.observe(this@SearchKeywordFragment) {
            // The row is changed only if the stored position still holds the product named in the
            // event. A mismatch leaves the list as it is.
            if (clickPostion != null) {
                val id = mAdapter.mItems[clickPostion!!].productId
                if (it != null && id == it.productId) {
                    mAdapter.items()[clickPostion!!].numberFavorite = it.numberFavorite
                    mAdapter.items()[clickPostion!!].is_store = it.is_store
                    mAdapter.notifyDataSetChanged()
                }
            }
        }
        appEvent.productCommentSuccess.observe(this@SearchKeywordFragment) {
            if (clickPostion != null) {
                val id = mAdapter.mItems[clickPostion!!].productId
                if (it?.first != null && id == it.first) {
                    // True adds one review and false removes one, so a count of 5 becomes 6 or 4.
                    if (it.second) {//添加评论
                        mAdapter.items()[clickPostion!!].numberReview += 1
                    } else {//取消评论
                        mAdapter.items()[clickPostion!!].numberReview -= 1
                    }
                    mAdapter.notifyDataSetChanged()
                }
            }
        }
    }

    override fun setListener() {
        super.setListener()
        requireView().findViewById<TabLayout>(R.id.tabSearch).addOnTabSelectedListener(object :
            TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                // Positions 0 to 3 map to null, search count, review count and date. Any other
                // position, which in practice is tab 4, maps to price.
                mSort = when (tab!!.position) {
                    0 -> {
                        null
                    }
                    1 -> {
                        "pro_searchNo"
                    }
                    2 -> {
                        "pro_ReviewCnt"
                    }
                    3 -> {
                        "pro_RegDt"
                    }
                    else -> "pro_Price"
                }
                // Every tab change starts again from page 1 with the new sort.
                search()
            }

            // Tapping the tab that is already selected does nothing, so it does not reload.
            override fun onTabReselected(tab: TabLayout.Tab?) {

            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
            }
        })
        requireView().findViewById<SwipeRefreshLayout>(R.id.refreshLayout).setOnRefreshListener {
            search()
        }
        // The position from the adapter is sent as the page number and lastId is ignored. The same
        // keyword and sort are sent so later pages follow the first page's order.
        mAdapter.setOnLoadMoreListener { position, lastId ->
            viewModel.searchForm.submit {
                page = position
                keyword = mKeyword
                sort = mSort
            }
        }
        // The position is saved before leaving for the product page, so the event observers can
        // find this row when the user comes back.
        mAdapter.setOnItemClickListener1 { bean, position ->
            clickPostion = position
            ProductFragment.show(this, bean.productId)
        }
    }

    private fun search() {
        // The adapter is cleared first so the new first page replaces the old list instead of
        // following it.
        mAdapter.clear()
        viewModel.searchKeywordForm.submit {
            page = 1
            keyword = mKeyword
            sort = mSort
        }
    }

    @SuppressLint("InflateParams")
    private fun addCateView(cateList: List<Category>) {
        // Old chips are removed so that repeated first-page results do not stack up.
        requireView().findViewById<PredicateLayout>(R.id.layoutCate).removeAllViews()
        // Each chip is laid out as a square whose side is the size_5 dimension.
        val itemSize = resources.getDimension(R.dimen.size_5).toInt()
        cateList.forEach { cate ->
            val view = LayoutInflater.from(requireContext()).inflate(R.layout.item_keyword, null)
            view.findViewById<TextView>(R.id.tvKeyword).run {
                text = cate.cateoneName
            }
            view.findViewById<TextView>(R.id.tvKeyword).setOnClickListener {
                // Opens the category search with the tapped category paired with the full category
                // list from the arguments.
                SearchCategoryFragment.show(this@SearchKeywordFragment, cate to arg.first)
            }
            requireView().findViewById<PredicateLayout>(R.id.layoutCate).addView(
                view,
                ViewGroup.LayoutParams(itemSize, itemSize)
            )
        }
    }

    companion object {
        /**
         * @param nav 导航组件
         * @param arg 分类列表与关键词
         */
        fun show(nav: Navigable, arg: Pair<List<Category>, String>) {
            // Packs the pair into a bundle and navigates to the searchKeywordFragment destination,
            // where arg reads the pair back.
            nav.animNavigate(R.id.searchKeywordFragment, arg.toBundle())
        }
    }
}
