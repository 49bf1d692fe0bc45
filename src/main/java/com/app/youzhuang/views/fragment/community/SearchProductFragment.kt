/*
 * Searches products by the text in etSearch and shows paged results in rvProduct with
 * pull-to-refresh. Every new search goes through refreshData, which clears the list, records the
 * query in submittedSearch and submits page 1, and load-more requests reuse that stored query.
 * Results and loading state come back through searchProductSuccess and refreshLoading. Picking a
 * product publishes it on appEvent and closes the screen.
 */
package com.app.youzhuang.views.fragment.community

import android.support.core.annotations.LayoutId
import android.support.core.extensions.observe
import android.support.core.functional.Navigable
import android.view.inputmethod.EditorInfo
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.app.youzhuang.R
import com.app.youzhuang.annotations.ActionBarOptions
import com.app.youzhuang.annotations.MainBottomBarOption
import com.app.youzhuang.app.AppFragment
import com.app.youzhuang.extensions.animNavigate
import com.app.youzhuang.extensions.navigateUp
import com.app.youzhuang.extensions.show
import com.app.youzhuang.viewmodels.CommunityViewModel
import com.app.youzhuang.views.adapters.SearchProductAdapter
import com.app.youzhuang.widgets.DividerItemDecorator

import kotlinx.android.synthetic.main.fragment_search_product.*

@MainBottomBarOption(visible = false)
@LayoutId(R.layout.fragment_search_product)
@ActionBarOptions(
    title = R.string.text_product_search,
    visible = true,
    save = false,
    back = false,
    visibleHome = false,
    visibleCancel = true
)
class SearchProductFragment : AppFragment<CommunityViewModel>() {
    companion object {
        fun show(nav: Navigable) {
            nav.animNavigate(R.id.searchProductFragment)
        }
    }

    private lateinit var searchProductAdapter: SearchProductAdapter
    // Holds the query of the last submitted search. Paging ignores text typed afterwards until a
    // new search is submitted.
    private var submittedSearch = ""
    override fun initView() {
        super.initView()
        searchProductAdapter = SearchProductAdapter(rvProduct)
        refreshLayout.setColorSchemeColors(ContextCompat.getColor(context!!, R.color.colorPrimary))
        rvProduct.addItemDecoration(DividerItemDecorator(ContextCompat.getDrawable(context!!, R.drawable.divider)!!))
    }

    override fun loadData() {
        super.loadData()
        refreshData()
    }

    private fun refreshData() {
        // Old rows are removed before the page-1 request, so results for a previous query are not
        // mixed with the new ones.
        searchProductAdapter.clear()
        submittedSearch = etSearch.text.toString()
        viewModel.searchProductForm.submit {
            page = 1
            searchs = submittedSearch
            sort = "pro_searchNo"

        }

    }

    override fun observeData() {
        super.observeData()
        viewModel.searchProductSuccess.observe(this) {
            // it!! throws if the event carries null. noneLayout is tied to whether the reported
            // total is zero.
            searchProductAdapter.submit(it!!.data)
            (it.total == 0) show noneLayout
        }

        viewModel.refreshLoading.observe(this) {
            // One loading flag drives both the adapter's isLoading and the swipe spinner.
            searchProductAdapter.isLoading = it!!
            refreshLayout.isRefreshing = it
        }
    }

    override fun setListener() {
        super.setListener()
        refreshLayout.setOnRefreshListener {
            refreshData()
        }

        // Only the search key runs a search. Returning true consumes that action, and any other
        // action returns false so the default handling applies. IME_ACTION_DONE is sent to the
        // field after the search is submitted.
        etSearch.setOnEditorActionListener(TextView.OnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                refreshData()
                etSearch.onEditorAction(EditorInfo.IME_ACTION_DONE)
                return@OnEditorActionListener true
            }
            false
        })

        // Later pages reuse the last submitted search text with the same sort key, so a paged
        // request matches the query that is on screen.
        searchProductAdapter.setOnLoadMoreListener { page, _ ->
            viewModel.searchProductForm.submit {
                this.page = page
                searchs = submittedSearch
                sort = "pro_searchNo"
            }
        }

        // Publishes the chosen product and a close signal on appEvent before leaving, so observers
        // of those values can react to the pick.
        searchProductAdapter.setOnItemClickListener {
            appEvent.refreshProduct.value =it
            appEvent.closeSearchProduct.value = true
            navigateUp()
        }

        // Clears only the text. The shown results and submittedSearch stay until the next search
        // is submitted.
        btClear.setOnClickListener {
            etSearch.setText("")
        }
    }
}
