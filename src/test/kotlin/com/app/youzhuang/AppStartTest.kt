package com.app.youzhuang

import android.widget.Button
import androidx.recyclerview.widget.RecyclerView
import com.app.youzhuang.backend.Backend
import com.app.youzhuang.datasource.AppCache
import com.app.youzhuang.views.activity.MainActivity
import com.app.youzhuang.views.dialogs.PolicyDialog
import com.app.youzhuang.views.fragment.circle.CircleFragment
import com.app.youzhuang.views.fragment.circle.CircleWelfareFragment
import com.app.youzhuang.views.fragment.community.CommunityFragment
import com.app.youzhuang.views.fragment.home.HomeFragment
import com.app.youzhuang.views.fragment.profile.MyPageFragment
import com.google.android.material.tabs.BottomMenuView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/** The app as a user starts it: MainActivity, its tabs and the home screen, against the backend replacement. */
@RunWith(RobolectricTestRunner::class)
class AppStartTest {
    private lateinit var backend: Backend

    @Before
    fun setUp() {
        backend = startBackend()
    }

    @After
    fun tearDown() = backend.shutdown()

    private fun start(): MainActivity = Robolectric.buildActivity(MainActivity::class.java).setup().get().also { settle(backend) }

    private fun MainActivity.screen() = supportFragmentManager.primaryNavigationFragment!!.childFragmentManager.primaryNavigationFragment

    @Test
    fun firstStartAsksConsentThenShowsHomeFilledFromTheBackend() {
        val activity = start()
        val consent = ShadowDialog.getShownDialogs().filterIsInstance<PolicyDialog>().single()
        assertTrue(consent.isShowing)
        consent.findViewById<Button>(R.id.btAccept).performClick()
        settle(backend)
        assertTrue(lookup<AppCache>().isAccept)
        assertTrue(backend.log.any { "ver_manage" in it })
        assertTrue(activity.screen() is HomeFragment)
        assertTrue(activity.findViewById<RecyclerView>(R.id.rvCommunity).adapter!!.itemCount > 0)
        assertTrue(activity.findViewById<RecyclerView>(R.id.rvRank).adapter!!.itemCount > 0)
    }

    @Test
    fun eachTabOpensItsScreen() {
        lookup<AppCache>().isAccept = true
        val activity = start()
        val menu = activity.findViewById<BottomMenuView>(R.id.viewBottomMenu)
        val screens = listOf(CircleFragment::class, CircleWelfareFragment::class, CommunityFragment::class, MyPageFragment::class, HomeFragment::class)
        for ((tab, screen) in listOf(1, 2, 3, 4, 0).zip(screens)) {
            menu.getTabAt(tab)!!.select()
            settle(backend)
            assertEquals(screen, activity.screen()!!::class)
        }
    }

    @Test
    fun homeItemOpensItsScreen() {
        lookup<AppCache>().isAccept = true
        val activity = start()
        val list = activity.findViewById<RecyclerView>(R.id.rvCommunity)
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        settle(backend)
        assertTrue(activity.screen()!!::class.simpleName!!.startsWith("CommunityDetail"))
    }
}
