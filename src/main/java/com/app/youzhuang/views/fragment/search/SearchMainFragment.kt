/*
 * Runs the search landing screen, which holds a category list, keyword chips sent by the server
 * and locally cached history chips; tapping any of them opens a result screen. initView creates
 * the category adapter, and the listeners and the chip handlers all use it. loadData calls
 * viewModel.searchMain, and its success result, observed in observeData, fills both the category
 * list and the keyword chips. History chips are rebuilt from appCache on every resume, so changes
 * made on other screens show up when the user returns. Each navigation sends the adapter's current
 * items along with the chosen category or text.
 */
package com.app.youzhuang.views.fragment.search

import android.support.core.annotations.LayoutId
import android.support.core.extensions.call
import android.support.core.extensions.initStatusBar
import android.support.core.extensions.observe
import android.support.core.functional.Navigable
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo.IME_ACTION_DONE
import android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.app.youzhuang.R
import com.app.youzhuang.annotations.ActionBarOptions
import com.app.youzhuang.annotations.MainBottomBarOption
import com.app.youzhuang.app.AppFragment
import com.app.youzhuang.extensions.animNavigate
import com.app.youzhuang.extensions.hide
import com.app.youzhuang.extensions.navigateUp
import com.app.youzhuang.extensions.show
import com.app.youzhuang.models.Category
import com.app.youzhuang.models.Keyword
import com.app.youzhuang.viewmodels.SearchViewModel
import com.app.youzhuang.views.adapters.CategoryAdapter
import com.app.youzhuang.views.fragment.webview.WebviewFragment
import com.app.youzhuang.widgets.PredicateLayout

@LayoutId(R.layout.fragment_search_main)
@ActionBarOptions(visible = false, visibleHome = false, title = R.string.text_search)
@MainBottomBarOption(visible = false)
class SearchMainFragment : AppFragment<SearchViewModel>() {

  /**
   * Assigned only in initView, so reading it any earlier throws
   * UninitializedPropertyAccessException.
   */
  private lateinit var categoryAdapter: CategoryAdapter

  companion object {
    /**
     * Lets other screens open this one with the animated navigation extension.
     */
    fun show(nav: Navigable) {
      nav.animNavigate(R.id.searchMainFragment)
    }
  }

  override fun initView() {
    super.initView()
    // Paints the placeholder status-bar view white, then hands that same view to initStatusBar.
    requireView().findViewById<View>(R.id.fake_statusbar_view).setBackgroundColor(ContextCompat.getColor(appActivity, R.color.white))
    initStatusBar(view = requireView().findViewById(R.id.fake_statusbar_view))
    categoryAdapter = CategoryAdapter(requireView().findViewById(R.id.rvCategory))
  }

  override fun setListener() {
    super.setListener()
    // The label text doubles as the expanded/collapsed state
    requireView().findViewById<TextView>(R.id.tvUnfoldHistory).setOnClickListener {
      // Expands only when the label matches this literal exactly. The collapsed label comes from
      // R.string.text_unfold, so any other text, including a translated one, counts as collapsed.
      if (requireView().findViewById<TextView>(R.id.tvUnfoldHistory).text.toString() == "隐藏") {
        requireView().findViewById<PredicateLayout>(R.id.layoutHistory).hide()
        requireView().findViewById<TextView>(R.id.btDeleteHistory).hide()
        requireView().findViewById<TextView>(R.id.tvUnfoldHistory).text = activity?.getString(R.string.text_unfold)
      } else {
        requireView().findViewById<PredicateLayout>(R.id.layoutHistory).show()
        requireView().findViewById<TextView>(R.id.btDeleteHistory).show()
        requireView().findViewById<TextView>(R.id.tvUnfoldHistory).text = "隐藏"
      }
    }
    // Works like the history toggle but shows or hides only the keyword chips, with no delete
    // button involved.
    requireView().findViewById<TextView>(R.id.tvUnfoldHint).setOnClickListener {
      if (requireView().findViewById<TextView>(R.id.tvUnfoldHint).text.toString() == "隐藏") {
        requireView().findViewById<PredicateLayout>(R.id.keywordLayout).hide()
        requireView().findViewById<TextView>(R.id.tvUnfoldHint).text = activity?.getString(R.string.text_unfold)
      } else {
        requireView().findViewById<PredicateLayout>(R.id.keywordLayout).show()
        requireView().findViewById<TextView>(R.id.tvUnfoldHint).text = "隐藏"
      }
    }
    // Opens the web screen with a title, a fixed address and false as the third value.
    requireView().findViewById<Button>(R.id.btCategoryRegistrationRequest).setOnClickListener {
      WebviewFragment.show(this,
        Triple<String, String, Boolean>(
          getString(R.string.text_category_registration_request),
          "https://api.shop.example/cate_call",
          false
        )
      )
    }
    requireView().findViewById<Button>(R.id.btRequestComponentAnalysis).setOnClickListener {
      WebviewFragment.show(this,
        Triple<String, String, Boolean>(
          getString(R.string.text_request_component_analysis),
          "https://api.shop.example/analysis",
          false
        )
      )
    }
    // Sends the clicked category plus every loaded category, or an empty list if the adapter has
    // none yet.
    categoryAdapter.setOnItemClickListener {
      val productList = categoryAdapter.items ?: mutableListOf()
      val data = Pair(it, productList)
      SearchCategoryFragment.show(this, data)
    }
    // Handles only the search action. Returning false for every other action leaves that action to
    // the default handling.
    requireView().findViewById<EditText>(R.id.etSearch).setOnEditorActionListener { v, actionId, event ->
      when (actionId) {
        IME_ACTION_SEARCH -> {
          // Builds a category under the "all" name that carries the typed text. An empty field
          // still navigates.
          val category = Category(
            cateoneName = getString(R.string.text_all),
            searchText = requireView().findViewById<EditText>(R.id.etSearch).text.toString(),
            isHistory = false
          )
          val productList = categoryAdapter.items ?: mutableListOf()
          val data = Pair(category, productList)
          SearchCategoryFragment.show(this, data)
          // Sends a done action to the field. This runs the listener again, where the else branch
          // returns false.
          requireView().findViewById<EditText>(R.id.etSearch).onEditorAction(IME_ACTION_DONE)
          true
        }
        else -> false
      }

    }
    requireView().findViewById<TextView>(R.id.btDeleteHistory).setOnClickListener {
      // Empties the cached history and clears the chips here directly, because the history is
      // otherwise rebuilt only on resume.
      appCache.searchHistoryProductList = mutableListOf()
      requireView().findViewById<PredicateLayout>(R.id.layoutHistory).removeAllViews()
    }
    requireView().findViewById<TextView>(R.id.btCancel).setOnClickListener {
      navigateUp()
    }
  }

