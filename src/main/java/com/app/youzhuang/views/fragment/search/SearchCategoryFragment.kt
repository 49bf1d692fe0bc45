/*
 * Shows a product search screen limited to a category that is passed in as a Pair of the selected
 * category and the categories the user can pick from. Tab selection, the sort dialog, the category
 * dialog, the keyboard search action and pull-to-refresh all end in search(), which clears the
 * adapter and submits page 1 of searchCategoryForm with the current text, category code and sort
 * key. Load-more submits the same form with a later page. Observers set in observeData fill the
 * list, keep a ten-entry search history in appCache, and update favorite and review counts on the
 * last clicked row when events come back from the product page.
 */
package com.app.youzhuang.views.fragment.search

import android.os.Bundle
import android.support.core.annotations.LayoutId
import android.support.core.extensions.call
import android.support.core.extensions.observe
import android.support.core.extensions.toBundle
import android.support.core.functional.Navigable
import android.text.TextUtils
import android.view.inputmethod.EditorInfo
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.app.youzhuang.R
import com.app.youzhuang.annotations.ActionBarOptions
import com.app.youzhuang.annotations.MainBottomBarOption
import com.app.youzhuang.app.AppFragment
import com.app.youzhuang.extensions.animNavigate
import com.app.youzhuang.extensions.show
import com.app.youzhuang.models.Category
import com.app.youzhuang.viewmodels.SearchViewModel
import com.app.youzhuang.views.adapters.NewProductAdapter
import com.app.youzhuang.views.dialogs.ChooseCategoryDialog
import com.app.youzhuang.views.dialogs.SortDialog
import com.app.youzhuang.views.fragment.product.ProductFragment
import com.app.youzhuang.views.popups.MenuPopup
import com.app.youzhuang.widgets.AppActionBar
import com.app.youzhuang.widgets.DividerItemDecorator
import com.google.android.material.tabs.TabLayout

import kotlinx.android.synthetic.main.fragment_search_category.*

@LayoutId(R.layout.fragment_search_category)
@MainBottomBarOption(visible = false)
@ActionBarOptions(title = R.string.text_search, visibleHome = false, visible = true, rightText = R.string.text_brand, save = true)
class SearchCategoryFragment : AppFragment<SearchViewModel>() {

  companion object {
    fun show(nav: Navigable, pair: Pair<Category, List<Category>>) =
        nav.animNavigate(R.id.searchCategoryFragment, pair.toBundle())
  }

  private val arg by lazy {
    // Reads the Pair stored under the Pair class name. The cast is unchecked, so a missing
    // argument throws on first access.
    arguments?.get(Pair::class.java.name) as Pair<Category, MutableList<Category>>
  }
  private lateinit var mAdapter: NewProductAdapter
  // Holds the text captured by the last search, so load-more pages keep the same query even if the
  // field is edited afterwards.
  private var submittedSearch = ""

  lateinit var popup: MenuPopup<String>
  private val mCategory by lazy {
    arg.first
  }
  internal val mCategories by lazy {
    arg.second
  }
  // Stays null for the first tab, which sends no sort key.
  internal var mSort: String? = null

  // Current filter. It is null after "all" is chosen in the category dialog, and search() then
  // sends an empty category.
  var category: Category? = null
  internal val sortDialog: SortDialog by lazy {
    SortDialog(context!!)
  }

  internal val chooseCategoryDialog: ChooseCategoryDialog by lazy {
    ChooseCategoryDialog(context!!)
  }
  // Adapter index of the last opened product, used to update that row when like or comment events
  // arrive.
  var clickPostion: Int? = null
  // Filled by the brandListSuccess observer, with a trailing "more brands" entry, so a size above
  // 1 means at least one real brand.
  var brandList = mutableListOf<String>()
  override fun initView() {
    super.initView()

    popup = MenuPopup(this, appActivity)
    mAdapter = NewProductAdapter(rvProduct)
    mAdapter.isShowPosition = true
    rvProduct.addItemDecoration(DividerItemDecorator(ContextCompat.getDrawable(context!!, R.drawable.divider)!!))
    refreshLayout.setColorSchemeColors(ContextCompat.getColor(context!!, R.color.colorPrimary))
    viewModel.searchCategoryList.call()

    display()
  }

