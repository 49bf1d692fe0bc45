/*
 * Shows product search results for a keyword from the fragment arguments, with sort tabs,
 * pull-to-refresh and paged loading. Every query goes through viewModel.searchProductForm, and its
 * success result fills the adapter, the count text and the empty view. The same success path also
 * records the query in a product search history in appCache. Tab selection sets mSort before a
 * fresh search, and load-more repeats the current text and sort with the adapter's page index.
 * clickPostion remembers the row opened in ProductFragment, so that like and comment events can
 * patch that row in place.
 */
package com.app.youzhuang.views.fragment.search

import android.os.Build
import android.os.Bundle
import android.support.core.annotations.LayoutId
import android.support.core.extensions.observe
import android.support.core.extensions.toBundle
import android.support.core.functional.Navigable
import android.text.Html
import android.view.inputmethod.EditorInfo

import androidx.core.content.ContextCompat

import com.app.youzhuang.R
import com.app.youzhuang.annotations.ActionBarOptions
import com.app.youzhuang.annotations.MainBottomBarOption
import com.app.youzhuang.app.AppFragment
import com.app.youzhuang.extensions.animNavigate
import com.app.youzhuang.extensions.show
import com.app.youzhuang.viewmodels.SearchViewModel
import com.app.youzhuang.views.adapters.NewProductAdapter
import com.app.youzhuang.views.fragment.product.ProductFragment
import com.app.youzhuang.widgets.DividerItemDecorator
import com.google.android.material.tabs.TabLayout

import kotlinx.android.synthetic.main.fragment_search_product_main.*

@LayoutId(R.layout.fragment_search_product_main)
@ActionBarOptions(
    back = true,
    title = R.string.text_search,
    visible = true,
    visibleHome = false
)
@MainBottomBarOption(visible = false)
class SearchProductMainFragment : AppFragment<SearchViewModel>() {

    private lateinit var mAdapter: NewProductAdapter
    // Cast with as, so a missing or non-String argument throws when loadData first reads it.
    private val mKeyword: String by lazy { arguments?.get(String::class.java.name) as String }

    private var proCatehiNo = 0
    // Index of the last tapped row; null until a click, and read only by the appEvent observers
    // below.
    var clickPostion : Int? = null

    override fun initView() {
        super.initView()
        mAdapter = NewProductAdapter(rvProduct)
        mAdapter.isShowPosition = true
        val divider = DividerItemDecorator(ContextCompat.getDrawable(context!!, R.drawable.divider)!!)
        rvProduct.addItemDecoration(divider)

        refreshLayout.setColorSchemeColors(ContextCompat.getColor(context!!, R.color.colorPrimary))
        display()
    }

    private fun display() {
        // Tab order matters: onTabSelected maps positions 0 to 4 onto sort fields, so reordering
        // tabs here means changing that mapping too.
        tabSearch.addTab(tabSearch.newTab().setText("综合"))
        tabSearch.addTab(tabSearch.newTab().setText("搜索"))
        tabSearch.addTab(tabSearch.newTab().setText("评论"))
        tabSearch.addTab(tabSearch.newTab().setText("时间"))
        tabSearch.addTab(tabSearch.newTab().setText("价格"))
    }

    override fun onNewArguments(args: Bundle) {
        super.onNewArguments(args)
    }

    override fun loadData() {
        super.loadData()
        etSearch.setText(mKeyword)
        search()
    }

