/*
 * Shows a two-page pager inside a main screen tab and turns app events into navigation from it.
 * initView colours and sets up the fake status bar view, then builds the pager. observeData
 * subscribes to the RxBus message stream and to three appEvent streams. onDestroy unregisters the
 * stream object stored at subscription, so observeData must have run first or reading the lateinit
 * field fails.
 */
package com.app.youzhuang.views.fragment.circle

import android.support.core.annotations.LayoutId
import android.support.core.extensions.initStatusBar
import android.support.core.extensions.observe
import android.view.View

import androidx.core.content.ContextCompat

import com.app.youzhuang.R
import com.app.youzhuang.annotations.ActionBarOptions
import com.app.youzhuang.annotations.MainBottomBarOption
import com.app.youzhuang.app.AppFragment
import com.app.youzhuang.app.RxBus
import com.app.youzhuang.extensions.AppConst
import com.app.youzhuang.extensions.Jump
import com.app.youzhuang.models.MessageExtras
import com.app.youzhuang.viewmodels.RankViewModel
import com.app.youzhuang.views.activity.LoginActivity
import com.app.youzhuang.views.adapters.PageFragmentAdapter
import com.app.youzhuang.views.fragment.community.CreateCommunityFragment
import com.app.youzhuang.views.fragment.search.NewSearchCategoryFragment
import com.google.android.material.tabs.BottomMenuView

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers

import kotlinx.android.synthetic.main.fragment_circle.*

@MainBottomBarOption(visible = true)
@ActionBarOptions(visible = false)
@LayoutId(R.layout.fragment_circle)
class CircleFragment : AppFragment<RankViewModel>() {

    // Holds the two child pages; created once in initViewPager and read there for the page count.
    private lateinit var vpAdapter: PageFragmentAdapter
    // Kept so onDestroy can unregister the same observable that register returned for this tag.
    lateinit var messageRx: Observable<MessageExtras>

    override fun initView() {
        super.initView()
        // The colour is applied to the view before initStatusBar receives it.
        view!!.findViewById<View>(R.id.fake_statusbar_view)!!.setBackgroundColor(ContextCompat.getColor(appActivity, R.color.color_f4f4f4))
        initStatusBar(view!!.findViewById<View>(R.id.fake_statusbar_view))
        initViewPager()
    }

    override fun observeData() {
        super.observeData()
        messageRx = RxBus.get()!!.register(AppConst.RxBusTag.MESSAGE_EXTRAS, MessageExtras::class.java)
        // Extras are handled on the main thread; errors reach the empty handler and are ignored.
        messageRx!!
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ extras: MessageExtras ->
                    val nav = appActivity.findViewById<BottomMenuView>(R.id.viewBottomMenu)
                    // only react while the circle tab is selected
                    if (nav.getSelectedTabPosition() == 1) {
                        Jump(extras, this@CircleFragment, appCache)
                    }
                }) { throwable: Throwable? -> }
        // Only the value 1 opens the category search screen; null or any other value does nothing.
        appEvent.releaseReviews.observe(this) { integer: Int? ->
            if (integer != null && integer == 1) {
                NewSearchCategoryFragment.show(this)
            }
        }
        appEvent.releaseArticle.observe(this) { integer: Int? ->
            if (integer != null && integer == 1) {
                // Creating a post needs a cached user; without one the login screen opens instead.
                if (appCache!!.user == null) {
                    LoginActivity.showClose(this)
                } else {
                    CreateCommunityFragment.show(this, false to null)
                }
            }
        }

        // Index 1 is the second page added in initViewPager, CarefullyChosenFragment.
        appEvent.circleTab1Select.observe(this) { void: Void? ->
            mViewPager.setCurrentItem(1)
        }
    }

    /** viewpage数据  */
    private fun initViewPager() {
        vpAdapter = PageFragmentAdapter(childFragmentManager)
        vpAdapter.addFrag(CircleOfTalentFragment(), getString(R.string.tab_talent_circle))
        vpAdapter.addFrag(CarefullyChosenFragment(), getString(R.string.tab_carefully_chosen))
        mViewPager!!.adapter = vpAdapter
        mTabLayout!!.setViewPager(mViewPager)
        mTabLayout.setOverScrollMode(View.OVER_SCROLL_NEVER)
        // The limit equals the page count, 2 here, so both pages are kept alive when switching
        // tabs.
        mViewPager!!.offscreenPageLimit = vpAdapter!!.count
    }

    override fun onDestroy() {
        super.onDestroy()
        // Uses the same tag as the register call in observeData.
        RxBus.get()!!.unregister(AppConst.RxBusTag.MESSAGE_EXTRAS,messageRx)
    }
}
