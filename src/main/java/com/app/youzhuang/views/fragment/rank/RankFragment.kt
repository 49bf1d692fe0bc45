/*
 * Hosts a two-page ViewPager2 with tabs and reacts to app-wide release events. initView sets up
 * the status bar spacer, then builds the pager. observeData opens the search screen for review
 * releases, and either the login screen or community creation for article releases. The init flag
 * is shared by the login observer and the page callback, so the login prompt on page 0 only starts
 * once the first automatic switch to the rank list has run.
 */
package com.app.youzhuang.views.fragment.rank

import android.os.Handler
import android.support.core.annotations.LayoutId
import android.support.core.base.EmptyViewModel
import android.support.core.extensions.initStatusBar
import android.support.core.extensions.observe
import androidx.viewpager2.widget.ViewPager2
import com.app.youzhuang.R
import com.app.youzhuang.annotations.ActionBarOptions
import com.app.youzhuang.annotations.MainBottomBarOption
import com.app.youzhuang.app.AppFragment
import com.app.youzhuang.views.activity.LoginActivity
import com.app.youzhuang.views.fragment.community.CreateCommunityFragment
import com.app.youzhuang.views.fragment.search.NewSearchCategoryFragment
import com.app.youzhuang.views.pager.ViewPagerRankAdapter
import com.google.android.material.tabs.TabLayoutMediator

@LayoutId(R.layout.fragment_rank)
@ActionBarOptions(visible = false)
@MainBottomBarOption(visible = true)
class RankFragment : AppFragment<EmptyViewModel>() {

    private lateinit var vpRankAdapter: ViewPagerRankAdapter
    /**
     * While true, the page callback does not prompt login; it turns false only inside the delayed
     * switch that runs when no user is present.
     */
    var init = true

    override fun initView() {
        super.initView()
        initStatusBar(view!!.findViewById(R.id.fake_statusbar_view))
        initViewPager()
    }

    override fun observeData() {
        super.observeData()
        appEvent.releaseReviews.observe(this) {
            it?.let {
                // Only the value 1 leads to navigation; null and any other value are ignored.
                if (it == 1) {
                    NewSearchCategoryFragment.show(this)
                }
            }
        }
        appEvent.releaseArticle.observe(this) {
            it?.let {
                if (it == 1) {
                    // Article creation needs a logged-in user, so a null user gets the closable
                    // login screen instead.
                    if (appCache.user == null) {
                        LoginActivity.showClose(this)
                    } else {
                        CreateCommunityFragment.show(this, false to null)
                    }
                }
            }
        }
    }

    private fun initViewPager() {
        vpRankAdapter = ViewPagerRankAdapter(childFragmentManager, lifecycle)
        // Adding order fixes the positions: NewForYouFragment is page 0 and RankListFragment is
        // page 1, which the tab labels and setCurrentItem(1) rely on.
        vpRankAdapter.addFragment(NewForYouFragment())
        vpRankAdapter.addFragment(RankListFragment())

        view!!.findViewById<ViewPager2>(R.id.vpRank).orientation = ViewPager2.ORIENTATION_HORIZONTAL
        view!!.findViewById<ViewPager2>(R.id.vpRank).adapter = vpRankAdapter
        // With swiping disabled, pages change only through tab taps or setCurrentItem.
        view!!.findViewById<ViewPager2>(R.id.vpRank).isUserInputEnabled = false
        TabLayoutMediator(
            view!!.findViewById(R.id.viewTabRank),
            view!!.findViewById(R.id.vpRank)
        ) { tab, position ->
            when (position) {
                // Position 0 gets the recommendation string resource; every other position gets a
                // fixed label.
                0 -> tab.text = getString(R.string.text_recommendation)
                else -> tab.text = "榜单"
            }
        }.attach()
        // Without a logged-in user, jump to the rank list page
        appCache.userLive.observe(this) {
            if (it == null) {
                // After 100 ms this clears init and jumps to page 1 without animation, so later
                // visits to page 0 trigger the login prompt.
                Handler().postDelayed({
                    init = false
                    view!!.findViewById<ViewPager2>(R.id.vpRank).setCurrentItem(1, false)
                }, 100)
            }
        }
        view!!.findViewById<ViewPager2>(R.id.vpRank).registerOnPageChangeCallback(object :
            ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                // A user without a login who selects page 0 after init is cleared sees the login
                // screen, then is moved back to page 1 after 100 ms.
                if (appCache.user == null && position == 0 && !init) {
                    LoginActivity.showClose(this@RankFragment)
                    Handler().postDelayed({
                        view!!.findViewById<ViewPager2>(R.id.vpRank).setCurrentItem(1, false)
                    }, 100)
                }
            }
        })
    }

    override fun onFragmentResumed() {
        super.onFragmentResumed()

    }

}
