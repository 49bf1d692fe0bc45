/*
 * Lets the user pick a score range for one test type instead of taking the test. loadData requests
 * the tips, and the observer stores that type's list of ranges and hands it to the adapter.
 * Tapping a row records its position and decides which of the two buttons is enabled. Confirming
 * sends the type and that row's midpoint score to the view model, and success closes the screen.
 * The start button instead opens the test for the same type.
 */
package com.app.youzhuang.views.fragment.skin_test

import android.support.core.annotations.LayoutId
import android.support.core.extensions.call
import android.support.core.extensions.observe
import android.support.core.extensions.toBundle
import android.support.core.functional.Navigable
import android.widget.Button
import androidx.recyclerview.widget.RecyclerView
import com.app.youzhuang.R
import com.app.youzhuang.annotations.ActionBarOptions
import com.app.youzhuang.annotations.MainBottomBarOption
import com.app.youzhuang.app.AppFragment
import com.app.youzhuang.extensions.animNavigate
import com.app.youzhuang.extensions.navigateUp
import com.app.youzhuang.models.SkinTestResult
import com.app.youzhuang.viewmodels.SkinTestViewModel
import com.app.youzhuang.views.adapters.SkinTypeAdapter

@LayoutId(R.layout.fragment_choose_skin_type)
@ActionBarOptions(
        visible = true,
        back = true,
        title = R.string.text_choose_skin_type,
        backgroundColor = "#FFFFFF",
        visibleHome = false
)
@MainBottomBarOption(visible = false)
class ChooseSkinTypeFragment : AppFragment<SkinTestViewModel>() {

    companion object {
        fun show(nav: Navigable, type: Int) {
            nav.animNavigate(R.id.chooseSkinTypeFragment, type.toBundle())
        }
    }

    /**
     * Read lazily on first use; a missing argument makes the cast to Int throw.
     */
    private val mType by lazy { arguments?.get(Int::class.javaObjectType.name) as Int }
    private lateinit var scoreChildList: List<SkinTestResult>
    private lateinit var mAdapter: SkinTypeAdapter

    /**
     * Index of the last tapped row in scoreChildList; starts at 0.
     */
    private var mPosition = 0

    // Midpoint of the selected range's upper and lower scores
    private val score: Int
        get() {
            // The sum is halved and truncated: upper 40 and lower 25 give 65 / 2 = 32.5, reported
            // as 32.
            val median = scoreChildList[mPosition].run {
                ((upper_score.toInt() + lower_score.toInt()).toDouble() / 2).toInt()
            }
            return median
        }

    override fun initView() {
        super.initView()

        val recyclerView = requireView().findViewById<RecyclerView>(R.id.rvSkinType)
        mAdapter = SkinTypeAdapter(recyclerView)
    }

    override fun loadData() {
        super.loadData()

        viewModel.skinTips.call()
    }

    override fun observeData() {
        super.observeData()

        // Types 1, 2 and 3 take one, two and three, and any other value takes four; a null payload
        // throws at the !!.
        viewModel.skinTipsSuccess.observe(this) { data ->
            val skinTestResults = when (mType) {
                1 -> data!!.one
                2 -> data!!.two
                3 -> data!!.three
                else -> data!!.four
            }
            // Kept so that score can read the chosen row later.
            scoreChildList = skinTestResults
            mAdapter.submitList(scoreChildList)
        }

        viewModel.getSkinScoreSuccess.observe(this) {
            navigateUp()
        }
    }

    override fun setListener() {
        super.setListener()

        requireView().findViewById<Button>(R.id.btStart).setOnClickListener {
            // Closes this screen first, then opens the test with the same type.
            navigateUp()
            TestingFragment.show(this, mType)
        }

        // A selected row enables confirm and disables start, so only one of the two actions is
        // offered at a time. mAdapter must already exist from initView.
        mAdapter.setOnItemClickListener { isSelect, position ->
            requireView().findViewById<Button>(R.id.btDetermine).isEnabled = isSelect
            requireView().findViewById<Button>(R.id.btStart).isEnabled = !isSelect
            mPosition = position
        }

        requireView().findViewById<Button>(R.id.btDetermine).setOnClickListener {
            // The middle value is null here, and the score comes from the row at mPosition.
            viewModel.getSkinScore.value = Triple(mType, null, score)
        }
    }

}
