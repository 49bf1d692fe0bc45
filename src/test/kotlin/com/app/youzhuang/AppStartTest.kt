/*
 * Robolectric tests that start the app through ScreenTest's start helper and drive it as a user
 * would, by clicking dialog buttons, tabs and list rows. After each action a test calls
 * settle(backend), then checks the fragment screen() returns, the dialogs shown and the requests
 * in backend.log. Expected values are read from backend.store, so the assertions follow the data
 * that store holds. firstRun clears the consent flag in AppCache before each test; tests that
 * should skip the consent dialog set it back to true before start.
 */
package com.app.youzhuang

import android.text.Spanned
import android.text.style.ClickableSpan
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.app.youzhuang.datasource.AppCache
import com.app.youzhuang.views.dialogs.PolicyDialog
import com.app.youzhuang.views.dialogs.UpdateAppDialog
import com.app.youzhuang.views.fragment.circle.CircleFragment
import com.app.youzhuang.views.fragment.circle.CircleWelfareFragment
import com.app.youzhuang.views.fragment.community.CommunityFragment
import com.app.youzhuang.views.adapters.ProductNearlyAdapter
import com.app.youzhuang.views.fragment.home.HomeFragment
import com.app.youzhuang.views.fragment.product.Product1Fragment
import com.app.youzhuang.views.fragment.product.ProductFragment
import com.app.youzhuang.views.fragment.profile.MyPageFragment
import com.app.youzhuang.views.fragment.profile.event.EventFragment
import com.app.youzhuang.views.fragment.webview.WebviewFragment
import com.google.android.material.tabs.BottomMenuView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The app as a user starts it: MainActivity, its tabs and the home screen, against the backend replacement. */
@RunWith(RobolectricTestRunner::class)
class AppStartTest : ScreenTest() {
    // The app starts as on a first run: the terms are not accepted yet.
    @Before
    fun firstRun() {
        // Runs before each test, so every test begins with consent not given unless it sets the
        // flag itself.
        lookup<AppCache>().isAccept = false
    }

    @Test
    fun firstStartAsksConsentThenShowsHomeFilledFromTheBackend() {
        start(phone = null)
        // single() fails the test unless exactly one consent dialog was shown.
        val consent = ShadowDialog.getShownDialogs().filterIsInstance<PolicyDialog>().single()
        assertTrue(consent.isShowing)
        consent.findViewById<Button>(R.id.btAccept).performClick()
        settle(backend)
        assertTrue(lookup<AppCache>().isAccept)
        // After consent, the request log must hold an entry containing ver_manage.
        assertTrue(backend.log.any { "ver_manage" in it })
        assertTrue(screen() is HomeFragment)
        // Both home lists must have rows, checked through their adapters' item counts.
        assertTrue(activity.findViewById<RecyclerView>(R.id.rvCommunity).adapter!!.itemCount > 0)
        assertTrue(activity.findViewById<RecyclerView>(R.id.rvRank).adapter!!.itemCount > 0)
    }

    @Test
    fun skinTroublesLoadedAfterConsentShowOnTheBestReviewerCards() {
        start(phone = null)
        ShadowDialog.getShownDialogs().filterIsInstance<PolicyDialog>().single().findViewById<Button>(R.id.btAccept).performClick()
        settle(backend)
        // Matches the first best-reviewer card to a store user by nickname. It then expects the
        // profile line to end with "/ " and the name of the last store skin trouble whose id is
        // among that user's, in store order.
        val card = activity.findViewById<RecyclerView>(R.id.rvBestReviewer).findViewHolderForAdapterPosition(0)!!.itemView
        val user = backend.store.d.users.single { it.nick == card.findViewById<TextView>(R.id.tvNickName).text.toString() }
        val trouble = backend.store.d.skin_troubles.last { it.id in user.skin_troubles }.name
        assertTrue(card.findViewById<TextView>(R.id.tvDetailProfile).text.endsWith("/ $trouble"))
    }