    override fun observeData() {
        super.observeData()
        viewModel.refreshLoading.observe(this) {
            // it!! throws if the loading value is ever null.
            mAdapter.setLoading(it!!)
            refreshLayout.isRefreshing = it
        }

        viewModel.searchProductSuccess.observe(this) {
            // The flag overload of Html.fromHtml exists only from API 24 (N), so older devices use
            // the single-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                tvNumber.text =
                    Html.fromHtml(getString(R.string.text_search_number).format(it!!.hits.total.value), Html.FROM_HTML_MODE_COMPACT)
            } else {
                tvNumber.text =
                    Html.fromHtml(getString(R.string.text_search_number).format(it!!.hits.total.value))
            }

            mAdapter.submit(it.hits.hits.map {
                return@map it.source
            })
            (it.hits.total.value == 0).show(noneLayout)
            if (etSearch.text.toString().isNotEmpty()) {
                // Moves the query to the front without duplicates and caps the list at ten. For
                // example, a full list of ten plus a new query grows to eleven, and the oldest
                // entry at the end is dropped.
                val historys = appCache.searchHistoryProductList.toMutableList()
                if (historys.contains(etSearch.text.toString())) {
                    historys.remove(etSearch.text.toString())
                }
                historys.add(0, etSearch.text.toString())
                if (historys.size > 10) {
                    historys.removeAt(historys.size - 1)
                }
                appCache.searchHistoryProductList = historys
            }
        }
        // Applies only while clickPostion is inside the current list and the row's productId
        // matches the event, so a refreshed list never receives another product's counts.
        appEvent.rankProductLike.observe(this) { event->
            clickPostion?.takeIf { it < mAdapter.mItems.size }?.let {
                val id = mAdapter.mItems[it].productId
                if(event !=null && id == event.productId){
                    mAdapter.items()[it].numberFavorite = event.numberFavorite
                    mAdapter.items()[it].is_store = event.is_store
                    mAdapter.notifyDataSetChanged()
                }
            }
        }
        // The event pairs a product id with a flag: true adds one review to the row's count, false
        // removes one.
        appEvent.productCommentSuccess.observe(this) { event->
            clickPostion?.takeIf { it < mAdapter.mItems.size }?.let {
                val id = mAdapter.mItems[it].productId
                if(event != null && id == event.first){
                    if(event.second){
                        mAdapter.items()[it].numberReview = mAdapter.items()[it].numberReview + 1
                    }else{
                        mAdapter.items()[it].numberReview = mAdapter.items()[it].numberReview - 1
                    }
                    mAdapter.notifyDataSetChanged()
                }
            }
        }
    }

    override fun setListener() {
        super.setListener()
        tabSearch.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabUnselected(tab: TabLayout.Tab?) {

            }

            override fun onTabReselected(tab: TabLayout.Tab?) {
            }

            override fun onTabSelected(tab: TabLayout.Tab?) {
                // Position 0 clears the sort so the default ranking is used; any position above 3
                // falls through to price.
                mSort = when (tab!!.position) {
                    0 -> null
                    1 -> "pro_searchNo"
                    2 -> "pro_ReviewCnt"
                    3 -> "pro_RegDt"
                    else -> "pro_Price"
                }
                search()
            }
        })
        refreshLayout.setOnRefreshListener {
            search()
        }

        // Unlike search, this does not clear the adapter first and uses the page index the adapter
        // supplies.
        mAdapter.setOnLoadMoreListener { index, _ ->
            viewModel.searchProductForm.submit {
                page = index
                sValue = etSearch.text.toString()
                sort = mSort
            }
        }

        // Only the keyboard search action is consumed by returning true; other actions return
        // false and keep their default handling.
        etSearch.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                search()
                etSearch.onEditorAction(EditorInfo.IME_ACTION_DONE)
                return@setOnEditorActionListener true
            }
            return@setOnEditorActionListener false
        }

        mAdapter.setOnItemClickListener1 { model, position ->
            clickPostion = position
            ProductFragment.show(this,model.productId)
        }
    }

    // Shared by search and load-more so that every page of one query uses the same order.
    var mSort : String? = null
    private fun search() {
        // Clears the rows first, then requests page 1 with the current text and sort.
        mAdapter.clear()
        viewModel.searchProductForm.submit {
            page = 1
            sValue = etSearch.text.toString()
            sort = mSort
        }
    }

    companion object {
        /**
         * Navigation entry point; the keyword travels in the bundle that mKeyword later reads.
         */
        fun show(nav: Navigable, keyword: String) {
            nav.animNavigate(R.id.searchProductMainFragment, keyword.toBundle())
        }
    }
}
