/*
 * Shows a searchable, sortable, paged product list filtered by category and brand, from which a
 * logged-in user opens a product to comment on it. initView reads the launch arguments, builds the
 * adapter and brand popup, and either shows the comment prompt dialog at once or asks the view
 * model for the comment log first. search() clears the adapter and submits page 1 of
 * searchCategoryForm from the current text, category and mSort. Load-more resubmits the same
 * fields with a later page. Results arrive through searchCategoryFormSuccess, and loading state
 * arrives through refreshLoading.
 */
package com.app.youzhuang.views.fragment.search

import android.support.core.annotations.LayoutId
import android.support.core.extensions.call
import android.support.core.extensions.observe
import android.support.core.extensions.toBundle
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
import com.app.youzhuang.models.Category
import com.app.youzhuang.viewmodels.SearchViewModel
import com.app.youzhuang.views.activity.LoginActivity
import com.app.youzhuang.views.adapters.NewProductAdapter
import com.app.youzhuang.views.dialogs.ChooseCategoryDialog
import com.app.youzhuang.views.dialogs.ProductCommentDialog
import com.app.youzhuang.views.dialogs.SortDialog
import com.app.youzhuang.views.fragment.check.CommentLogFragment
import com.app.youzhuang.views.fragment.product.NewCommentProductFragment
import com.app.youzhuang.views.popups.MenuPopup
import com.app.youzhuang.widgets.AppActionBar
import com.app.youzhuang.widgets.DividerItemDecorator
import com.google.android.material.tabs.TabLayout
import kotlinx.android.synthetic.main.fragment_new_search_category.*

@LayoutId(R.layout.fragment_new_search_category)
@ActionBarOptions(
    rightText = R.string.text_brand,
    save = true,
    title = R.string.text_select_product,
    visible = true,
    visibleHome = false
)
@MainBottomBarOption(visible = false)
class NewSearchCategoryFragment : AppFragment<SearchViewModel>() {

    // Copied onto each opened product as commentType. Read in initView from the Integer argument,
    // defaulting to 0.
    var type: Int = 0
    private var dialogText: String? = null
    private lateinit var mAdapter: NewProductAdapter
    // Query text captured when a search runs, so load-more pages keep the same query even if
    // etSearch is edited afterwards.
    private var submittedSearch = ""
    // Null means the default ordering of tab 0. Set both by the tabs and by the sort dialog,
    // whichever was used last.
    private var mSort: String? = null
    var clickPostion: Int? = null
    lateinit var popup: MenuPopup<String>
    // search sends cateoneOnedep, falling back to proCatehiNo and then to an empty string when
    // both are null or no category is chosen.
    private var category: Category? = null
    private val sortDialog by lazy { SortDialog(context!!) }
    private val chooseCategoryDialog by lazy { ChooseCategoryDialog(context!!) }
    private val mProductCommentDialog by lazy { ProductCommentDialog(context!!) }
    // Filled from searchMainSuccess. While it is empty, tapping tvCategory requests categories
    // instead of opening the dialog.
    private var mCategories = mutableListOf<Category>()
    // Brand names followed by a trailing "more brand" entry, so a size above 1 means at least one
    // real brand is loaded.
    var brandList: MutableList<String> = mutableListOf()

    // Picking the "more brands" entry opens brand selection, any other brand is searched for
    val mOnCallBack: (String) -> Unit = {
        if (it == getString(R.string.text_more_brand)) {
            SelectBrandFragment.show(this)
        } else {
            etSearch.setText(it)
            // Firing the search action goes through etSearch's editor listener, so a picked brand
            // is searched exactly like typed text.
            etSearch.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        }
    }

    companion object {
        fun show(nav: Navigable) {
            nav.animNavigate(R.id.newSearchCategoryFragment)
        }

        fun show(nav: Navigable, type: Int) {
            nav.animNavigate(R.id.newSearchCategoryFragment, type.toBundle())
        }

        fun show(nav: Navigable, dialogText: String) {
            nav.animNavigate(R.id.newSearchCategoryFragment, dialogText.toBundle())
        }
    }

