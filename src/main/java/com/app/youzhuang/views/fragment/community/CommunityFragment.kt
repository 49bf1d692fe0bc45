/*
 * Hosts the community section as a three-page pager (concern, recommended, articles) under a tab
 * indicator, and reacts to app-wide events. initView builds the pager, and a 100 ms delayed step
 * ends the setup phase and moves to the second page. Guests who land on the first page after that
 * are sent to login and pushed back to page 1. observeData registers on the RxBus message channel
 * and on appEvent streams; each RxBus and release event acts only when the relevant index equals
 * 3. The RxBus registration is undone in onDestroy.
 */
package com.app.youzhuang.views.fragment.community

import android.os.Handler
import android.support.core.annotations.LayoutId
import android.support.core.base.EmptyViewModel
import android.support.core.extensions.initStatusBar
import android.support.core.extensions.observe
import android.view.View
import android.widget.ImageButton
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.ViewPager
import com.app.youzhuang.R
import com.app.youzhuang.annotations.ActionBarOptions
import com.app.youzhuang.annotations.MainBottomBarOption
import com.app.youzhuang.app.AppFragment
import com.app.youzhuang.app.RxBus
import com.app.youzhuang.extensions.AppConst
import com.app.youzhuang.extensions.Jump
import com.app.youzhuang.models.MessageExtras
import com.app.youzhuang.views.activity.LoginActivity
import com.app.youzhuang.views.adapters.PageFragmentAdapter
import com.app.youzhuang.views.fragment.community.search.CommunitySearchFragment
import com.app.youzhuang.views.fragment.search.NewSearchCategoryFragment
import com.app.youzhuang.widgets.indicator.TabPagerIndicator
import com.google.android.material.tabs.BottomMenuView
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers

@LayoutId(R.layout.fragment_community)
@ActionBarOptions(
    visible = false
)
@MainBottomBarOption(
    visible = true
)
class CommunityFragment: AppFragment<EmptyViewModel>(){
    private lateinit var vpCommunityAdapter: PageFragmentAdapter
    /**
     * Assigned in observeData and read in onDestroy; onDestroy throws if observeData never ran.
     */
    lateinit var messageRx: Observable<MessageExtras>
    /**
     * True until the delayed initial page switch, so page-0 selections during setup do not prompt
     * a login.
     */
    var isInit = true
    override fun initView() {
        super.initView()

        requireView().findViewById<View>(R.id.fake_statusbar_view).setBackgroundColor(
            ContextCompat.getColor(
                appActivity,
                R.color.color_f4f4f4
            )
        )
        initStatusBar(
            requireView().findViewById<View>(R.id.fake_statusbar_view)
        )
        initViewPager()
    }

    override fun observeData() {
        super.observeData()
        // Registers on the shared bus; onDestroy must unregister this same observable.
        messageRx = RxBus.get().register(AppConst.RxBusTag.MESSAGE_EXTRAS, MessageExtras::class.java)
        // Delivery is moved to the main thread because the handler looks up views, and errors are
        // dropped by the empty handler.
        messageRx.observeOn(AndroidSchedulers.mainThread())?.subscribe({
            val mViewBottomMenu = appActivity.findViewById<BottomMenuView>(R.id.viewBottomMenu)
            // Messages are acted on only when the activity's bottom menu has index 3 selected;
            // otherwise they are ignored.
            if (mViewBottomMenu.selectedTabPosition == 3) {
                Jump(it, this, appCache)
            }
        },{})



        appEvent.releaseReviews.observe(this) {
            if (it == 3){
                NewSearchCategoryFragment.show(this)
            }
        }

        appEvent.releaseArticle.observe(this) {
            if (it == 3){
                // Guests are sent to login instead of the create screen.
                if (null == appCache.user){
                    LoginActivity.showClose(this)
                }else{
                    CreateCommunityFragment.show(this, false to null)
                }
            }
        }

        appEvent.communityTabSelect.observe(this) {
            // A null value selects page 0, which for a guest after setup triggers the login
            // redirect in onPageSelected.
            requireView().findViewById<ViewPager>(R.id.vpCommunity).currentItem = it ?: 0
        }
    }

    private fun initViewPager() {
        vpCommunityAdapter = PageFragmentAdapter(childFragmentManager)
        vpCommunityAdapter.addFrag(ConcernFragment(), "${getString(R.string.text_concern)}")
        vpCommunityAdapter.addFrag(RecommendedFragment(), "${getString(R.string.text_recommendation)}")
        vpCommunityAdapter.addFrag(ArticleMainFragment(), "${getString(R.string.text_article)}")
        requireView().findViewById<ViewPager>(R.id.vpCommunity).adapter = vpCommunityAdapter
        requireView().findViewById<TabPagerIndicator>(R.id.viewTabCommnunity).setViewPager(requireView().findViewById<ViewPager>(R.id.vpCommunity))
        requireView().findViewById<TabPagerIndicator>(R.id.viewTabCommnunity).overScrollMode = View.OVER_SCROLL_NEVER
        // With three pages, a limit of 3 keeps all of them alive once created.
        requireView().findViewById<ViewPager>(R.id.vpCommunity).offscreenPageLimit = 3
        requireView().findViewById<TabPagerIndicator>(R.id.viewTabCommnunity).setOnPageChangeListener(object : ViewPager.OnPageChangeListener{
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {

            }

            override fun onPageSelected(position: Int) {
                // Guests opening the first tab are asked to log in and sent back to the second tab
                if (null == appCache.user && position == 0 && !isInit){
                    LoginActivity.showClose(this@CommunityFragment)
                    // The switch back runs 100 ms later, outside this selection callback, and view
                    // is null-checked in case the fragment's view is gone by then.
                    Handler().postDelayed({
                        view?.findViewById<ViewPager>(R.id.vpCommunity)?.setCurrentItem(1, false)
                    }, 100)
                }
            }

        })

        // After 100 ms, isInit is cleared first and then page 1 is selected, so that selection
        // runs with setup already marked finished.
        Handler().postDelayed({
            isInit = false
            view?.findViewById<ViewPager>(R.id.vpCommunity)?.setCurrentItem(1, false)
        }, 100)
    }

    override fun setListener() {
        super.setListener()
        requireView().findViewById<ImageButton>(R.id.btSearch).setOnClickListener {
            // Search needs a logged-in user; guests get the login screen.
            when(appCache.user){
                null -> {
                    LoginActivity.showClose(this)
                }
                else -> {
                    CommunitySearchFragment.show(this, false)
                }
            }

        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Uses the same tag as the registration in observeData, so this listener stops getting bus
        // messages.
        RxBus.get().unregister(AppConst.RxBusTag.MESSAGE_EXTRAS, messageRx)
    }

}
