/*
 * Robolectric tests for the points features: check-in streaks and tasks, review trials, redeeming
 * goods in the point mall with shipping addresses, orders, and events. Tests open My Page through
 * openMyPage, where a phone argument selects another seeded user, and move between screens by taps
 * or a fragment's show. They compare screen text with the balance read through AuthRepository and
 * with records in backend.store. Some tests add records to backend.store.d before opening screens,
 * or change them while a screen is in the background, to check that coming back shows the new
 * data. The helpers fetch a RecyclerView from a fragment, lay it out so rows have view holders,
 * press confirm on the newest ConfigDialog, and drag a NumberPicker by touch.
 */
package com.app.youzhuang.points

import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.NumberPicker
import android.widget.TextView
import android.webkit.WebView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.app.youzhuang.R
import com.app.youzhuang.ScreenTest
import com.app.youzhuang.backend.AddressRec
import com.app.youzhuang.backend.CheckInRec
import com.app.youzhuang.backend.ReviewRec
import com.app.youzhuang.lookup
import com.app.youzhuang.repositories.AuthRepository
import com.app.youzhuang.settle
import com.app.youzhuang.views.activity.LoginActivity
import com.app.youzhuang.views.dialogs.ChooseAddressDialog
import com.app.youzhuang.views.dialogs.ConfigDialog
import com.app.youzhuang.views.fragment.check.CheckFragment
import com.app.youzhuang.views.fragment.check.CommentLogFragment
import com.app.youzhuang.views.fragment.home.HomeFragment
import com.app.youzhuang.views.fragment.profile.EditAddressFragment
import com.app.youzhuang.views.fragment.profile.MyPageFragment
import com.app.youzhuang.views.fragment.profile.event.EventFragment
import com.app.youzhuang.views.fragment.profile.order.OrderDetailFragment
import com.app.youzhuang.views.fragment.profile.order.OrderFragment
import com.app.youzhuang.views.fragment.profile.point_mall.ConfirmOrderFragment
import com.app.youzhuang.views.fragment.profile.point_mall.PointMallDetailsFragment
import com.app.youzhuang.views.fragment.profile.point_mall.PointMallFragment
import com.app.youzhuang.views.fragment.profile.score.ScoreFragment
import com.app.youzhuang.views.fragment.webview.WebviewFragment
import com.google.android.material.tabs.TabLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** Points: check-in and tasks, review trials, the point mall with addresses and orders, events. */
@RunWith(RobolectricTestRunner::class)
class PointsTest : ScreenTest() {
    /**
     * Searches the current screen by default; tests pass a child fragment when the list lives in a
     * tab page.
     */
    private fun list(id: Int, fragment: Fragment = screen()): RecyclerView = fragment.requireView().findViewById(id)

    private fun RecyclerView.row(position: Int): View {
        // Measures the list and lays it out within 1080x5000, so rows that were never laid out get
        // view holders. The !! throws if the position still has no holder.
        measure(0, 0); layout(0, 0, 1080, 5000)
        return findViewHolderForAdapterPosition(position)!!.itemView
    }

    private fun confirmDialog() {
        // Presses confirm on the newest ConfigDialog, then settles so the confirmed action reaches
        // the backend.
        ShadowDialog.getShownDialogs().filterIsInstance<ConfigDialog>().last().findViewById<Button>(R.id.btConfirm).performClick()
        settle(backend)
    }