  private fun display() {
    // Tab order matters because onTabSelected maps positions 0 to 4 to sort keys; adding or
    // reordering tabs changes the sort each tab sends.
    tabSearch.addTab(tabSearch.newTab().setText("综合"))
    tabSearch.addTab(tabSearch.newTab().setText("搜索"))
    tabSearch.addTab(tabSearch.newTab().setText("评论"))
    tabSearch.addTab(tabSearch.newTab().setText("时间"))
    tabSearch.addTab(tabSearch.newTab().setText("价格"))

  }

  override fun onNewArguments(args: Bundle) {
    super.onNewArguments(args)
    tvCategory.text = "#${mCategory.cateoneName}"
  }

  internal fun search() {
    mAdapter.clear()
    submittedSearch = etSearch.text.toString()
    viewModel.searchCategoryForm.submit {
      page = 1
      sValue = submittedSearch
      // Prefers cateoneOnedep and falls back to proCatehiNo. It sends an empty string when
      // category is null or both fields are null.
      category = this@SearchCategoryFragment.category?.cateoneOnedep ?: this@SearchCategoryFragment.category?.proCatehiNo ?: ""
      sort = mSort
    }
  }

  override fun setListener() {
    super.setListener()
    appActivity.findViewById<AppActionBar>(R.id.appActionBar).setOnSaveClickListener {
      // When no brands are loaded yet, it posts null to viewModel.brandList instead of showing the
      // popup.
      if(brandList.size > 1){
        popup.setItems(brandList)
        if (popup.isShowing) {
          popup.dismiss()
        } else {
          popup.show(it, mOnCallBack)
        }
      } else{
        viewModel.brandList.postValue(null)
      }

    }

    tabSearch.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
      override fun onTabReselected(tab: TabLayout.Tab?) {
      }

      override fun onTabUnselected(tab: TabLayout.Tab?) {
      }

      override fun onTabSelected(tab: TabLayout.Tab?) {
        val position = tab!!.position
        // For example, tab 2 sends pro_ReviewCnt, and any position above 3 falls to pro_Price.
        mSort = when (position) {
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
          else -> {
            "pro_Price"
          }
        }
        search()
      }

    })
    refreshLayout.setOnRefreshListener {
      search()
    }
    // loadMore is the page number from the adapter. Unlike search(), this path does not clear the
    // adapter, so results are appended.
    mAdapter.setOnLoadMoreListener { loadMore, _ ->
      viewModel.searchCategoryForm.submit {
        page = loadMore
        sValue = submittedSearch
        category = this@SearchCategoryFragment.category?.cateoneOnedep ?: this@SearchCategoryFragment.category?.proCatehiNo ?: ""
        sort = mSort
      }
    }
    tvCategory.setOnClickListener {
      // The callback may receive null, which shows the "all" label.
      chooseCategoryDialog.show(mCategories) {
        category = it
        tvCategory.text = "#${it?.cateoneName ?: getString(R.string.text_all)}"
        search()
      }
    }
    mAdapter.onItemClickListener1 = { product, position ->
      clickPostion = position
      ProductFragment.show(this, product.productId)
    }

    etSearch.setOnEditorActionListener { _, actionId, _ ->
      if (actionId == EditorInfo.IME_ACTION_SEARCH) {
        search()
        etSearch.onEditorAction(EditorInfo.IME_ACTION_DONE)
        true
      } else {
        false
      }
    }
    tvSort.setOnClickListener {
      sortDialog.show { title, sort ->
        tvSort.text = title
        mSort = sort
        search()
      }
    }
  }

  override fun loadData() {
    super.loadData()
    category = mCategory
    // Fills the search field from the incoming category. A search that does not come from history
    // also goes through searchProductForm, whose success observer records the term. search() then
    // runs in either case.
    if (!TextUtils.isEmpty(mCategory.searchText)) {
      etSearch.setText(mCategory.searchText)
      if (!mCategory.isHistory) {
        submittedSearch = etSearch.text.toString()
        viewModel.searchProductForm.submit {
          page = 1
          sValue = etSearch.text.toString()
          sort = mSort
        }
      }
    }

    search()
  }

  // The "more brands" entry opens SelectBrandFragment, whose choice returns through
  // appEvent.selectBrand. Any other brand becomes the search text, and the IME search action
  // reaches search() through the editor listener.
  val mOnCallBack: (String) -> Unit = { brand: String ->
    if (brand == getString(R.string.text_more_brand)) {
      SelectBrandFragment.show(this)
    } else {
      etSearch.setText(brand)
      etSearch.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
    }

  }

  override fun observeData() {
    super.observeData()
    appEvent.selectBrand.observe(this) {
      etSearch.setText(it)
      etSearch.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
    }
    viewModel.searchProductSuccess.observe(this) {
      if (etSearch.text.toString().isNotEmpty()) {
        // Moves the term to the front, dropping any earlier copy, and keeps at most 10 entries.
        // For example, 10 entries without the term become 11 after the insert, and the oldest is
        // removed.
        val historyList = appCache.searchHistoryProductList.toMutableList()
        if (historyList.contains(etSearch.text.toString())) {
          historyList.remove(etSearch.text.toString())
        }
        historyList.add(0, etSearch.text.toString())
        if (historyList.size > 10) {
          historyList.removeAt(historyList.size - 1)
        }
        appCache.searchHistoryProductList = historyList
      }
    }
    viewModel.brandListSuccess.observe(this) {
      // Empty responses are ignored, so brandList keeps its previous contents.
      if(it == null || it.brand.isNullOrEmpty()) return@observe
      brandList.clear()
      it.brand!!.forEach { brandList.add(it.br_BrandNm) }
      brandList.add(getString(R.string.text_more_brand))
      popup.setItems(brandList)
      if (popup.isShowing) {
        popup.dismiss()
      } else {
        popup.show(appActivity.findViewById<AppActionBar>(R.id.appActionBar).findViewById<TextView>(R.id.abSave), mOnCallBack)
      }
    }
    viewModel.searchCategoryFormSuccess.observe(this) {
      // noneLayout is shown only when the server total is 0.
      mAdapter.submit(it!!.data)

      (it.total == 0).show(noneLayout)
    }
    viewModel.refreshLoading.observe(this) {
      mAdapter.loading = it!!
      refreshLayout.isRefreshing = it
    }
    appEvent.rankProductLike.observe(this) {
      // The row is updated only if it still holds the same product id, since a newer search may
      // have replaced the items at that index.
      if (clickPostion != null && mAdapter.mItems[clickPostion!!].productId == it?.productId) {
        mAdapter.items()[clickPostion!!].numberFavorite = it!!.numberFavorite
        mAdapter.items()[clickPostion!!].is_store = it.is_store
        mAdapter.notifyDataSetChanged()
      }
    }
    appEvent.productCommentSuccess.observe(this) {
      if (clickPostion != null && mAdapter.mItems[clickPostion!!].productId == it?.first) {
        // A true flag adds one review and a false flag removes one.
        if (it!!.second) {
          mAdapter.items()[clickPostion!!].numberReview = mAdapter.items()[clickPostion!!].numberReview + 1
        } else {
          mAdapter.items()[clickPostion!!].numberReview = mAdapter.items()[clickPostion!!].numberReview - 1
        }
        mAdapter.notifyDataSetChanged()
      }
    }
  }
}
