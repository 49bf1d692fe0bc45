/*
 * Hosts two tabbed pages, the activity list and the point-earning tasks, in a ViewPager2 bound to
 * a TabLayout. initView builds the pager adapter on the child fragment manager and the fragment's
 * lifecycle, adds both pages, and attaches the tabs. The companion show is the entry point other
 * screens use to navigate here.
 */
package com.app.youzhuang.views.fragment.profile.event

import android.support.core.annotations.LayoutId
import android.support.core.functional.Navigable
import androidx.viewpager2.widget.ViewPager2
import com.app.youzhuang.R
import com.app.youzhuang.annotations.ActionBarOptions
import com.app.youzhuang.annotations.MainBottomBarOption
import com.app.youzhuang.app.AppFragment
import com.app.youzhuang.extensions.animNavigate
import com.app.youzhuang.viewmodels.AuthorViewModel
import com.app.youzhuang.views.pager.ViewPagerEventAdapter
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator

@MainBottomBarOption(visible = false)
@LayoutId(R.layout.fragment_event)
@ActionBarOptions(title = R.string.text_my_events, back = true, visible = true, visibleHome = false)
class EventFragment : AppFragment<AuthorViewModel>() {

    private lateinit var vpEventAdapter: ViewPagerEventAdapter

    override fun initView() {
        super.initView()
        initViewPager()
    }

    private fun initViewPager() {
        vpEventAdapter = ViewPagerEventAdapter(childFragmentManager, lifecycle)
        // Page order matters: position 0 is FanBenefitFragment and position 1 is
        // EarnPointFragment, and the tab titles below are chosen by the same positions.
        vpEventAdapter.addFragment(FanBenefitFragment())
        vpEventAdapter.addFragment(EarnPointFragment())

        requireView().findViewById<ViewPager2>(R.id.vpEvent).let { viewPager ->
            viewPager.orientation = ViewPager2.ORIENTATION_HORIZONTAL
            viewPager.adapter = vpEventAdapter
            // Swiping is turned off, so pages change only when a tab is tapped through the
            // mediator.
            viewPager.isUserInputEnabled = false
            viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {})
            TabLayoutMediator(requireView().findViewById<TabLayout>(R.id.viewTabEvent), viewPager, TabLayoutMediator.TabConfigurationStrategy { tab, position ->
                tab.text = if (position == 0) getString(R.string.text_my_activity) else getString(R.string.text_earn_points)
            }).attach()
        }
    }

    companion object {
        fun show(nav: Navigable) {
            nav.animNavigate(R.id.eventFragment)
        }
    }
}
