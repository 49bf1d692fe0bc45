/*
 * Shows the result of a skin test from a test type and a score passed in as a Pair argument. The
 * score is displayed at once, and loadData requests the skin tips. When the tips arrive, the
 * observer picks the tip list that matches the test type. It shows the type whose inclusive score
 * range holds the score, and the grade of that list's first entry. The OK button returns to the
 * previous screen.
 */
package com.app.youzhuang.views.fragment.skin_test

import android.support.core.annotations.LayoutId
import android.support.core.extensions.call
import android.support.core.extensions.observe
import android.support.core.extensions.toBundle
import android.support.core.functional.Navigable
import com.app.youzhuang.R
import com.app.youzhuang.annotations.ActionBarOptions
import com.app.youzhuang.annotations.MainBottomBarOption
import com.app.youzhuang.app.AppFragment
import com.app.youzhuang.extensions.animNavigate
import com.app.youzhuang.extensions.navigateUp
import com.app.youzhuang.models.SkinTestObject
import com.app.youzhuang.viewmodels.SkinTestViewModel
import kotlinx.android.synthetic.main.fragment_test_result.view.*

@LayoutId(R.layout.fragment_test_result)
@MainBottomBarOption(visible = false)
@ActionBarOptions(title = R.string.text_test_result,back = false,visible = true,visibleHome = false,backgroundColor = "#FFFFFF")
class TestResultFragment : AppFragment<SkinTestViewModel>() {

    companion object{
        /**
         * Packs the (test type, score) pair into the bundle that arg reads back under the Pair
         * class-name key.
         */
        fun show(nav: Navigable,it:Pair<Int, Int>) = nav.animNavigate(R.id.testResultFragment,it.toBundle())
    }
    // first: test type, second: score
    private val arg by lazy { arguments?.get(Pair::class.java.name) as Pair<Int, Int> }
    private val mScore by lazy { arg.second }
    private val mTestType by lazy { arg.first }
    override fun loadData() {
        super.loadData()
        view!!.tvScore.text=mScore.toString()
        viewModel.skinTips.call()
    }
    override fun observeData() {
        super.observeData()
        // Both texts depend on the loaded tips, so they are filled only here and not in loadData.
        viewModel.skinTipsSuccess.observe(this)  {
            view!!.tvSkinResult.text =getTypeByScore(mScore,it!!)
            view!!.tvSkinNote.text=when(mTestType){
                // The grade comes from each list's first entry whatever the score; any test type
                // other than 1 to 4 leaves the note empty.
                1->it.one[0].grade
                 2->it.two[0].grade
                 3->it.three[0].grade
                 4->it.four[0].grade
                else->""
                     }
        }
    }

    // Bounds are inclusive, and a later matching entry overwrites an earlier one. For example,
    // with ranges 0–20 and 21–40, a score of 21 gives the second entry's type. If no range holds
    // the score, the result is an empty string. Any type other than 1 to 3 falls back to the
    // fourth list.
    private fun getTypeByScore(score:Int, it:SkinTestObject):String{
        var type =""
        (when(mTestType){
            1->it.one
            2->it.two
            3->it.three
            else->it.four
        }).forEach {
            if(score>=it.lower_score.toInt()&&score<=it.upper_score.toInt()){
                type=it.type
            }
        }
        return type
    }

    override fun setListener() {
        super.setListener()
        view!!.btOk.setOnClickListener { navigateUp() }
    }

}
