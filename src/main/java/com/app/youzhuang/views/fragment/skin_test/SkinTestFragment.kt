/*
 * Shows the skin test hub screen, where four test buttons each open a type chooser with their test
 * number, and a check button opens the report only when all four tests are done. Each resume
 * requests all scores. When they arrive, the fragment stores them in scores, recomputes
 * allTestDone and then requests tips. When the tips arrive, checkScore labels each test with the
 * type whose score range contains that test's score.
 */
package com.app.youzhuang.views.fragment.skin_test

import android.support.core.annotations.LayoutId
import android.support.core.extensions.call
import android.support.core.extensions.observe
import android.support.core.functional.Navigable
import android.util.DisplayMetrics
import android.widget.Button
import android.widget.TextView
import com.app.youzhuang.R
import com.app.youzhuang.annotations.ActionBarOptions
import com.app.youzhuang.annotations.MainBottomBarOption
import com.app.youzhuang.app.AppFragment
import com.app.youzhuang.extensions.animNavigate
import com.app.youzhuang.extensions.dpToPx
import com.app.youzhuang.extensions.invisible
import com.app.youzhuang.extensions.show
import com.app.youzhuang.models.SkinTest
import com.app.youzhuang.models.SkinTestObject
import com.app.youzhuang.viewmodels.SkinTestViewModel
import com.app.youzhuang.widgets.image.AppImageView

@LayoutId(R.layout.fragment_skin_test)
@ActionBarOptions(
    title = R.string.text_skin_test, backgroundColor = "#FFFFFF",
    back = true, visibleHome = false, visible = true
)
@MainBottomBarOption(visible = false)
class SkinTestFragment : AppFragment<SkinTestViewModel>() {
    /**
     * Latest result from getAllScoreSuccess; the tips observer reads its map, so it is null until
     * the first result arrives or when a null result comes back.
     */
    var scores: SkinTest? = null
    /**
     * Gates the report button; stays false until the first score result arrives.
     */
    var allTestDone = false

    companion object {
        /**
         * Entry point for other screens to open this one through the shared animated navigation.
         */
        fun show(nav: Navigable) {
            nav.animNavigate(R.id.skinTestFragment)
        }
    }

    override fun initView() {
        super.initView()
        // Fills the metrics from the activity's default display so the banner can use the screen
        // width in pixels; if the window manager or display is null, widthPixels stays 0.
        val metrics = DisplayMetrics().also { activity!!.windowManager?.defaultDisplay?.getMetrics(it) }
        // Passes the full screen width and 16dp converted to pixels along with the banner
        // drawable.
        requireView().findViewById<AppImageView>(R.id.banner).loadImageResize(
            R.drawable.icon_skin_banner,
            metrics.widthPixels, context!!.dpToPx(16)
        )
    }

    override fun setListener() {
        super.setListener()

        // Tapping before every test is done shows an info dialog and returns without navigating.
        requireView().findViewById<Button>(R.id.btCheck).setOnClickListener {
            if (!allTestDone) {
                appInfoDialog.showWithMessage("请先完成皮肤测试")
                return@setOnClickListener
            }
            SkinReportFragment.show(this)
        }

        // Each numbered button opens the chooser with its own number 1 to 4, matching the score
        // keys "1" to "4" that are checked when scores and tips arrive.
        requireView().findViewById<Button>(R.id.button1).setOnClickListener {
            ChooseSkinTypeFragment.show(this, 1)
        }

        requireView().findViewById<Button>(R.id.button2).setOnClickListener {
            ChooseSkinTypeFragment.show(this, 2)
        }

        requireView().findViewById<Button>(R.id.button3).setOnClickListener {
            ChooseSkinTypeFragment.show(this, 3)
        }

        requireView().findViewById<Button>(R.id.button4).setOnClickListener {
            ChooseSkinTypeFragment.show(this, 4)
        }
    }

    override fun loadData() {
        super.loadData()
    }

    override fun onFragmentResumed() {
        super.onFragmentResumed()
        // Scores are refetched on every resume, so returning from a chooser refreshes the labels
        // and the done flag.
        viewModel.getAllScore.call()
    }

