/*
 * Hosts a tabbed list of orders with one child page per order status. initView fills a ViewPager2
 * adapter with three OrderChildrenFragment pages, built for status codes 0, 2 and 3 in that order.
 * TabLayoutMediator then labels the tabs by position, so the order of addFragment calls must match
 * the order of the labels.
 */
package com.app.youzhuang.views.fragment.profile.order

import android.support.core.annotations.LayoutId
import android.support.core.functional.Navigable

import androidx.viewpager2.widget.ViewPager2

import com.app.youzhuang.R
import com.app.youzhuang.annotations.ActionBarOptions
import com.app.youzhuang.annotations.MainBottomBarOption
import com.app.youzhuang.app.AppFragment
import com.app.youzhuang.extensions.animNavigate
import com.app.youzhuang.viewmodels.ShoppingViewModel
import com.app.youzhuang.views.pager.ViewPagerCollectionAdapter
import com.google.android.material.tabs.TabLayoutMediator

import kotlinx.android.synthetic.main.fragment_order.view.*

@LayoutId(R.layout.fragment_order)
@ActionBarOptions(back = true, title = R.string.text_my_order, visible = true, visibleHome = false)
@MainBottomBarOption(visible = false)
class OrderFragment : AppFragment<ShoppingViewModel>() {

    //适配器
    private lateinit var viewPagerCollectionAdapter: ViewPagerCollectionAdapter

    override fun initView() {
        super.initView()
        //初始化适配器
        viewPagerCollectionAdapter = ViewPagerCollectionAdapter(childFragmentManager, lifecycle)
        // Pages are added in order, so page positions 0, 1 and 2 hold status codes 0, 2 and 3.
        viewPagerCollectionAdapter.addFragment(OrderChildrenFragment.newInstance(0))
        viewPagerCollectionAdapter.addFragment(OrderChildrenFragment.newInstance(2))
        viewPagerCollectionAdapter.addFragment(OrderChildrenFragment.newInstance(3))

        requireView().mViewPager.run {
            //横向滚动
            orientation = ViewPager2.ORIENTATION_HORIZONTAL
            //设置适配器
            adapter = viewPagerCollectionAdapter
            // With swiping turned off, the page changes only when a tab is tapped.
            isUserInputEnabled = false //禁止左右滑动
            //滑动监听
            registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {})
        }

        //附加到ViewPager上
        TabLayoutMediator(requireView().mTabLayout, requireView().mViewPager) { tab, position ->
            tab.text = when (position) {
                // Position 0 is the status 0 page, position 1 is status 2 and position 2 is status
                // 3. These match the status text in OrderDetailFragment.
                0 -> "待发货"
                1 -> "待收货"
                2 -> "已完成"
                else -> "未知"
            }
        }.attach()
    }

    companion object {
        /**
         * 我的订单
         */
        fun show(nav: Navigable) {
            nav.animNavigate(R.id.orderFragment)
        }
    }
}
