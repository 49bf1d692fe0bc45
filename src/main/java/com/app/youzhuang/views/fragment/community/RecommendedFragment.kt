/*
 * Shows a tabbed pager of recommended community content, with one page per keyword plus a leading
 * "all" page. loadData requests the keyword list, and observeData waits for the success event
 * before initViewPager builds the pager and its tabs. initView must run before that event arrives,
 * because it loads the two typefaces that both the tab listener and getCustionView read. A
 * selected tab gets a tinted background, the medium font and an accent color, and an unselected
 * one goes back to no background, the regular font and a dark color.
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

import com.app.youzhuang.R
import com.app.youzhuang.app.AppFragment
import com.app.youzhuang.viewmodels.CommunityViewModel
import com.app.youzhuang.views.adapters.PageFragmentAdapter
import com.google.android.material.tabs.TabLayout

import kotlinx.android.synthetic.main.fragment_recommended.*

@LayoutId(R.layout.fragment_recommended)
class RecommendedFragment : AppFragment<CommunityViewModel>() {
    // Replaced on every keyword result by a new adapter whose pages are hosted by
    // childFragmentManager.
    private lateinit var vpRecommendedAdapter: PageFragmentAdapter

    override fun loadData() {
        super.loadData()
        // Only starts the request; the keywords come back through communityKeywordListSuccess,
        // observed in observeData.
        viewModel.communityKeywordList.call()
    }

    private lateinit var typefaceRegular: Typeface
    private lateinit var typefaceMedium: Typeface

    override fun initView() {
        super.initView()
        typefaceRegular = ResourcesCompat.getFont(context!!, R.font.poppins_regular)!!
        typefaceMedium = ResourcesCompat.getFont(context!!, R.font.poppins_medium)!!

        // Styling is applied to the custom view's tvTabName, so both handlers skip any tab without
        // a custom view.
        mTabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab?) {
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
                tab.customView?.let { view ->
                    val tvTabTitle = view.findViewById<TextView>(R.id.tvTabName)
                    tvTabTitle.setBackgroundResource(0)
                    tvTabTitle.typeface = typefaceRegular
                    tvTabTitle.setTextColor(ContextCompat.getColor(this@RecommendedFragment.context!!, R.color.mineShaft))
                }
            }

            override fun onTabSelected(tab: TabLayout.Tab) {
                tab.customView?.let { view ->
                    val tvTabTitle = view.findViewById<TextView>(R.id.tvTabName)
                    tvTabTitle.setBackgroundResource(R.drawable.button_1aff5f5f_radius_12)
                    tvTabTitle.typeface = typefaceMedium
                    tvTabTitle.setTextColor(
                        ContextCompat.getColor(
                            this@RecommendedFragment.context!!,
                            R.color.bittersweet
                        )
                    )
                }
            }
        })
    }

    override fun observeData() {
        super.observeData()
        viewModel.communityKeywordListSuccess.observe(this) {
            // A null result or a null keyword list leaves the pager unbuilt; an empty list still
            // builds it with only the all page.
            it?.keywords?.let { initViewPager(it) }
        }
    }

    private fun initViewPager(keywords: List<String>) {
        vpRecommendedAdapter = PageFragmentAdapter(childFragmentManager)
        // Page 0 always shows everything: its argument is the localized all label, the same text
        // used as its title.
        vpRecommendedAdapter.addFrag(
            RecommendedChildFragment().addArgs(getString(R.string.text_all).toBundle()),
            getString(R.string.text_all)
        )

        keywords.forEach { item ->
            vpRecommendedAdapter.addFrag(RecommendedChildFragment().addArgs(item.toBundle()), item)
        }

        mViewPager.adapter = vpRecommendedAdapter

        // setupWithViewPager creates plain tabs from the adapter titles. They are removed right
        // away and rebuilt with custom views in the same order, because a tab's position selects
        // the pager page at that position.
        mTabLayout.setupWithViewPager(mViewPager)
        mTabLayout.removeAllTabs()
        mTabLayout.addTab(mTabLayout.newTab().setCustomView(getCustionView(getString(R.string.text_all), 0)))
        // index + 1 skips the all tab. For keywords [a, b] the tabs are 0 all, 1 a and 2 b, so
        // only position 0 gets the selected look from getCustionView.
        keywords.forEachIndexed { index, item ->
            mTabLayout.addTab(
                mTabLayout.newTab().setCustomView(getCustionView(item, index + 1))
            )
        }
        mTabLayout.overScrollMode = View.OVER_SCROLL_NEVER
        // Keeps up to three pages on each side of the current one alive instead of recreating
        // their fragments.
        mViewPager.offscreenPageLimit = 3
    }

    // Inflates a tab view with no parent. When i == 0 it applies the same selected styling as
    // onTabSelected, and other tabs keep the layout's default look. It reads typefaceMedium, so
    // initView must already have run.
    private fun getCustionView(str: String, i: Int): View? {
        val view = LayoutInflater.from(appActivity)
            .inflate(R.layout.layout_product_tab, null, false) as View
        val tvTabTitle = view.findViewById<TextView>(R.id.tvTabName)
        tvTabTitle.text = str
        if (i == 0) {
            tvTabTitle.setBackgroundResource(R.drawable.button_1aff5f5f_radius_12)
            tvTabTitle.typeface = typefaceMedium
            tvTabTitle.setTextColor(ContextCompat.getColor(context!!, R.color.bittersweet))
        }
        return view
    }
}