    /** Drags the picker's wheel up by [rows] entries with a finger. */
    private fun NumberPicker.drag(rows: Int) {
        // All four events share down time t, and their event times run t, t+10, t+20 and t+2000.
        val t = SystemClock.uptimeMillis()
        val x = width / 2f
        val y = height / 2f
        // The final y is 20 px above the center, plus one third of the picker's height per row.
        // For example, with height 300 and rows 2: 150 - 20 - 200 = -70.
        val end = y - 20 - rows * height / 3f
        dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0))
        dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x, y - 20, 0))
        dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, x, end, 0))
        dispatchTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_UP, x, end, 0))
        settle(backend)
    }

    /**
     * The !! throws if the repository has no My Page points.
     */
    private fun points() = lookup<AuthRepository>().mypagePoint()!!.now_point

    @Test
    fun j26_checkInPaysTheFirstStreakDayAndShowsTheTasks() {
        openMyPage()
        tap(R.id.tvScore)
        assertTrue(screen() is ScoreFragment)
        // The seeded balance is 130, and the first check-in pays 5, so both the screen and the
        // repository read 135.
        assertEquals("130P", view<TextView>(R.id.tvPoint).text.toString())
        tap(R.id.btGetScore)
        assertTrue(screen() is CheckFragment)
        assertEquals("签到成功，获得5积分", ShadowToast.getTextOfLatestToast())
        assertEquals("1天", view<TextView>(R.id.tvDate).text.toString())
        assertEquals("135", view<TextView>(R.id.tvScore).text.toString())
        assertTrue(list(R.id.mOldRecyclerView).adapter!!.itemCount > 0)
        assertEquals(135, points())
    }

    @Test
    fun j26_rules_aStreakPaysItsDayAndMarksEachDayAndASecondCheckInPaysNothing() {
        // The store's today() is parsed as an ISO date, so the seeded dates line up with the
        // backend's own day.
        val today = java.time.LocalDate.parse(backend.store.today())
        // Seeds check-ins for user 1 on the two previous days, so today's check-in is day 3. It
        // pays 10 (130 + 10 = 140), and a second check-in leaves the balance at 140.
        for (back in 1L..2L) backend.store.d.check_ins.add(CheckInRec().apply { user = 1; date = today.minusDays(back).toString(); points = 5 })
        openMyPage()
        tap(R.id.tvScore)
        tap(R.id.btGetScore)
        assertEquals("3天", view<TextView>(R.id.tvDate).text.toString())
        assertEquals("已签到", view<TextView>(R.id.tvDay2).text.toString())
        assertEquals("已签到", view<TextView>(R.id.tvDay3).text.toString())
        assertEquals(140, points())
        activity.onBackPressed(); settle(backend)
        tap(R.id.btGetScore)
        assertEquals("今日已签到", ShadowToast.getTextOfLatestToast())
        assertEquals(140, points())
    }

    @Test
    fun j26_backFromCheckInMyPointsShowTheNewBalance() {
        openMyPage()
        tap(R.id.tvScore)
        tap(R.id.btGetScore)
        activity.onBackPressed(); settle(backend)
        assertTrue(screen() is ScoreFragment)
        assertEquals("135P", view<TextView>(R.id.tvPoint).text.toString())
    }

    @Test
    fun j26_backFromATaskCheckInShowsThePointsItPaid() {
        openMyPage()
        tap(R.id.tvScore)
        tap(R.id.btGetScore)
        val tasks = list(R.id.mOldRecyclerView)
        // Finds the first task row whose title contains the review keyword; first() throws if
        // there is none.
        val review = (0 until tasks.adapter!!.itemCount).first { tasks.row(it).findViewById<TextView>(R.id.tvTitle).text.contains("点评") }
        tasks.row(review).findViewById<View>(R.id.tvButton).performClick()
        settle(backend)
        // the user reviews a product meanwhile
        backend.store.d.reviews.add(ReviewRec().apply { id = 99; user = 1; product = 502; created_at = backend.store.now() })
        activity.onBackPressed(); settle(backend)
        assertTrue(screen() is CheckFragment)
        // The review was added while the task screen was open. Coming back shows 145, which is 10
        // more than the 135 held after the check-in.
        assertEquals("145", view<TextView>(R.id.tvScore).text.toString())
    }

    @Test
    fun j27_signingUpForAReviewTrialMarksItJoined() {
        openMyPage()
        CommentLogFragment.show(screen() as MyPageFragment)
        settle(backend)
        assertTrue(screen() is CommentLogFragment)
        val trials = list(R.id.mRecyclerView)
        // Two trials are listed. Signing up for the first leaves one row, and its button label
        // changes.
        assertEquals(2, trials.adapter!!.itemCount)
        trials.row(0).findViewById<View>(R.id.tvButton).performClick()
        settle(backend)
        assertEquals(1, list(R.id.mRecyclerView).adapter!!.itemCount)
        assertEquals("进行中", list(R.id.mRecyclerView).row(0).findViewById<TextView>(R.id.tvButton).text.toString())
    }

    @Test
    fun j28_redeemingAGoodLowersThePointsAndOpensTheNewOrder() {
        openMyPage()
        tap(R.id.tvScore)
        tap(R.id.btShop)
        assertTrue(screen() is PointMallFragment)
        // The mall shows the 130 balance. Redeeming the first good leaves 30, so that good costs
        // 100.
        assertEquals("130", view<TextView>(R.id.tvPoint).text.toString())
        val goods = list(R.id.rvProduct)
        assertEquals(3, goods.adapter!!.itemCount)
        goods.row(0).performClick()
        settle(backend)
        assertTrue(screen() is PointMallDetailsFragment)
        tap(R.id.btConfirm)
        confirmDialog()
        assertTrue(screen() is ConfirmOrderFragment)
        // The order form is filled from the address user 1 already has.
        assertEquals("小美", view<TextView>(R.id.etName).text.toString())
        tap(R.id.btPay)
        assertTrue(screen() is OrderDetailFragment)
        // The expected state text includes a trailing space.
        assertEquals("待发货 ", view<TextView>(R.id.tvState).text.toString())
        assertEquals(30, points())
    }

    @Test
    fun j28_anAddressPickedFromTheListIsTheOneTheOrderShipsTo() {
        // Adds a second address, id 2, for user 1, so the address list shows two rows and row 1 is
        // the new one.
        backend.store.d.addresses.add(AddressRec().apply {
            id = 2; user = 1; city = "广州市天河区"; address = "天河路1号"; addressee = "小丽"; addressee_mobile = "13800000009"
        })
        openMyPage()
        PointMallFragment.show(screen() as MyPageFragment, 0 to "")
        settle(backend)
        list(R.id.rvProduct).row(0).performClick()
        settle(backend)
        tap(R.id.btConfirm)
        confirmDialog()
        val confirm = screen() as ConfirmOrderFragment
        tap(R.id.layoutAddress)
        // Opening the add form and backing out saves nothing, so the list still holds the two
        // addresses.
        tap(R.id.btAddNew)
        activity.onBackPressed()
        settle(backend)
        val addresses = list(R.id.rvAddress)
        assertEquals(2, addresses.adapter!!.itemCount)
        addresses.row(1).performClick()
        settle(backend)
        assertTrue(screen() === confirm)
        assertEquals("小丽", view<TextView>(R.id.etName).text.toString())
        tap(R.id.btPay)
        // The newest stored order ships to the address picked from the list.
        assertEquals("小丽", backend.store.d.orders.last().addressee)
    }

    @Test
    fun j28_rules_tooFewPointsDisableRedeeming() {
        // This seeded user has too few points, so the redeem button is disabled and shows the
        // shortage text.
        openMyPage("13800000003")
        PointMallFragment.show(screen() as MyPageFragment, 0 to "")
        settle(backend)
        list(R.id.rvProduct).row(0).performClick()
        settle(backend)
        val confirm = view<Button>(R.id.btConfirm)
        assertFalse(confirm.isEnabled)
        assertEquals("积分不足", confirm.text.toString())
    }

    @Test
    fun j28_rules_aGuestTappingThePointShopIsSentToLogIn() {
        start(phone = null)
        // A guest tapping the point-shop link is sent to LoginActivity, and the home screen stays
        // current.
        tap(R.id.tvPointShopMore)
        assertEquals(LoginActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        assertTrue(screen() is HomeFragment)
    }

    @Test
    fun j28_newAddressFromThePickerIsSavedForTheUser() {
        val myPage = openMyPage("13800000002")
        EditAddressFragment.show(myPage, 0)
        settle(backend)
        // Saving stays disabled while the form is empty.
        assertFalse(view<Button>(R.id.btSave).isEnabled)
        tap(R.id.btAddressSearch)
        // The picker is the dialog fragment tagged "address" in the screen's child manager.
        val picker = (screen().childFragmentManager.findFragmentByTag("address") as ChooseAddressDialog).requireDialog()
        // Confirming with the wheels untouched fills the field with the first entry of each wheel,
        // joined by spaces.
        picker.findViewById<Button>(R.id.btPositive).performClick()
        settle(backend)
        assertEquals("北京市 北京市 东城区", view<EditText>(R.id.etAddress).text.toString())
        view<EditText>(R.id.etName).setText("王小美")
        view<EditText>(R.id.etPhone).setText("13800000002")
        view<EditText>(R.id.etSubAddress).setText("天河路1号")
        assertTrue(view<Button>(R.id.btSave).isEnabled)
        tap(R.id.btSave)
        assertFalse(screen() is EditAddressFragment)
        val saved = lookup<com.app.youzhuang.repositories.ShoppingRepository>().shoppingAddressList()!!.single()
        assertEquals("王小美", saved.addressee)
        // The saved address is the user's only address, and it is stored with is_default "1".
        assertEquals("1", saved.is_default)
    }

    @Test
    fun j28_thePickerGivesTheAddressItShowsAndThePhoneTypedLastEnablesSaving() {
        val myPage = openMyPage("13800000002")
        EditAddressFragment.show(myPage, 0)
        settle(backend)
        view<EditText>(R.id.etName).setText("王小美")
        tap(R.id.btAddressSearch)
        val picker = (screen().childFragmentManager.findFragmentByTag("address") as ChooseAddressDialog).requireDialog()
        val wheels = listOf(R.id.npCity, R.id.npDistrict, R.id.npWard).map { picker.findViewById<NumberPicker>(it) }
        // The first wheel is moved again after the second wheel, so the text that lands in the
        // field must match the values the wheels show at confirm time.
        wheels[0].drag(2) // 广东省
        wheels[1].drag(1) // 深圳市
        wheels[0].drag(1) // 浙江省
        val shown = wheels.joinToString(" ") { it.displayedValues[it.value] }
        picker.findViewById<Button>(R.id.btPositive).performClick()
        settle(backend)
        assertEquals("浙江省 杭州市 上城区", shown)
        assertEquals(shown, view<EditText>(R.id.etAddress).text.toString())
        view<EditText>(R.id.etSubAddress).setText("文三路1号")
        // With every other field filled, saving stays off until the phone, typed last, is entered.
        assertFalse(view<Button>(R.id.btSave).isEnabled)
        view<EditText>(R.id.etPhone).setText("13800000002")
        assertTrue(view<Button>(R.id.btSave).isEnabled)
    }

    @Test
    fun j28_confirmingReceiptCompletesAShippedOrder() {
        val myPage = openMyPage()
        OrderFragment.show(myPage)
        settle(backend)
        // Selects the second order tab. The resumed child fragment is the page whose list is read.
        view<TabLayout>(R.id.mTabLayout).getTabAt(1)!!.select()
        settle(backend)
        val shipped = screen().childFragmentManager.fragments.single { it.isResumed }
        list(R.id.rvOrder, shipped).row(0).performClick()
        settle(backend)
        assertTrue(screen() is OrderDetailFragment)
        tap(R.id.btConfirmReceipt)
        confirmDialog()
        assertEquals("已完成", view<TextView>(R.id.tvState).text.toString())
        // Confirming receipt sets the state text, and the repository reports status 3 for order
        // "1".
        assertEquals(3, lookup<com.app.youzhuang.repositories.ShoppingRepository>().orderDetails("1")!!.status)
    }

    @Test
    fun j31_anEventOpensItsPageInTheWebView() {
        openMyPage()
        tap(R.id.tvEvent)
        assertTrue(screen() is EventFragment)
        // The event list lives in the screen's first child fragment.
        val events = list(R.id.rvEvent, screen().childFragmentManager.fragments.first())
        assertEquals(3, events.adapter!!.itemCount)
        events.row(0).performClick()
        settle(backend)
        assertTrue(screen() is WebviewFragment)
        // The WebView's last loaded URL is the page of the first event.
        assertEquals("https://api.app.example/activity/1?from=1", shadowOf(view<WebView>(R.id.webView)).lastLoadedUrl)
    }

    @Test
    fun j31_anEventTakenPartInOnItsPageShowsTakenPartOnComingBack() {
        openMyPage()
        tap(R.id.tvEvent)
        val events = list(R.id.rvEvent, screen().childFragmentManager.fragments.first())
        assertEquals("未参加", events.row(1).findViewById<TextView>(R.id.tvEnroll).text.toString())
        events.row(1).performClick()
        settle(backend)
        backend.store.d.events.single { it.id == 2 }.enrolled.add(1) // the event's web page signs the user up
        activity.onBackPressed()
        settle(backend)
        // The row is read again after coming back, and it shows the taken-part label from the
        // updated record.
        assertEquals("已参加", events.row(1).findViewById<TextView>(R.id.tvEnroll).text.toString())
    }
}
