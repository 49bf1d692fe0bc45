/*
 * Runs a skin-test questionnaire screen. It picks a question set from the type argument and shows
 * it in a pager and a numbered index list, keeping them aligned through
 * numberAdapter.currentQuestion, a zero-based index that every listener reads and changes. Answers
 * go into testingPager.answerList under that index. Sending posts the type and answers to the view
 * model, and a returned score closes this screen and opens the result screen. The pager and
 * adapter are built in initView, so loadData and setListener need it to run first.
 */
package com.app.youzhuang.views.fragment.skin_test

import android.support.core.annotations.LayoutId
import android.support.core.extensions.observe
import android.support.core.extensions.toBundle
import android.support.core.functional.Navigable
import com.app.youzhuang.R
import com.app.youzhuang.annotations.ActionBarOptions
import com.app.youzhuang.annotations.MainBottomBarOption
import com.app.youzhuang.app.AppFragment
import com.app.youzhuang.extensions.animNavigate
import com.app.youzhuang.extensions.formatString
import com.app.youzhuang.extensions.navigateUp
import com.app.youzhuang.extensions.show
import com.app.youzhuang.models.Testing
import com.app.youzhuang.viewmodels.SkinTestViewModel
import com.app.youzhuang.views.adapters.NumberAdapter
import com.app.youzhuang.views.pager.TestingPager
import kotlinx.android.synthetic.main.fragment_testing.*

/**
 * 皮肤检测_答题界面
 */

@LayoutId(R.layout.fragment_testing)
@ActionBarOptions(back = true, backgroundColor = "#FFFFFF", title = R.string.text_testing, visible = true, visibleHome = false)
@MainBottomBarOption(visible = false)
class TestingFragment : AppFragment<SkinTestViewModel>() {

    // Type 1, 2 or 3 picks a matching question set in loadData, and any other value picks the
    // fourth set; the non-null cast throws if the argument is missing.
    private val mType by lazy { arguments?.get(Integer::class.java.name) as Int }

    private lateinit var mTestingList: List<Testing>
    private lateinit var testingPager: TestingPager
    private lateinit var numberAdapter: NumberAdapter


    override fun initView() {
        super.initView()
        testingPager = TestingPager(vpTesting)
        numberAdapter = NumberAdapter(rvNumber)
        // With swiping off, the page changes only through the listeners below, so the pager cannot
        // drift from currentQuestion.
        vpTesting.setSwipePagingEnabled(false)
    }

    override fun loadData() {
        super.loadData()
        mTestingList = when (mType) {
            1 -> Testing.mocks()
            2 -> Testing.mock2()
            3 -> Testing.mock3()
            else -> Testing.mock4()
        }
        testingPager.items = mTestingList
        // The label starts on the first question, for example "01/10" for ten questions.
        tvPager.text = "01/${mTestingList.size}"
        // The index list holds the numbers 1 to n, one per question.
        numberAdapter.submitList(mTestingList.mapIndexed { index, _ -> index + 1 })
    }

    override fun observeData() {
        super.observeData()
        viewModel.getSkinScoreSuccess.observe(this) {
            // This screen is popped before the result screen opens; it!! throws if the result is
            // null.
            navigateUp()
            TestResultFragment.show(this, Pair(first = mType, second = it!!.score))
        }
    }


    override fun setListener() {
        super.setListener()
        numberAdapter.setOnItemClickListener {
            // The clicked value is one-based, so clicking 3 selects currentQuestion 2.
            tvPager.text = "${it.formatString()}/${mTestingList.size}"
            show(it > 1, tvPrevious)
            show(it < mTestingList.size, tvNext)

            numberAdapter.apply{
                currentQuestion = it - 1
                notifyDataSetChanged()
            }

            // The pager moves after a 100 ms delay, once the index list has been redrawn.
            vpTesting.postDelayed({ vpTesting.currentItem = it - 1 }, 100)
        }

        testingPager.setOnItemClickListener {
            // Answering again overwrites the stored answer for the same index.
            testingPager.answerList[numberAdapter.currentQuestion] = it
            numberAdapter.positionQuestion.add(numberAdapter.currentQuestion)
            // On the last question the answer is stored but the index stays put.
            if(numberAdapter.currentQuestion >= mTestingList.size -1)
                return@setOnItemClickListener
            numberAdapter.currentQuestion ++

            numberAdapter.notifyDataSetChanged()
            tvPager.text = "${(numberAdapter.currentQuestion + 1).formatString()}/${mTestingList.size}"
            show(numberAdapter.currentQuestion > 1, tvPrevious)
            show(numberAdapter.currentQuestion < mTestingList.size, tvNext)
            vpTesting.postDelayed({ vpTesting.currentItem = numberAdapter.currentQuestion }, 100)
        }

        tvNext.setOnClickListener {

            // Next does nothing until the current question has an answer.
            if(testingPager.answerList[numberAdapter.currentQuestion] == null)
                return@setOnClickListener

            numberAdapter.positionQuestion.add(numberAdapter.currentQuestion)
            if(numberAdapter.currentQuestion >= mTestingList.size - 1)
                return@setOnClickListener
            numberAdapter.currentQuestion ++

            numberAdapter.notifyDataSetChanged()
            tvPager.text = "${(numberAdapter.currentQuestion + 1).formatString()}/${mTestingList.size}"
            show(numberAdapter.currentQuestion > 1, tvPrevious)
            show(numberAdapter.currentQuestion < mTestingList.size, tvNext)
            vpTesting.postDelayed({ vpTesting.currentItem = numberAdapter.currentQuestion }, 100)

        }

        tvPrevious.setOnClickListener {

            // This steps back one index and then redraws the list, label, buttons and page the
            // same way as Next.
            numberAdapter.currentQuestion --

            numberAdapter.notifyDataSetChanged()
            tvPager.text = "${(numberAdapter.currentQuestion + 1).formatString()}/${mTestingList.size}"
            show(numberAdapter.currentQuestion > 1, tvPrevious)
            show(numberAdapter.currentQuestion < mTestingList.size, tvNext)
            vpTesting.postDelayed({ vpTesting.currentItem = numberAdapter.currentQuestion }, 100)
        }

        testingPager.setOnSendClickListener {
            // Answers are sent in answerList's iteration order, with null as the third value.
            viewModel.getSkinScore.value = Triple(mType, testingPager.answerList.values.toTypedArray(), null)
        }
    }

    companion object {
        /**
         * Navigates here with the type packed into the bundle that mType reads.
         */
        fun show(nav: Navigable, type:Int) {
            nav.animNavigate(
                R.id.testingFragment,
                type.toBundle()
            )
        }
    }
}
