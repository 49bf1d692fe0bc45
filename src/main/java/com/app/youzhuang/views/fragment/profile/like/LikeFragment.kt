/*
 * Hosts the liked-content screen as two tabs over a ViewPager2, with notes at position 0 and
 * articles at position 1. initView builds the pager adapter on the child fragment manager and this
 * fragment's lifecycle. TabLayoutMediator then links each tab to its page and labels it by
 * position. The companion show opens this screen by navigating to its destination id through
 * animNavigate.
 */
package com.app.youzhuang.views.fragment.profile.like

import android.support.core.annotations.LayoutId
import android.support.core.functional.Navigable
import androidx.viewpager2.widget.ViewPager2
import com.app.youzhuang.R
import com.app.youzhuang.annotations.ActionBarOptions
import com.app.youzhuang.annotations.MainBottomBarOption
import com.app.youzhuang.app.AppFragment
import com.app.youzhuang.extensions.animNavigate
import com.app.youzhuang.viewmodels.AuthorViewModel
import com.app.youzhuang.views.pager.ViewPagerCollectionAdapter
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import kotlinx.android.synthetic.main.fragment_collection.view.*

@LayoutId(R.layout.fragment_collection)
@ActionBarOptions(title = R.string.text_my_like,visible = true,back = true,visibleHome = false)
@MainBottomBarOption(visible = false)
class LikeFragment : AppFragment<AuthorViewModel>() {
    private lateinit var viewPagerCollectionAdapter: ViewPagerCollectionAdapter

    override fun initView() {
        super.initView()
        initViewPager()
    }

    private fun initViewPager(){
        viewPagerCollectionAdapter = ViewPagerCollectionAdapter(
            childFragmentManager,
            lifecycle
        ).apply {
            // The order of these calls sets the page positions, and it must match the labels
            // chosen in onConfigureTab.
            addFragment(LikeNotesFragment.newInstance())
            addFragment(LikeArticleFragment())
        }
        requireView().vpCollection.orientation = ViewPager2.ORIENTATION_HORIZONTAL
        requireView().vpCollection.adapter = viewPagerCollectionAdapter
        // Swiping is disabled, so pages change only when a tab is selected.
        requireView().vpCollection.isUserInputEnabled = false
        requireView().vpCollection.registerOnPageChangeCallback(object: ViewPager2.OnPageChangeCallback(){})
        TabLayoutMediator(
            requireView().viewTabCollection,
            requireView().vpCollection,
            object : TabLayoutMediator.TabConfigurationStrategy {
                override fun onConfigureTab(tab: TabLayout.Tab, position: Int) {
                    tab.text = when(position){
                        0 -> getString(R.string.text_notes)
                        1 -> getString(R.string.text_article)
                        else -> getString(R.string.text_ingredient)
                    }
                }
            }
        ).attach()
    }

    companion object{
        /**
         * Entry point for other screens; the caller supplies the Navigable that performs the
         * navigation.
         */
        fun show(nav: Navigable){
            nav.animNavigate(R.id.likeFragment)
        }
    }
}