    @Test
    fun consentLinkShowsItsPageInsteadOfTheDialogWhichIsBackAfter() {
        start(phone = null)
        val consent = ShadowDialog.getShownDialogs().filterIsInstance<PolicyDialog>().single()
        val text = consent.findViewById<TextView>(R.id.tvContent)
        (text.text as Spanned).getSpans(0, text.length(), ClickableSpan::class.java)[1].onClick(text)
        settle(backend)
        assertTrue(screen() is WebviewFragment)
        // The dialog must be hidden while the page is shown, and showing again after going back.
        assertFalse(consent.isShowing)
        activity.onBackPressed()
        settle(backend)
        assertTrue(screen() is HomeFragment)
        assertTrue(consent.isShowing)
    }

    @Test
    fun aForcedReleaseIsDownloadedOrTheAppCloses() {
        // The store's release record is set to version 1.3.0 with update_type 2 and a download
        // link on the backend's own host. The test expects a non-cancelable offer from it.
        backend.store.d.version.apply { version = "1.3.0"; update_type = 2; update_link = backend.url.replace("/api/", "/download/app.apk") }
        // Consent is already given, so the update offer is the dialog under test.
        lookup<AppCache>().isAccept = true
        start(phone = null)
        val offer = ShadowDialog.getShownDialogs().filterIsInstance<UpdateAppDialog>().single()
        assertFalse(shadowOf(offer).isCancelable)
        offer.findViewById<Button>(R.id.btConfirm).performClick()
        settle(backend)
        // The link is fetched; its failure sends the user to the app store, and the offer stays.
        assertTrue(backend.log.any { "/download/app.apk" in it })
        assertEquals("market", shadowOf(activity).nextStartedActivity.data!!.scheme)
        assertTrue(offer.isShowing)
        offer.findViewById<Button>(R.id.btCancel).performClick()
        // Cancelling the offer must finish the activity.
        assertTrue(activity.isFinishing)
    }

    @Test
    fun eachTabOpensItsScreen() {
        lookup<AppCache>().isAccept = true
        start(phone = null)
        val menu = activity.findViewById<BottomMenuView>(R.id.viewBottomMenu)
        val screens = listOf(CircleFragment::class, CircleWelfareFragment::class, CommunityFragment::class, MyPageFragment::class, HomeFragment::class)
        // Tabs are visited in the order 1, 2, 3, 4, then 0, so each check follows a real change of
        // screen, including the return to home.
        for ((tab, expected) in listOf(1, 2, 3, 4, 0).zip(screens)) {
            menu.getTabAt(tab)!!.select()
            settle(backend)
            assertEquals(expected, screen()::class)
        }
    }

    @Test
    fun homeItemOpensItsScreen() {
        lookup<AppCache>().isAccept = true
        start(phone = null)
        val list = activity.findViewById<RecyclerView>(R.id.rvCommunity)
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        settle(backend)
        // Only the prefix of the screen's class name is checked.
        assertTrue(screen()::class.simpleName!!.startsWith("CommunityDetail"))
    }

    @Test
    fun homeEventOpensItsPage() {
        lookup<AppCache>().isAccept = true
        start(phone = null)
        activity.findViewById<RecyclerView>(R.id.rvEvent).findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        settle(backend)
        assertTrue(screen() is EventFragment)
    }

    // Home opens a product on its two product pages in turn.
    private fun shownProduct(): Int = screen().let { (it as? Product1Fragment)?.mProductID ?: (it as ProductFragment).mProductID }

    @Test
    fun productsOpenedFromHomeHeadItsRecentlyViewedOnComingBack() {
        lookup<AppCache>().isAccept = true
        // Unlike the other tests, this start passes a phone number.
        start("13800000002")
        // Opens the first two rank rows in turn, recording the product id each one shows and going
        // back after each.
        val opened = (0..1).map { row ->
            activity.findViewById<RecyclerView>(R.id.rvRank).findViewHolderForAdapterPosition(row)!!.itemView.performClick()
            settle(backend)
            shownProduct().also { activity.onBackPressed(); settle(backend) }
        }
        val recent = activity.findViewById<RecyclerView>(R.id.rvProductNearly)
        // The recently viewed list must hold the two ids with the newest first.
        assertEquals(opened.reversed(), (recent.adapter as ProductNearlyAdapter).items!!.map { it.productId })
        recent.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        settle(backend)
        // Its first row must open the product that was opened last.
        assertEquals(opened[1], shownProduct())
    }
}