    override fun observeData() {
        super.observeData()
        viewModel.getAllScoreSuccess.observe(this) { skinTest ->
            scores = skinTest

            // check all done
            allTestDone = true
            // The flag starts true and is cleared by any missing or zero entry. For example,
            // scores {"1":5,"2":0,"3":7,"4":3} leave it false because of "2". If the result or its
            // map is null, the loop is skipped and the flag stays true.
            skinTest?.scores?.let { scoreList ->
                for (i in 1..4) {
                    if (scoreList[i.toString()] == null || scoreList[i.toString()] == 0) allTestDone = false
                }
            }

            // Tips are requested only after scores has been stored, so the tips observer sees the
            // fresh map.
            viewModel.skinTips.call()
        }

        // Relies on scores having been set by the score observer above; nothing is updated if
        // scores or its map is null.
        viewModel.skinTipsSuccess.observe(this) { skinTest ->
            val scoreMap = scores?.scores
            if (scoreMap != null && skinTest != null) checkScore(scoreMap, skinTest)
        }
    }

    /**
     * Walks the score keys in map order; only keys "1" to "4" touch views, so other keys are
     * ignored, and a key absent from the map leaves its row as it was. For a positive score, every
     * range in the matching list that contains it writes its type, so with overlapping ranges the
     * last match wins and with no match the row keeps its earlier text.
     */
    private fun checkScore(scoreList: LinkedHashMap<String, Int>, skinTest: SkinTestObject) {
        scoreList.keys.forEach { k ->
            if (k == "1") {
                // A missing, zero or negative score counts as untested: the label is hidden and
                // the button shows the start-test text.
                if ((scoreList[k] ?: 0) > 0) {
                    skinTest.one.forEach {
                        // Both bounds are inclusive; for example, score 12 matches a range of 10
                        // to 15 but not one of 16 to 20.
                        if (scoreList[k]!! >= it.lower_score.toInt() && scoreList[k]!! <= it.upper_score.toInt()) {
                            requireView().findViewById<TextView>(R.id.textView1).text = it.type
                            requireView().findViewById<TextView>(R.id.textView1).show()
                            // The button switches to the retest text only when some range matched.
                            requireView().findViewById<Button>(R.id.button1).text = "重新测试"
                        }
                    }
                } else {
                    requireView().findViewById<TextView>(R.id.textView1).invisible()
                    requireView().findViewById<Button>(R.id.button1).text = "立即测试"
                }
            }
            // Tests 2, 3 and 4 repeat the same steps using the lists two, three and four and their
            // own label and button.
            if (k == "2") {
                if ((scoreList[k] ?: 0) > 0) {
                    skinTest.two.forEach {
                        if (scoreList[k]!! >= it.lower_score.toInt() && scoreList[k]!! <= it.upper_score.toInt()) {
                            requireView().findViewById<TextView>(R.id.textView2).text = it.type
                            requireView().findViewById<TextView>(R.id.textView2).show()
                            requireView().findViewById<Button>(R.id.button2).text = "重新测试"
                        }
                    }
                } else {
                    requireView().findViewById<TextView>(R.id.textView2).invisible()
                    requireView().findViewById<Button>(R.id.button2).text = "立即测试"
                }
            }
            if (k == "3") {
                if ((scoreList[k] ?: 0) > 0) {
                    skinTest.three.forEach {
                        if (scoreList[k]!! >= it.lower_score.toInt() && scoreList[k]!! <= it.upper_score.toInt()) {
                            requireView().findViewById<TextView>(R.id.textView3).text = it.type
                            requireView().findViewById<TextView>(R.id.textView3).show()
                            requireView().findViewById<Button>(R.id.button3).text = "重新测试"
                        }
                    }
                } else {
                    requireView().findViewById<TextView>(R.id.textView3).invisible()
                    requireView().findViewById<Button>(R.id.button3).text = "立即测试"
                }
            }
            if (k == "4") {
                if ((scoreList[k] ?: 0) > 0) {
                    skinTest.four.forEach {
                        if (scoreList[k]!! >= it.lower_score.toInt() && scoreList[k]!! <= it.upper_score.toInt()) {
                            requireView().findViewById<TextView>(R.id.textView4).text = it.type
                            requireView().findViewById<TextView>(R.id.textView4).show()
                            requireView().findViewById<Button>(R.id.button4).text = "重新测试"
                        }
                    }
                } else {
                    requireView().findViewById<TextView>(R.id.textView4).invisible()
                    requireView().findViewById<Button>(R.id.button4).text = "立即测试"
                }
            }
        }
    }

}
