/*
 * Tests the settings screens reached from tab(4) and the my-page screen, checking each change both
 * on screen and through repository or cache lookups. openSettings calls start() and navigates
 * there. The block-list helper first signs in with a password and blocks user 3 through the
 * repositories, so the list opens with that user already present. Dialogs are picked from the
 * shown dialogs by type. The web-page tests read the action bar's short title and the URL the
 * WebView last loaded, and one test calls a page's WebViewClient directly with hand-built
 * requests.
 */
package com.app.youzhuang.settings

import android.support.core.functional.Navigable
import android.view.View
import android.webkit.WebView
import android.widget.Button
import android.widget.ToggleButton
import androidx.recyclerview.widget.RecyclerView
import com.app.youzhuang.R
import com.app.youzhuang.ScreenTest
import com.app.youzhuang.datasource.AppCache
import com.app.youzhuang.lookup
import com.app.youzhuang.repositories.AuthRepository
import com.app.youzhuang.repositories.CommunityRepository
import com.app.youzhuang.settle
import com.app.youzhuang.views.dialogs.DeleteDialog
import com.app.youzhuang.views.dialogs.NotiSettingDialog
import com.app.youzhuang.views.dialogs.UpdateAppDialog
import com.app.youzhuang.views.dialogs.UpdateAppDownloadDialog
import com.app.youzhuang.views.fragment.community.community_detail.CommunityDetailFragment
import com.app.youzhuang.views.fragment.profile.AboutFragment
import com.app.youzhuang.views.fragment.profile.MyPageFragment
import com.app.youzhuang.views.fragment.profile.SettingFragment
import com.app.youzhuang.views.fragment.profile.user_block.UserBlockFragment
import com.app.youzhuang.views.fragment.webview.MaliWebviewFragment
import com.app.youzhuang.views.fragment.webview.WebviewFragment
import com.app.youzhuang.widgets.AppActionBar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Settings, notification switches, blocked users, about, app update and the in-app web pages. */
@RunWith(RobolectricTestRunner::class)
class SettingsTest : ScreenTest() {
    private fun openSettings(): SettingFragment {
        start()
        tab(4)
        assertTrue(screen() is MyPageFragment)
        tap(R.id.tvSetting)
        return screen() as SettingFragment
    }

    /**
     * Reads the short title inside the app's action bar, which the web-page tests compare with
     * string resources.
     */
    private fun title() = activity.findViewById<AppActionBar>(R.id.appActionBar).findViewById<android.widget.TextView>(R.id.abTitleShort).text.toString()

    @Test
    fun j32_aNotificationSwitchTurnedOffIsSaved() {
        openSettings()
        tap(R.id.tvNotiSettings)
        // single requires exactly one notification dialog to be open.
        val dialog = ShadowDialog.getShownDialogs().filterIsInstance<NotiSettingDialog>().single()
        val follow = dialog.findViewById<ToggleButton>(R.id.tbFollow)
        assertTrue(follow.isChecked)
        // Follow starts switched on. Switching it off must store follow as 0 while comment stays
        // 1, read back through the repository.
        follow.performClick()
        settle(backend)
        assertEquals(0, lookup<AuthRepository>().mypageAlarm()!!.follow)
        assertEquals(1, lookup<AuthRepository>().mypageAlarm()!!.comment)
    }

    /** User 1, signed in, has blocked user 3 and opens the block list. */
    private fun openBlockListWithUser3Blocked() {
        lookup<AuthRepository>().loginPassword(Triple("86", "13800000001", "abc12345"))
        lookup<CommunityRepository>().blockUser(3)
        openSettings()
        tap(R.id.tvPrivacySetting)
        tap(R.id.blacklistLayout)
    }

    @Test
    fun j32_anUnblockedUserLeavesTheBlockList() {
        openBlockListWithUser3Blocked()
        assertTrue(screen() is UserBlockFragment)
        val users = view<RecyclerView>(R.id.rvUser)
        // A fixed measure and layout make the RecyclerView create its view holders. Without them
        // findViewHolderForAdapterPosition returns null.
        users.measure(0, 0); users.layout(0, 0, 1080, 2000)
        assertEquals(1, users.adapter!!.itemCount)
        // Unlocking must empty both the shown list and the repository's block list.
        users.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<Button>(R.id.btUnlock).performClick()
        settle(backend)
        assertEquals(0, users.adapter!!.itemCount)
        assertTrue(lookup<AuthRepository>().getBlockUser()!!.block_user.isEmpty())
    }