  override fun loadData() {
    super.loadData()
    // Starts the request; its result arrives through searchMainSuccess.
    viewModel.searchMain.call()
  }

  override fun observeData() {
    super.observeData()
    viewModel.searchMainSuccess.observe(this) {
      // A null result is ignored, so the list and chips keep whatever they showed before.
      if (it != null) {
        categoryAdapter.submitList(it.categoryList)
        addKeywordView(it.keywordList)
      }
    }
    viewModel.searchBarcodeSuccess.observe(this) {
      // Builds the product detail address from a fixed prefix plus productId. For example,
      // productId 42 gives the prefix followed by "42".
      val data = "https://api.shop.example/product/" + it!!.productId
      WebviewFragment.show(
        this
        , Triple<String, String, Boolean>(getString(R.string.text_product_detail)
        , data
        , false)
      )
    }
  }

  /**
   * Removes all existing chips before adding new ones, so a repeated success replaces the chips
   * instead of adding copies.
   */
  private fun addKeywordView(keywordList: List<Keyword>) {
    requireView().findViewById<PredicateLayout>(R.id.keywordLayout).run {
      removeAllViews()
      // Inflating with no parent drops the item root's layout_ attributes, so PredicateLayout
      // places each chip with its own defaults.
      keywordList.forEach { searchItemKeyword ->
        val view = LayoutInflater.from(requireContext())
            .inflate(R.layout.item_search_item_keyword, null).run {
              findViewById<TextView>(R.id.tvKeyword).apply {
                text = searchItemKeyword.name
              }
              findViewById<TextView>(R.id.tvKeyword).setOnClickListener {
                val productList = categoryAdapter.items ?: mutableListOf()
                // The order here is list first, then the tapped text. This is the reverse of the
                // category-first pairs sent to SearchCategoryFragment.
                val data = Pair(
                  productList,
                  (it as TextView).text.toString()
                )
                SearchKeywordFragment.show(
                  this@SearchMainFragment,
                  data
                )
              }
              // run returns the inflated item root, and that root is the view added to the layout.
              this
            }
        requireView().findViewById<PredicateLayout>(R.id.keywordLayout).addView(view)
      }
    }
  }

  override fun onFragmentResumed() {
    super.onFragmentResumed()
    // Refreshes the history on every resume, so searches recorded elsewhere appear when the user
    // comes back.
    displayHistory()
  }

  private fun displayHistory() {
    showKeywordHistory(appCache.searchHistoryProductList)
  }

  /**
   * Uses the same chip layout as the keywords, but each history entry opens SearchCategoryFragment
   * with an "all" category that searches for that entry's text.
   */
  private fun showKeywordHistory(keywordList: List<String>) {
    requireView().findViewById<PredicateLayout>(R.id.layoutHistory).run {
      removeAllViews()
      keywordList.forEach { searchItemKeyword ->
        val view = LayoutInflater.from(requireContext())
            .inflate(R.layout.item_search_item_keyword, null).run {
              findViewById<TextView>(R.id.tvKeyword).apply {
                text = searchItemKeyword
              }
              findViewById<TextView>(R.id.tvKeyword).setOnClickListener {
                val category = Category(cateoneName = getString(R.string.text_all), searchText = searchItemKeyword)
                val productList = categoryAdapter.items ?: mutableListOf()
                val data = Pair(
                  category,
                  productList
                )
                SearchCategoryFragment.show(
                  this@SearchMainFragment,
                  data
                )
              }
              this
            }
        requireView().findViewById<PredicateLayout>(R.id.layoutHistory).addView(view)
      }
    }
  }

}
