/*
 * Shows a two-page follow screen: a ViewPager2 holds one FollowListFragment for followers
 * (argument 0) and one for following (argument 1), with tabs bound through TabLayoutMediator. The
 * tab index given to show sets the first action bar title and, when it is 1, the starting page.
 * Each page change updates the tracked page, the action bar title and the count line. Counts
 * arrive through appEvent, which the list pages post after a delete, and initNumberFollowersText
 * shows only the count that matches the selected page.
 */
package com.app.youzhuang.views.fragment.profile.follow

import android.os.Build
import android.os.Handler
import android.support.core.annotations.LayoutId
import android.support.core.extensions.addArgs
import android.support.core.extensions.observe
import android.support.core.extensions.toBundle
import android.support.core.functional.Navigable
import android.text.Html
import android.widget.TextView
import androidx.viewpager2.widget.ViewPager2
import com.app.youzhuang.R
import com.app.youzhuang.annotations.ActionBarOptions
import com.app.youzhuang.annotations.MainBottomBarOption
import com.app.youzhuang.app.AppFragment
import com.app.youzhuang.extensions.animNavigate
import com.app.youzhuang.extensions.formatNumber
import com.app.youzhuang.viewmodels.AuthorViewModel
import com.app.youzhuang.views.activity.MainActivity
import com.app.youzhuang.views.pager.ViewPagerCollectionAdapter
import com.app.youzhuang.widgets.AppActionBar
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator

@LayoutId(R.layout.fragment_follow)
@ActionBarOptions(title = R.string.text_following, visibleHome = false, visible = true)
@MainBottomBarOption(visible = false)
class FollowFragment : AppFragment<AuthorViewModel>() {

    companion object {
        /**
         * Passes the tab index as the navigation bundle, so 0 opens on followers and 1 on
         * following.
         */
        fun show(nav: Navigable, tab: Int) {
            nav.animNavigate(R.id.followFragment, tab.toBundle())
        }

    }

    /**
     * Read lazily from the arguments under the Int class name key, so a fragment created without
     * that argument fails the cast on first access.
     */
    private val mTab: Int by lazy {
        arguments?.get(Int::class.java.name) as Int
    }

    private lateinit var viewPagerAdapter: ViewPagerCollectionAdapter

    /**
     * Selected pager position as last reported by onPageSelected; 0 picks the follower wording and
     * count, and any other value picks following.
     */
    private var page = 1
    private var totalFollower = 0
    private var totalFollowing = 0


    override fun initView() {
        super.initView()
        initTab()
        // This title follows the argument, not the pager, because the delayed page switch posted
        // in initTab has not run yet; the call is skipped when the host is not MainActivity.
        if (activity is MainActivity) (activity as MainActivity).findViewById<AppActionBar>(R.id.appActionBar)?.showTitle(
                if (mTab != 0) getString(R.string.text_following) else getString(R.string.text_followers)
        )

    }

    private fun initTab() {
        viewPagerAdapter = ViewPagerCollectionAdapter(childFragmentManager, lifecycle).apply {
            addFragment(FollowListFragment().addArgs(0.toBundle()))
            addFragment(FollowListFragment().addArgs(1.toBundle()))
        }
        requireView().findViewById<ViewPager2>(R.id.vpFollow).orientation = ViewPager2.ORIENTATION_HORIZONTAL
        requireView().findViewById<ViewPager2>(R.id.vpFollow).adapter = viewPagerAdapter
        // Swiping is off, so pages change only through tab taps handled by the mediator or through
        // setCurrentItem calls.
        requireView().findViewById<ViewPager2>(R.id.vpFollow).isUserInputEnabled = false
        requireView().findViewById<ViewPager2>(R.id.vpFollow).registerOnPageChangeCallback(
                object : ViewPager2.OnPageChangeCallback() {
                    override fun onPageSelected(position: Int) {
                        super.onPageSelected(position)
                        // Stored before rendering so that initNumberFollowersText picks the count
                        // for the page now shown.
                        page = position
                        if (activity is MainActivity) (activity as MainActivity).findViewById<AppActionBar>(R.id.appActionBar)?.showTitle(
                            if (page != 0) getString(R.string.text_following) else getString(R.string.text_followers)
                        )
                        initNumberFollowersText()
                    }
                }
        )
        TabLayoutMediator(
                requireView().findViewById<TabLayout>(R.id.tabFollow),
                requireView().findViewById<ViewPager2>(R.id.vpFollow)
        ) { tab: TabLayout.Tab, position: Int ->
            tab.text = if (position == 0) getString(R.string.text_followers) else getString(R.string.text_following)
        }.attach()

        // The switch to the following page waits 100 ms and runs without animation; view?. makes
        // it do nothing if the view is gone by then.
        if (mTab == 1) {
            Handler().postDelayed({
                view?.findViewById<ViewPager2>(R.id.vpFollow)?.setCurrentItem(1, false)
            }, 100)
        }
    }

    override fun observeData() {
        super.observeData()
        appEvent.refreshFollowerNumber.observe(this) {
            // A null count is treated as 0; either update re-renders the line, but the text shows
            // only the count for the selected page.
            totalFollower = it ?: 0
            initNumberFollowersText()
        }
        appEvent.refreshFollowingNumber.observe(this) {
            totalFollowing = it ?: 0
            initNumberFollowersText()
        }
    }

    fun initNumberFollowersText() {
        // API 24 and later use the fromHtml overload that takes a flag, and older versions use the
        // single-argument form. Example: on page 0 with totalFollower 1200, the followers template
        // is filled with formatNumber(1200).
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            requireView().findViewById<TextView>(R.id.tvNumberFollowers).text = Html.fromHtml(
                String.format(
                    if (page == 0) getString(R.string.text_number_all_followers) else getString(R.string.text_number_all_attention),
                    formatNumber(if (page == 0) totalFollower else totalFollowing)
                ), Html.FROM_HTML_MODE_COMPACT
            )
        } else {
            requireView().findViewById<TextView>(R.id.tvNumberFollowers).text = Html.fromHtml(
                String.format(
                    if (page == 0) getString(R.string.text_number_all_followers) else getString(R.string.text_number_all_attention),
                    formatNumber(if (page == 0) totalFollower else totalFollowing)
                )
            )
        }
    }


}