    override fun initView() {
        super.initView()
        // A missing argument leaves type at 0 and dialogText empty, and an empty dialogText takes
        // the commentLog path below.
        type = arguments?.getInt("java.lang.Integer") ?: 0
        dialogText = arguments?.getString("java.lang.String") ?: ""
        popup = MenuPopup(this, appActivity)
        mAdapter = NewProductAdapter(rvProduct)
        rvProduct.addItemDecoration(DividerItemDecorator(ContextCompat.getDrawable(context!!, R.drawable.divider)!!))
        refreshLayout.setColorSchemeColors(ContextCompat.getColor(context!!, R.color.colorPrimary))
        viewModel.searchCategoryList.call()
        display()
        mProductCommentDialog.setOnKnowClickListener {
            CommentLogFragment.show(this)
        }
        // Keeps the Copywriting of the last entry with status 1. The prompt dialog with the task
        // text is shown only when that value is null or empty. For example, with entries [status
        // 0, status 1 with "x"], copyWriting is "x" and no dialog appears.
        viewModel.commentLogSuccess.observe(this) {
            var copyWriting: String? = null
            if (!it?.list.isNullOrEmpty()) {
                it?.list?.forEach { data ->
                    if (data.status == 1) {
                        copyWriting = data.Copywriting
                    }
                }
            }
            if (copyWriting.isNullOrEmpty()) mProductCommentDialog.show(it?.task ?: "")
        }
        // Passed-in text is shown immediately and the comment log request is skipped.
        if (!dialogText.isNullOrEmpty()) {
            mProductCommentDialog.show(dialogText ?: "")
        } else {
            viewModel.commentLog.call()
        }
    }

    // Tab order must match the position-to-sort mapping in onTabSelected.
    private fun display() {
        tabSearch.addTab(tabSearch.newTab().setText("综合"))
        tabSearch.addTab(tabSearch.newTab().setText("搜索"))
        tabSearch.addTab(tabSearch.newTab().setText("评论"))
        tabSearch.addTab(tabSearch.newTab().setText("时间"))
        tabSearch.addTab(tabSearch.newTab().setText("价格"))
    }

    // Clearing the adapter first makes page 1 start from an empty list. Refresh, tab changes,
    // category picks, the sort dialog and the search key all run this.
    internal fun search() {
        mAdapter.clear()
        submittedSearch = etSearch.text.toString()
        viewModel.searchCategoryForm.submit {
            page = 1
            sValue = submittedSearch
            category = this@NewSearchCategoryFragment.category?.cateoneOnedep
                ?: this@NewSearchCategoryFragment.category?.proCatehiNo ?: ""
            sort = mSort
        }
    }