    @Test
    fun j32_aUserBlockedOnAPostOpenedFromTheBlockListJoinsIt() {
        openBlockListWithUser3Blocked()
        val users = view<RecyclerView>(R.id.rvUser)
        // The list view is captured before leaving the screen. Blocking from post 1's more menu
        // must land back on the block list, now with two users.
        CommunityDetailFragment.show(screen() as Navigable, 1)
        settle(backend)
        tap(R.id.btMore)
        ShadowDialog.getShownDialogs().filterIsInstance<DeleteDialog>().last().findViewById<View>(R.id.tvBlockUser).performClick()
        settle(backend)
        assertTrue(screen() is UserBlockFragment)
        assertEquals(2, users.adapter!!.itemCount)
    }

    @Test
    fun j32_aNewerReleaseOffersTheUpdateAndDownloadsIt() {
        // The version is set before openSettings so the screen opens with it. The next test runs
        // without this change and expects the button hidden.
        backend.store.d.version.version = "1.3.0"
        openSettings()
        val upgrade = view<Button>(R.id.btUpgrade)
        assertEquals(View.VISIBLE, upgrade.visibility)
        upgrade.performClick()
        val dialog = ShadowDialog.getShownDialogs().filterIsInstance<UpdateAppDialog>().last()
        // Storage permission is granted before confirming, and confirming must then show the
        // download dialog.
        shadowOf(activity.application).grantPermissions("android.permission.READ_MEDIA_IMAGES")
        dialog.findViewById<Button>(R.id.btConfirm).performClick()
        assertTrue(ShadowDialog.getShownDialogs().filterIsInstance<UpdateAppDownloadDialog>().isNotEmpty())
    }

    @Test
    fun j32_rules_theCurrentReleaseHidesUpgradeAndLogOutSignsOut() {
        openSettings()
        assertEquals(View.GONE, view<Button>(R.id.btUpgrade).visibility)
        tap(R.id.tvLogOut)
        // The latest dialog's btPositive confirms the log out, after which the cached user must be
        // null.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btPositive).performClick()
        settle(backend)
        assertNull(lookup<AppCache>().user)
    }

    @Test
    fun j34_faqAndAboutPagesLoadTheirUrlUnderTheirTitle() {
        openSettings()
        // Each page is checked by its title string and by the tail of the URL the WebView last
        // loaded, so the host part is not fixed.
        tap(R.id.tvFAQ)
        assertTrue(screen() is WebviewFragment)
        assertEquals(activity.getString(R.string.text_faq), title())
        assertTrue(shadowOf(view<WebView>(R.id.webView)).lastLoadedUrl.endsWith("/mypage/faq"))
        activity.onBackPressed(); settle(backend)
        tap(R.id.tvAbout)
        assertTrue(screen() is AboutFragment)
        tap(R.id.tvPolicy)
        assertEquals(activity.getString(R.string.label_privacy_agreement), title())
        assertTrue(shadowOf(view<WebView>(R.id.webView)).lastLoadedUrl.endsWith("/privacy_policy"))
    }

    @Test
    fun j34_rules_aShopPageHandsAppLinksOnButKeepsWebLinks() {
        // Opens a shop page with a title, a URL and a false flag on top of the settings screen,
        // then calls its installed WebViewClient directly.
        MaliWebviewFragment.show(openSettings(), Triple("优惠券", "https://shop.example/coupon", false))
        settle(backend)
        val web = view<WebView>(R.id.webView)
        val client = shadowOf(web).webViewClient
        // Builds a main-frame, user-initiated GET request for the given URL with no headers.
        fun request(url: String) = object : android.webkit.WebResourceRequest {
            override fun getUrl() = android.net.Uri.parse(url)
            override fun isForMainFrame() = true
            override fun isRedirect() = false
            override fun hasGesture() = true
            override fun getMethod() = "GET"
            override fun getRequestHeaders() = emptyMap<String, String>()
        }
        // An https link must stay in the WebView (false). The custom-scheme link must be handled
        // (true) by starting an activity whose data keeps that scheme.
        assertFalse(client.shouldOverrideUrlLoading(web, request("https://shop.example/item/1")))
        assertTrue(client.shouldOverrideUrlLoading(web, request("tbopen://item/1")))
        assertEquals("tbopen", shadowOf(activity).nextStartedActivity.data!!.scheme)
    }
}
