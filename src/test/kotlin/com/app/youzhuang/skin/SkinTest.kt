/*
 * Runs the skin test screens. One test answers the question flow of the first test; the other
 * picks a band for all four tests and then opens the report and its ranking. setUp calls start()
 * and opens SkinTestFragment, so every test begins on the test page. The question test walks the
 * ViewPager and finds each page by its question text, because a ViewPager's child index need not
 * match the page position.
 */
package com.app.youzhuang.skin

import android.os.Looper
import android.support.core.functional.Navigable
import android.view.View
import android.widget.Button
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.app.youzhuang.R
import com.app.youzhuang.ScreenTest
import com.app.youzhuang.settle
import com.app.youzhuang.views.fragment.skin_test.ChooseSkinTypeFragment
import com.app.youzhuang.views.fragment.skin_test.SkinReportFragment
import com.app.youzhuang.views.fragment.skin_test.SkinReportRankFragment
import com.app.youzhuang.views.fragment.skin_test.SkinTestFragment
import com.app.youzhuang.views.fragment.skin_test.TestResultFragment
import com.app.youzhuang.views.fragment.skin_test.TestingFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import java.time.Duration

/** The skin test (questions or a chosen band), its result and the skin report. */
@RunWith(RobolectricTestRunner::class)
class SkinTest : ScreenTest() {
    @Before
    fun setUp() {
        start()
        SkinTestFragment.show(screen() as Navigable)
        settle(backend)
    }

    private fun text(id: Int) = view<TextView>(id).text.toString()

    /** Picks the first band of a test on the choose screen and confirms it. */
    private fun chooseFirstBand(button: Int) {
        // The button opens the choose screen for that test. The first band's radio button is
        // clicked, and btDetermine is expected to lead back to the test page.
        tap(button)
        assertTrue(screen() is ChooseSkinTypeFragment)
        view<RecyclerView>(R.id.rvSkinType).findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.rbSkin).performClick()
        tap(R.id.btDetermine)
    }

    @Test
    fun j19_answeringTheQuestionsGivesTheResultAndTheTestPageShowsIt() {
        tap(R.id.button1)
        tap(R.id.btStart)
        assertTrue(screen() is TestingFragment)
        val pager = view<ViewPager>(R.id.vpTesting)
        // Eleven questions, indexes 0 to 10, and each is answered with its first option.
        repeat(11) { i ->
            val page = (0 until pager.childCount).map { pager.getChildAt(it) }
                .first { it.findViewById<TextView>(R.id.tvQuestion).text == pager.adapter!!.let { a -> (a as com.app.youzhuang.views.pager.TestingPager).items!![i].question } }
            (page.findViewById<RadioGroup>(R.id.radioGroup).getChildAt(0) as RadioButton).performClick()
            // The main looper is advanced 200 ms after each answer, so work the answer posts with
            // a delay can run before the next page is looked up.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
            // Only the last page's send button is pressed, after its answer.
            if (i == 10) page.findViewById<Button>(R.id.btSend).performClick()
        }
        settle(backend)
        assertTrue(screen() is TestResultFragment)
        // Eleven first-option answers must score 11, and the result text must then appear on the
        // test page with the button relabelled.
        assertEquals("11", text(R.id.tvScore))
        assertEquals("干性", text(R.id.tvSkinResult))
        tap(R.id.btOk)
        assertTrue(screen() is SkinTestFragment)
        assertEquals("干性", text(R.id.textView1))
        assertEquals("重新测试", text(R.id.button1))
    }

    @Test
    fun j19_reportIsBlockedUntilAllFourTestsAreDoneThenShowsTheScores() {
        // Before any test is done, the report button must stay on this page and show an alert with
        // that message.
        tap(R.id.btCheck)
        assertTrue(screen() is SkinTestFragment)
        assertEquals("请先完成皮肤测试", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message.toString())
        ShadowAlertDialog.getLatestAlertDialog().dismiss()

        // Finishes all four tests by choosing a band, without answering questions.
        for (button in listOf(R.id.button1, R.id.button2, R.id.button3, R.id.button4)) chooseFirstBand(button)
        assertTrue(screen() is SkinTestFragment)
        assertEquals("耐受性", text(R.id.textView2))
        tap(R.id.btCheck)
        assertTrue(screen() is SkinReportFragment)
        assertEquals("18 分", text(R.id.tvScore1))
        // the chart's labels follow the tests: 18 for the first (dry), 25 for the second (resistant)
        assertEquals(listOf("18分", "25分"), listOf(text(R.id.tvValue1), text(R.id.tvValue2)))
        // More must lead to the report ranking with at least one product listed.
        tap(R.id.tvMore)
        assertTrue(screen() is SkinReportRankFragment)
        assertTrue(view<RecyclerView>(R.id.rvProduct).adapter!!.itemCount > 0)
    }
}
