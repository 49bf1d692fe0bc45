/*
 * Hosts the product, article and notes collection lists as pages of a ViewPager2 tied to a tab
 * bar. The pages are added once in initView. TabLayoutMediator names each tab from its position.
 * Swiping is turned off, so tapping a tab is the way to change pages. The companion show opens
 * this screen from any Navigable.
 */
package com.app.youzhuang.views.fragment.profile.collection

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
import com.google.android.material.tabs.TabLayoutMediator

import kotlinx.android.synthetic.main.fragment_collection.*

@ActionBarOptions(back = true, title = R.string.text_my_collection, visible = true, visibleHome = false)
@LayoutId(R.layout.fragment_collection)
@MainBottomBarOption(visible = false)
class CollectionFragment : AppFragment<AuthorViewModel>() {

    private lateinit var viewPagerCollectionAdapter: ViewPagerCollectionAdapter

    override fun initView() {
        super.initView()
        initViewPager()
    }

    private fun initViewPager() {
        // Pages take the order in which they are added here, and the tab titles below depend on
        // that order.
        viewPagerCollectionAdapter = ViewPagerCollectionAdapter(childFragmentManager, lifecycle).apply {
            addFragment(ProductCollectionFragment())
            addFragment(ArticleCollectionFragment())
            addFragment(NotesCollectionFragment.newInstance(0))
        }
        vpCollection.orientation = ViewPager2.ORIENTATION_HORIZONTAL
        vpCollection.adapter = viewPagerCollectionAdapter
        // With user input disabled, the pager moves only when the mediator reacts to a tab
        // selection.
        vpCollection.isUserInputEnabled = false

        vpCollection.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {

        })
        // Position 0 gets the product title, 1 the article title and 2 the notes title, matching
        // the order of addFragment. Any other position would get the ingredient title.
        TabLayoutMediator(viewTabCollection, vpCollection) { tab, position ->
            tab.text = when (position) {
                0 -> getString(R.string.text_product)
                1 -> getString(R.string.text_article)
                2 -> getString(R.string.text_notes)
                else -> getString(R.string.text_ingredient)
            }
        }.attach()
    }

    companion object {

        /**
         * Navigates with animNavigate to the collectionFragment destination.
         */
        fun show(nav: Navigable) = nav.animNavigate(R.id.collectionFragment)
    }
}
