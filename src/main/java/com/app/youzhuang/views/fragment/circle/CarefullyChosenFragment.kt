/*
 * Builds a tab strip and pager of CircleCommentFragment pages from the rank categories that
 * loadData requests via homeRankCate. The first page is an extra "all" category with "0" as its
 * first argument, followed by one page per received category, in order. Once the TabLayout is
 * bound to the ViewPager, its tabs are replaced with custom views. The selected tab gets the
 * medium font, a rounded background and the bittersweet colour; the others get the regular font,
 * no background and mineShaft. Both typefaces are loaded in initView and used by the listener and
 * by getCustionView, so they must be set before categories arrive.
 */
package com.app.youzhuang.views.fragment.circle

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
import androidx.viewpager.widget.ViewPager
import com.app.youzhuang.R
import com.app.youzhuang.app.AppFragment
import com.app.youzhuang.models.RankCategory
import com.app.youzhuang.viewmodels.RankViewModel
import com.app.youzhuang.views.adapters.PageFragmentAdapter
import com.google.android.material.tabs.TabLayout

@LayoutId(R.layout.fragment_carefully_chosen)
class CarefullyChosenFragment : AppFragment<RankViewModel>() {

    /**
     * Replaced with a new instance each time a category list arrives, dropping the previous pages.
     */
    private lateinit var vpRecommendedAdapter: PageFragmentAdapter

    private lateinit var typefaceRegular: Typeface

    private lateinit var typefaceMedium: Typeface

    override fun loadData() {
        super.loadData()
        viewModel.homeRankCate.call()
    }

    override fun initView() {
        super.initView()
        // Both font lookups force non-null, so a missing font resource or a detached fragment
        // throws here.
        typefaceRegular = ResourcesCompat.getFont(context!!, R.font.poppins_regular)!!
        typefaceMedium = ResourcesCompat.getFont(context!!, R.font.poppins_medium)!!
        requireView().findViewById<TabLayout>(R.id.mTabLayout)
            .addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                // Reselecting a tab leaves its styling unchanged.
                override fun onTabReselected(tab: TabLayout.Tab?) {

                }

                override fun onTabUnselected(tab: TabLayout.Tab) {
                    tab.customView?.let {
                        val tvTabName = it.findViewById<TextView>(R.id.tvTabName)
                        // A resource id of 0 removes the background, undoing the selected style
                        // applied in onTabSelected.
                        tvTabName.setBackgroundResource(0)
                        tvTabName.typeface = typefaceRegular
                        tvTabName.setTextColor(ContextCompat.getColor(context!!, R.color.mineShaft))
                    }
                }

                override fun onTabSelected(tab: TabLayout.Tab) {
                    tab.customView?.let {
                        val tvTabName = it.findViewById<TextView>(R.id.tvTabName)
                        tvTabName.setBackgroundResource(R.drawable.button_1aff5f5f_radius_12)
                        tvTabName.typeface = typefaceMedium
                        tvTabName.setTextColor(ContextCompat.getColor(context!!, R.color.bittersweet))
                    }
                }
            })
    }

    override fun observeData() {
        super.observeData()
        // A null emission is ignored, leaving any existing pages in place.
        viewModel.homeRankCateSuccess.observe(this) {
            it?.let {
                initViewPager(it)
            }
        }
    }

    private fun initViewPager(keywords: List<RankCategory>) {
        vpRecommendedAdapter = PageFragmentAdapter(childFragmentManager)
        // The "all" page is not among the received categories, so its RankCategory is built here
        // with the localized "all" name.
        val allFragment = CircleCommentFragment()
        allFragment.addArgs(
            RankCategory(
                "0", name = getString(R.string.text_all)
            ).toBundle()
        )
        vpRecommendedAdapter.addFrag(allFragment, getString(R.string.text_all))
        for (keyword in keywords) {
            val fragment = CircleCommentFragment()
            fragment.addArgs(keyword.toBundle())
            vpRecommendedAdapter.addFrag(fragment, keyword.name)
        }

        requireView().findViewById<ViewPager>(R.id.mViewPager).adapter = vpRecommendedAdapter
        // setupWithViewPager fills the strip with plain tabs from the adapter's titles. Those are
        // removed right after and rebuilt with custom views in the same order, so tab i still maps
        // to page i.
        requireView().findViewById<TabLayout>(R.id.mTabLayout)
            .setupWithViewPager(requireView().findViewById(R.id.mViewPager))
        requireView().findViewById<TabLayout>(R.id.mTabLayout).removeAllTabs()
        requireView().findViewById<TabLayout>(R.id.mTabLayout)
            .addTab(
                requireView().findViewById<TabLayout>(R.id.mTabLayout).newTab()
                    .setCustomView(getCustionView(getString(R.string.text_all), 0))
            )
        // Each category tab gets index + 1 because index 0 is taken by the "all" tab. That makes
        // the "all" tab the only one built in the selected style: with two categories, the indices
        // are 0, 1 and 2.
        for (index in keywords.indices) {
            requireView().findViewById<TabLayout>(R.id.mTabLayout)
                .addTab(
                    requireView().findViewById<TabLayout>(R.id.mTabLayout).newTab()
                        .setCustomView(
                            getCustionView(
                                keywords[index].name, index + 1
                            )
                        )
                )
        }
        requireView().findViewById<TabLayout>(R.id.mTabLayout).overScrollMode = View.OVER_SCROLL_NEVER
        // Keeps up to three pages on each side of the current one alive instead of recreating them
        // on swipe.
        requireView().findViewById<ViewPager>(R.id.mViewPager).offscreenPageLimit = 3
    }

    /**
     * Only i == 0 gets the selected look at creation, matching the first tab, which starts out
     * selected. Other tabs keep the layout's default styling until a selection change restyles
     * them.
     */
    private fun getCustionView(str: String, i: Int): View {
        val view = LayoutInflater.from(appActivity)
            .inflate(R.layout.layout_product_tab, null, false)
        val tvTabName = view.findViewById<TextView>(R.id.tvTabName)
        tvTabName.text = str
        if (i == 0) {
            tvTabName.setBackgroundResource(R.drawable.button_1aff5f5f_radius_12)
            tvTabName.typeface = typefaceMedium
            tvTabName.setTextColor(ContextCompat.getColor(context!!, R.color.bittersweet))
        }
        return view
    }
}
