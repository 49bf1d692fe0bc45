/*
 * Shows article categories as swipeable pages with a row of custom-styled tabs. loadData asks the
 * view model for categories, and observeData builds the pager once they arrive. Each category
 * string becomes one ArticleFragment page whose arguments carry that string. The TabLayout's
 * auto-made tabs are replaced by inflated custom views. The tab-selection listener set in initView
 * swaps those views between a highlighted style and a plain style. The typefaces loaded in
 * initView must already be set when initViewPager and getCustionView run.
 */
package com.app.youzhuang.views.fragment.community

import android.graphics.Typeface
import android.support.core.annotations.LayoutId
import android.support.core.extensions.addArgs
import android.support.core.extensions.call
import android.support.core.extensions.observe
import android.support.core.extensions.toBundle
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.app.youzhuang.R
import com.app.youzhuang.app.AppFragment
import com.app.youzhuang.viewmodels.ArticleViewModel
import com.app.youzhuang.views.adapters.PageFragmentAdapter
import com.app.youzhuang.views.fragment.community.article.ArticleFragment
import com.google.android.material.tabs.TabLayout

@LayoutId(R.layout.fragment_article_main)
class ArticleMainFragment : AppFragment<ArticleViewModel>() {
    /**
     * Rebuilt on each category result, so it holds the pages of the latest list only.
     */
    private lateinit var vpArticleAdapter: PageFragmentAdapter
    private lateinit var typefaceMedium: Typeface
    private lateinit var typefaceRegular: Typeface


    override fun loadData() {
        super.loadData()
        viewModel.articleGetCategory.call()
    }

    override fun initView() {
        super.initView()
        // Both fonts are force-unwrapped, so a null font or a detached context throws here rather
        // than later in the tab styling.
        typefaceRegular = ResourcesCompat.getFont(context!!, R.font.poppins_regular)!!
        typefaceMedium = ResourcesCompat.getFont(context!!, R.font.poppins_medium)!!
        requireView().findViewById<TabLayout>(R.id.mTabLayout).addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab?) {

            }

            override fun onTabSelected(tab: TabLayout.Tab) {

                // A tab without a custom view is left unstyled.
                if (tab.customView != null) {
                    val tvTitle = tab.customView!!.findViewById<TextView>(R.id.tvTabName)
                    tvTitle.setBackgroundResource(R.drawable.button_1aff5f5f_radius_12)
                    tvTitle.typeface = typefaceMedium
                    tvTitle.setTextColor(ContextCompat.getColor(context!!, R.color.bittersweet))
                }

            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
                if (tab.customView != null) {
                    val tvTitle = tab.customView!!.findViewById<TextView>(R.id.tvTabName)
                    // A resource id of 0 clears the highlight background set on selection.
                    tvTitle.setBackgroundResource(0)
                    tvTitle.typeface = typefaceRegular
                    tvTitle.setTextColor(ContextCompat.getColor(context!!, R.color.mineShaft))
                }
            }

        })
    }

    override fun observeData() {
        super.observeData()
        viewModel.articleGetCategorySuccess.observe(this) {
            // A null emission is skipped, but a result whose categories field is null throws on
            // the force-unwrap.
            it?.let { initViewPager(it.categories!!) }
        }
    }

    /**
     * For categories ["A","B"], this builds pages 0 and 1, each with its name as title and
     * argument, and two custom tabs in the same order, so tab i stays paired with page i.
     */
    private fun initViewPager(categories: List<String>) {
        vpArticleAdapter = PageFragmentAdapter(childFragmentManager)
        categories.forEach {
            val fragment: Fragment = ArticleFragment()
            fragment.addArgs(it.toBundle())
            vpArticleAdapter.addFrag(fragment, it)
        }
        requireView().findViewById<ViewPager>(R.id.mViewPager).adapter = vpArticleAdapter
        requireView().findViewById<TabLayout>(R.id.mTabLayout).setupWithViewPager(requireView().findViewById(R.id.mViewPager))
        // setupWithViewPager fills the tabs from the adapter titles; clearing them lets the loop
        // add custom-view tabs while the tab/pager link made by setupWithViewPager stays in place.
        requireView().findViewById<TabLayout>(R.id.mTabLayout).removeAllTabs()
        for (i in categories.indices){
            requireView().findViewById<TabLayout>(R.id.mTabLayout).addTab(requireView().findViewById<TabLayout>(R.id.mTabLayout).newTab().setCustomView(getCustionView(categories[i], i)))
        }
        requireView().findViewById<TabLayout>(R.id.mTabLayout).overScrollMode = View.OVER_SCROLL_NEVER
        // Keeps up to three pages on each side of the current one alive instead of recreating them
        // while swiping.
        requireView().findViewById<ViewPager>(R.id.mViewPager).offscreenPageLimit = 3
    }


    private fun getCustionView(str: String, i: Int): View {
        // Inflated without a parent, so the root's layout params from the XML are not applied
        // until TabLayout attaches the view.
        val contentView: View = LayoutInflater.from(appActivity).inflate(com.app.youzhuang.R.layout.layout_product_tab, null, false)
        val tvTitle = contentView.findViewById<TextView>(R.id.tvTabName)
        tvTitle.text = str

        // The first tab gets the same look that onTabSelected applies, since it starts as the
        // current page.
        if (i == 0){
            tvTitle.setBackgroundResource(R.drawable.button_1aff5f5f_radius_12)
            tvTitle.typeface = typefaceMedium
            tvTitle.setTextColor(ContextCompat.getColor(context!!, R.color.bittersweet))
        }

        return contentView
    }
}
