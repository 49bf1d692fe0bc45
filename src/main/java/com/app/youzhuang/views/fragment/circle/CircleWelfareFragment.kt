/*
 * Requests the rank categories and, when they arrive, builds a pager with one WelfareChildFragment
 * page per category, preceded by an "all" page. Each page gets a tab with a custom view. The
 * selection listener set up in initView restyles each tab's text as it is selected or unselected.
 * Both fonts must be loaded before getCustionView or the listener runs, because they are lateinit.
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
import com.app.youzhuang.R
import com.app.youzhuang.annotations.ActionBarOptions
import com.app.youzhuang.annotations.MainBottomBarOption
import com.app.youzhuang.app.AppFragment
import com.app.youzhuang.models.RankCategory
import com.app.youzhuang.viewmodels.RankViewModel
import com.app.youzhuang.views.adapters.PageFragmentAdapter
import com.google.android.material.tabs.TabLayout
import kotlinx.android.synthetic.main.fragment_circle_welfare.*

@LayoutId(R.layout.fragment_circle_welfare)
@MainBottomBarOption(visible = true)
@ActionBarOptions(visible = false)
class CircleWelfareFragment : AppFragment<RankViewModel>() {


    private lateinit var vpRecommendedAdapter: PageFragmentAdapter

    private lateinit var typefaceRegular: Typeface
    private lateinit var typefaceMedium: Typeface

    override fun loadData() {
        super.loadData()
        // The result comes back through homeRankCateSuccess, which observeData turns into the
        // pager.
        viewModel.homeRankCate.call() //获取热门分类
    }

    override fun initView() {
        super.initView()
        // These lateinit fonts are read by the tab listener and getCustionView. Reading them
        // before this point throws.
        typefaceRegular = ResourcesCompat.getFont(context!!, R.font.poppins_regular)!!
        typefaceMedium = ResourcesCompat.getFont(context!!, R.font.poppins_medium)!!

        mTabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab?) {
            }

            override fun onTabUnselected(tab: TabLayout.Tab) { //未选中

                tab.customView?.also {
                    it.findViewById<TextView>(R.id.tvTabName).also {
                        // Resource id 0 removes the background that onTabSelected set.
                        it.setBackgroundResource(0)
                        it.setTypeface(typefaceRegular)
                        it.setTextColor(ContextCompat.getColor(context!!, R.color.mineShaft))
                    }
                }
            }

            override fun onTabSelected(tab: TabLayout.Tab) { //选中

                tab.customView?.also {
                    it.findViewById<TextView>(R.id.tvTabName).also {
                        it.setBackgroundResource(R.drawable.button_1aff5f5f_radius_12)
                        it.setTypeface(typefaceMedium)
                        it.setTextColor(
                            ContextCompat.getColor(
                                context!!,
                                R.color.bittersweet
                            )
                        )
                    }
                }
            }
        })

    }

    override fun observeData() {
        super.observeData()
        // A null emission is ignored. Each non-null list rebuilds the adapter and all tabs from
        // scratch.
        viewModel.homeRankCateSuccess.observe(this) {
            if (it != null) {
                initViewPager(it)
            }
        }
    }

    override fun setListener() {
        super.setListener()

    }


    private fun initViewPager(keywords: List<RankCategory>) {
        vpRecommendedAdapter = PageFragmentAdapter(childFragmentManager)

        // The leading "all" page uses a made-up category whose first constructor value is "0", so
        // it takes pager index 0.
        vpRecommendedAdapter.addFrag(
            WelfareChildFragment().addArgs(RankCategory("0", name = getString(R.string.text_all)).toBundle()),
            getString(R.string.text_all)
        )

        keywords.forEach {
            vpRecommendedAdapter.addFrag(
                WelfareChildFragment().addArgs(it.toBundle()),
                it.name
            )
        }

        mViewPager.setAdapter(vpRecommendedAdapter)
        // setupWithViewPager creates plain tabs from the adapter titles. removeAllTabs discards
        // them so that custom-view tabs can be added in the same order.
        mTabLayout.setupWithViewPager(mViewPager)
        mTabLayout.removeAllTabs()

        // Tabs are added in page order, so tab positions match page positions. With keywords [A,
        // B], the pages are All(0), A(1), B(2) and the tabs are the same.
        mTabLayout?.apply {
            this.addTab(
                this.newTab().setCustomView(getCustionView(getString(R.string.text_all),0))
            )

            for (i in keywords.indices) { // Tabs
                val tab =
                    getCustionView(keywords[i].name,i+1)
                this.addTab(this.newTab().setCustomView(tab))
            }
            this.setOverScrollMode(View.OVER_SCROLL_NEVER)
        }
        // Keeps up to three pages on each side of the current one alive instead of recreating
        // them.
        mViewPager?.apply { setOffscreenPageLimit(3) }
    }


    // Only index 0 is given the selected style here, to match the tab shown first. The other tabs
    // start plain and get their styling from the selection listener.
    private fun getCustionView(str: String,i:Int): View {
        val view =
            LayoutInflater.from(appActivity).inflate(R.layout.layout_product_tab, null,false)
        val tvTabName = view.findViewById<TextView>(R.id.tvTabName)
        tvTabName.setText(str)
        if(i==0){
            tvTabName.let {
                it.setBackgroundResource(R.drawable.button_1aff5f5f_radius_12)
                it.setTypeface(typefaceMedium)
                it.setTextColor(
                    ContextCompat.getColor(
                        context!!,
                        R.color.bittersweet
                    )
                )
            }
        }
        return view
    }



}
