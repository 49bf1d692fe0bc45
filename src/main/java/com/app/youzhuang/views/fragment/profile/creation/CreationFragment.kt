/*
 * Sets up the "my creation" screen as a ViewPager2 with two child fragments, the user's articles
 * and comments, and links it to a TabLayout. The adapter is created and filled inside initView,
 * and only then attached to the pager. TabLayoutMediator then builds one tab per page and labels
 * it by page index. The companion show navigates here with the app's animated navigation.
 */
package com.app.youzhuang.views.fragment.profile.creation

import android.support.core.annotations.LayoutId
import android.support.core.functional.Navigable
import androidx.viewpager2.widget.ViewPager2
import com.app.youzhuang.R
import com.app.youzhuang.annotations.ActionBarOptions
import com.app.youzhuang.annotations.MainBottomBarOption
import com.app.youzhuang.app.AppFragment
import com.app.youzhuang.extensions.animNavigate
import com.app.youzhuang.viewmodels.AuthorViewModel
import com.app.youzhuang.views.pager.ViewPagerCreationAdapter
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator

@LayoutId(R.layout.fragment_creation)
@ActionBarOptions(
    back = true,
    title = R.string.text_my_creation,
    visible = true,
    visibleHome = false
)
@MainBottomBarOption(visible = false)
class CreationFragment : AppFragment<AuthorViewModel>() {

    /**
     * Created in initViewPager, so reading it before initView runs throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var vpCreationAdapter: ViewPagerCreationAdapter

    override fun initView() {
        super.initView()
        initViewPager()
    }

    private fun initViewPager() {
        vpCreationAdapter = ViewPagerCreationAdapter(
            childFragmentManager,
            lifecycle,
        )
        // The order of addFragment sets the page index: 0 is MyArticleFragment and 1 is
        // NewMyCommentFragment, which the tab labels below depend on.
        vpCreationAdapter.addFragment(MyArticleFragment())
        vpCreationAdapter.addFragment(NewMyCommentFragment())
        requireView().findViewById<ViewPager2>(R.id.vpCreation).orientation =
            ViewPager2.ORIENTATION_HORIZONTAL
        requireView().findViewById<ViewPager2>(R.id.vpCreation).adapter = vpCreationAdapter
        // Swiping is disabled, so pages change only through tab selection.
        requireView().findViewById<ViewPager2>(R.id.vpCreation).isUserInputEnabled = false
        requireView().findViewById<ViewPager2>(R.id.vpCreation)
            .registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {})
        // attach must follow setting the adapter, because TabLayoutMediator throws if ViewPager2
        // has no adapter yet. Position 0 gets the notes title, and every other position gets the
        // comment title.
        TabLayoutMediator(
            requireView().findViewById<TabLayout>(R.id.viewTabCreation),
            requireView().findViewById<ViewPager2>(R.id.vpCreation)
        ) { tab, position ->
            tab.text = if (position == 0) getString(R.string.text_my_notes) else getString(R.string.text_my_comment)
        }.attach()
    }

    companion object {
        fun show(nav: Navigable) = nav.animNavigate(R.id.creationFragment)
    }
}
