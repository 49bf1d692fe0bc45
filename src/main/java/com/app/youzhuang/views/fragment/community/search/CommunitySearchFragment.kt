/*
 * Community search screen: it shows the keyword history kept in appCache as tappable chips and a
 * hot-search list filled from the view model, and sends any typed, tapped or listed keyword to
 * SearchResultFragment. The companion show puts a Boolean into the arguments bundle, and the lazy
 * isSearchProduct reads it back to pick the action bar title. The history chips are rebuilt on
 * every resume, so keywords saved while on the results screen appear on return.
 */
package com.app.youzhuang.views.fragment.community.search

import android.annotation.SuppressLint
import android.os.Bundle
import android.support.core.annotations.LayoutId
import android.support.core.extensions.initStatusBar
import android.support.core.extensions.observe
import android.support.core.extensions.toBundle
import android.support.core.functional.Navigable
import android.view.LayoutInflater
import android.view.inputmethod.EditorInfo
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
import com.app.youzhuang.viewmodels.CommunityViewModel
import com.app.youzhuang.views.adapters.HotSearchProductAdapter
import com.app.youzhuang.widgets.AppActionBar
import kotlinx.android.synthetic.main.fragment_community_search.*

@LayoutId(R.layout.fragment_community_search)
@ActionBarOptions(visible = false, back = false, visibleHome = false, visibleCancel = true)
@MainBottomBarOption(visible = false)
class CommunitySearchFragment : AppFragment<CommunityViewModel>() {
    private lateinit var hotSearchProductAdapter: HotSearchProductAdapter
    private val isSearchProduct: Boolean by lazy {
        // Reads the flag stored under the boxed Boolean class name; the cast throws if arguments
        // are null or that key is missing.
        arguments?.get(Boolean::class.javaObjectType.name) as Boolean
    }

    override fun initView() {
        super.initView()
        fake_statusbar_view.setBackgroundColor(ContextCompat.getColor(appActivity, R.color.white))
        initStatusBar(fake_statusbar_view)
        // setListener and observeData both use this field, so it must be assigned before either
        // runs.
        hotSearchProductAdapter = HotSearchProductAdapter(rvHotSearch)
    }

    override fun setListener() {
        super.setListener()
        etSearch.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                // Passing DONE to the field makes it apply its default done handling, which hides
                // the soft keyboard before navigating away.
                etSearch.onEditorAction(EditorInfo.IME_ACTION_DONE)
                SearchResultFragment.show(this@CommunitySearchFragment, etSearch.text.toString())
                return@setOnEditorActionListener true
            }
            // Other editor actions return false, so the field handles them itself.
            return@setOnEditorActionListener false
        }
        hotSearchProductAdapter.setOnItemClickListener {
            SearchResultFragment.show(this@CommunitySearchFragment, it)
        }
        tvUnfoldHistory.setOnClickListener {
            // The toggle state is read from the label itself. If it shows the literal text, the
            // section is hidden and the label becomes text_unfold. Otherwise the section is shown
            // and the label is set back to the literal.
            if (tvUnfoldHistory.text.toString() == "隐藏") {
                layoutHistory.hide()
                btDeleteHistory.hide()
                tvUnfoldHistory.text = activity?.getString(R.string.text_unfold)
            } else {
                layoutHistory.show()
                btDeleteHistory.show()
                tvUnfoldHistory.text = "隐藏"
            }
        }
        tvUnfoldHot.setOnClickListener {
            if (tvUnfoldHot.text.toString() == "隐藏") {
                rvHotSearch.hide()
                tvUnfoldHot.text = activity?.getString(R.string.text_unfold)
            } else {
                rvHotSearch.show()
                tvUnfoldHot.text = "隐藏"
            }
        }
        btDeleteHistory.setOnClickListener {
            // Clears the product history and the keyword history the chips below are built from.
            appCache.searchHistoryProductList = arrayListOf()
            appCache.searchHistoryList = arrayListOf()
            // The chips are removed here as well, because they are otherwise rebuilt only on
            // resume.
            layoutHistory.removeAllViews()
        }
        btCancel.setOnClickListener {
            navigateUp()
        }
    }

    override fun onNewArguments(args: Bundle) {
        super.onNewArguments(args)
        // The flag only changes the title: text_adding_goods when true, text_search when false.
        if (isSearchProduct) {
            appActivity.findViewById<AppActionBar>(R.id.appActionBar).showTitle(R.string.text_adding_goods)
        } else {
            appActivity.findViewById<AppActionBar>(R.id.appActionBar).showTitle(R.string.text_search)
        }
    }

    override fun loadData() {
        super.loadData()
        // Writing to searchHistoryDB is what the view model responds to. The result arrives
        // through searchHistoryDBSuccess in observeData.
        viewModel.searchHistoryDB.value = 1
    }

    override fun observeData() {
        super.observeData()
        appEvent.closeSearchProduct.observe(this) {
            navigateUp()
        }
        viewModel.searchHistoryDBSuccess.observe(this) {
            // This throws if the response or its data is null.
            hotSearchProductAdapter.submitList(it!!.data!!)
        }
    }

    override fun onFragmentResumed() {
        super.onFragmentResumed()
        displayHistory()
    }

    private fun displayHistory() {
        showKeywordHistory(appCache.searchHistoryList)
    }

    @SuppressLint("InflateParams")
    private fun showKeywordHistory(keywordList: List<String>) {

        // Clearing first stops repeated resumes from adding the same chips twice.
        layoutHistory.removeAllViews()

        for (keyword in keywordList) {
            val inflater = LayoutInflater.from(context)
            // The item is inflated with no parent, so its root layout params are dropped; this is
            // what the SuppressLint covers.
            val bitTag = inflater.inflate(R.layout.item_search_item_keyword, null)
            val tvKeyword = bitTag.findViewById<TextView>(R.id.tvKeyword)
            tvKeyword.text = keyword
            bitTag.findViewById<TextView>(R.id.tvKeyword)
                .setOnClickListener {
                    SearchResultFragment.show(this@CommunitySearchFragment, keyword)
                }
            layoutHistory.addView(bitTag)
        }
    }

    companion object {
        /**
         * This navigates to communitySearchFragment with the flag as its only argument.
         */
        fun show(nav: Navigable, isSearchProduct: Boolean) {
            nav.animNavigate(
                R.id.communitySearchFragment, isSearchProduct.toBundle()
            )
        }
    }
}