    override fun setListener() {
        super.setListener()
        appActivity.findViewById<AppActionBar>(R.id.appActionBar).setOnSaveClickListener {
            // With no real brands loaded, posts null to brandList. The brandListSuccess observer
            // fills brandList and opens the popup once brands arrive.
            if (brandList.size > 1) {
                popup.setItems(brandList)
                if (popup.isShowing) {
                    popup.dismiss()
                } else {
                    popup.show(it, mOnCallBack)
                }
            } else {
                viewModel.brandList.postValue(null)
            }
        }
        tvCategory.setOnClickListener {
            // The request's success handler in observeData opens the dialog, so the first tap
            // still ends in a category choice.
            if (mCategories.isNullOrEmpty()) {
                viewModel.searchMain.call()
            } else {
                chooseCategoryDialog.show(mCategories) {
                    category = it
                    tvCategory.text = "#${it?.cateoneName ?: getString(R.string.text_all)}"
                    search()
                }
            }
        }
        tabSearch.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(p0: TabLayout.Tab?) {
            }

            override fun onTabUnselected(p0: TabLayout.Tab?) {
            }

            override fun onTabSelected(p0: TabLayout.Tab?) {
                // Positions 1 to 3 map to search count, review count and registration date.
                // Position 4 and any higher position map to price. A null tab throws here.
                mSort = when (p0!!.position) {
                    0 -> null
                    1 -> "pro_searchNo"
                    2 -> "pro_ReviewCnt"
                    3 -> "pro_RegDt"
                    else -> "pro_Price"
                }
                search()
            }
        })
        refreshLayout.setOnRefreshListener { search() }
        // Uses the adapter's index as the page number and reuses submittedSearch, so later pages
        // match the first.
        mAdapter.setOnLoadMoreListener { index, _ ->
            viewModel.searchCategoryForm.submit {
                page = index
                sValue = submittedSearch
                category = this@NewSearchCategoryFragment.category?.cateoneOnedep
                    ?: this@NewSearchCategoryFragment.category?.proCatehiNo ?: ""
                sort = mSort
            }
        }
        mAdapter.setOnItemClickListener1 { product, position ->
            clickPostion = position
            // clickPostion is recorded even when the user is sent to login, in which case the
            // product is not opened.
            if (appCache.user == null) {
                LoginActivity.showClose(this)
            } else {
                // Copies imageUrl into fileName and the fragment's type into commentType before
                // passing the product on.
                product.fileName = product.imageUrl
                product.commentType = type
                NewCommentProductFragment.show(this, product)
            }
        }
        etSearch.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                search()
                etSearch.onEditorAction(EditorInfo.IME_ACTION_DONE)
                return@setOnEditorActionListener true
            } else {
                return@setOnEditorActionListener false
            }
        }
        tvSort.setOnClickListener {
            // Updates the label and mSort but not the selected tab, so the tab highlight may no
            // longer match the active sort.
            sortDialog.show { title, sort ->
                tvSort.text = title
                mSort = sort
                search()
            }
        }
    }

    override fun loadData() {
        super.loadData()
        // Presets a fixed category before the first search, so the initial list is filtered rather
        // than covering all categories.
        category = Category(2, cateoneOnedep = "12", cateoneName = "洁面")
        tvCategory.text = "#洁面"
        search()
    }

    override fun observeData() {
        super.observeData()
        // A null or empty brand list leaves brandList and the popup untouched. Otherwise the list
        // is rebuilt, and the popup toggles anchored on the action bar's save view.
        viewModel.brandListSuccess.observe(this) { data ->
            data?.brand?.let {
                if (it.isNotEmpty()) {
                    brandList.clear()
                    it.forEach {
                        brandList.add(it.br_BrandNm)
                    }
                    brandList.add(getString(R.string.text_more_brand))
                    popup.setItems(brandList)
                    if (popup.isShowing) {
                        popup.dismiss()
                    } else {
                        popup.show(
                            appActivity.findViewById<AppActionBar>(R.id.appActionBar)
                                .findViewById<TextView>(R.id.abSave),
                            mOnCallBack
                        )
                    }
                }
            }
        }
        viewModel.searchMainSuccess.observe(this) {
            // Appends to mCategories and opens the chooser right away, completing the tap that
            // triggered the request.
            mCategories.addAll(it?.categoryList ?: arrayListOf())
            chooseCategoryDialog.show(mCategories) {
                category = it
                tvCategory.text = "#${it?.cateoneName ?: getString(R.string.text_all)}"
                search()
            }
        }
        // Leaves this screen once a review is released.
        appEvent.releaseReviewsSuccess.observe(this) { navigateUp() }
        viewModel.searchCategoryFormSuccess.observe(this) {
            // A null result throws here. noneLayout is shown only when the reported total is 0.
            mAdapter.submit(it!!.data)
            (it.total == 0).show(noneLayout)
        }
        // One loading flag drives both the adapter's load-more state and the swipe-refresh
        // spinner.
        viewModel.refreshLoading.observe(this) {
            mAdapter.loading = it!!
            refreshLayout.isRefreshing = it
        }
    }
}
