/*
 * Shows a skin-test report with four scored categories. Each category has a score, a progress bar,
 * result text, advice and a product list, and a ring chart compares the four scores, beside the
 * user's avatar, nickname and skin-type labels. loadData asks the view model for the scores and
 * the profile. When the scores arrive, the observer stores them in skinTest, sends each category's
 * products to its adapter and only then requests the tips. The tips observer reads the stored
 * scores back to fill each category and the chart, so it needs skinTest set first.
 */
package com.app.youzhuang.views.fragment.skin_test

import android.graphics.Color
import android.support.core.annotations.LayoutId
import android.support.core.extensions.call
import android.support.core.extensions.observe
import android.support.core.functional.Navigable
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.app.youzhuang.R
import com.app.youzhuang.annotations.ActionBarOptions
import com.app.youzhuang.annotations.MainBottomBarOption
import com.app.youzhuang.app.AppFragment
import com.app.youzhuang.extensions.animNavigate
import com.app.youzhuang.extensions.hide
import com.app.youzhuang.extensions.navigateUp
import com.app.youzhuang.extensions.setAvatarUser
import com.app.youzhuang.extensions.show
import com.app.youzhuang.models.ProductTest
import com.app.youzhuang.models.SkinTest
import com.app.youzhuang.models.SkinTestObject
import com.app.youzhuang.models.SkinTestResult
import com.app.youzhuang.viewmodels.SkinTestViewModel
import com.app.youzhuang.views.adapters.HintRankAdapter
import com.app.youzhuang.views.fragment.product.ProductFragment
import com.app.youzhuang.widgets.AppActionBar
import com.github.mikephil.charting.animation.Easing
import com.github.mikephil.charting.charts.PieChart
import com.github.mikephil.charting.components.Legend
import com.github.mikephil.charting.data.PieData
import com.github.mikephil.charting.data.PieDataSet
import com.github.mikephil.charting.data.PieEntry
import de.hdodenhof.circleimageview.CircleImageView

/**
 * Uses one view model for four parallel categories numbered 1 to 4; each has its own adapter,
 * views with suffix 1 to 4, and its own branch in displayProduct and displayData.
 */
@LayoutId(R.layout.fragment_skin_report)
@ActionBarOptions(title = R.string.text_skin_report, back = true, visible = false, visibleHome = false)
@MainBottomBarOption(visible = false)
class SkinReportFragment : AppFragment<SkinTestViewModel>() {
    /**
     * The four adapters map to categories 1 to 4. They are assigned in initView and must exist
     * before displayProduct or the item-click listeners in setListener touch them.
     */
    private lateinit var mAdapter: HintRankAdapter
    private lateinit var mAdapter2: HintRankAdapter
    private lateinit var mAdapter3: HintRankAdapter
    private lateinit var mAdapter4: HintRankAdapter

    /**
     * Set by the all-scores observer and read back by the tips observer, which dereferences it
     * with !!, so the tips result must arrive after the scores result.
     */
    var skinTest: SkinTest? = null
    /**
     * Collects one float per score key in the order the tips observer walks the scores map.
     * setDataChart reads the first four.
     */
    val chareData = mutableListOf<Float>()

    companion object {
        // Opens this report through the app's animated navigation to the skinReportFragment
        // destination.
        fun show(nav: Navigable) {
            nav.animNavigate(R.id.skinReportFragment)
        }
    }

    override fun initView() {
        super.initView()
        // Each adapter is built around its own RecyclerView, so category N's products render only
        // in rvProductN.
        mAdapter = HintRankAdapter(requireView().findViewById(R.id.rvProduct1))
        mAdapter2 = HintRankAdapter(requireView().findViewById(R.id.rvProduct2))
        mAdapter3 = HintRankAdapter(requireView().findViewById(R.id.rvProduct3))
        mAdapter4 = HintRankAdapter(requireView().findViewById(R.id.rvProduct4))

        // Configures the chart once here, so setDataChart only has to swap in data later.
        initChart()
    }

    /**
     * Starts both requests; the tips request is not made here because it waits for the scores
     * result.
     */
    override fun loadData() {
        super.loadData()
        viewModel.getAllScore.call()
        viewModel.getProfile.call()
    }

    private fun initChart() {
        // The description text is turned off because the four tvValue labels set in setDataChart
        // show the numbers instead.
        requireView().findViewById<PieChart>(R.id.pieChart).description.isEnabled = false
        requireView().findViewById<PieChart>(R.id.pieChart).isDrawHoleEnabled = true
        requireView().findViewById<PieChart>(R.id.pieChart).setHoleColor(Color.WHITE)
        requireView().findViewById<PieChart>(R.id.pieChart).setTransparentCircleColor(Color.WHITE)
        requireView().findViewById<PieChart>(R.id.pieChart).setTransparentCircleAlpha(110)
        // A hole radius of 75 percent turns the pie into a thin ring, and the matching transparent
        // circle radius keeps the ring edge uniform.
        requireView().findViewById<PieChart>(R.id.pieChart).holeRadius = 75f
        requireView().findViewById<PieChart>(R.id.pieChart).transparentCircleRadius = 75f
        requireView().findViewById<PieChart>(R.id.pieChart).setDrawCenterText(true)
        // Starts the first slice at 180 degrees. With rotation and tap highlighting off, the ring
        // stays fixed and ignores touches.
        requireView().findViewById<PieChart>(R.id.pieChart).rotationAngle = 180f
        requireView().findViewById<PieChart>(R.id.pieChart).isRotationEnabled = false
        requireView().findViewById<PieChart>(R.id.pieChart).isHighlightPerTapEnabled = false

        // Animates the slices in over 1400 milliseconds.
        requireView().findViewById<PieChart>(R.id.pieChart).animateY(1400, Easing.EaseInOutQuad)
        val l = requireView().findViewById<PieChart>(R.id.pieChart).legend
        l.verticalAlignment = Legend.LegendVerticalAlignment.TOP
        l.horizontalAlignment = Legend.LegendHorizontalAlignment.RIGHT
        l.orientation = Legend.LegendOrientation.VERTICAL
        l.setDrawInside(false)
        // The legend is disabled, so the alignment and orientation settings above have no visible
        // effect.
        l.isEnabled = false

        // Percent mode is off; slice sizes still come from each score's share of the four-score
        // total.
        requireView().findViewById<PieChart>(R.id.pieChart).setUsePercentValues(false)
    }

    /**
     * Takes the four category scores in category order and fills the score labels and the ring
     * from them.
     */
    private fun setDataChart(value1: Float, value2: Float, value3: Float, value4: Float) {
        // toInt truncates toward zero, so a value of 72.9 shows as "72分".
        requireView().findViewById<TextView>(R.id.tvValue1).text = "${value1.toInt()}分"
        requireView().findViewById<TextView>(R.id.tvValue2).text = "${value2.toInt()}分"
        requireView().findViewById<TextView>(R.id.tvValue3).text = "${value3.toInt()}分"
        requireView().findViewById<TextView>(R.id.tvValue4).text = "${value4.toInt()}分"

        // Entry order sets slice order, and each entry takes the color at the same index below.
        val values: ArrayList<PieEntry> = ArrayList()
        values.add(PieEntry(value1))
        values.add(PieEntry(value2))
        values.add(PieEntry(value3))
        values.add(PieEntry(value4))

        // The label string is never shown, because the legend is disabled in initChart.
        val dataSet = PieDataSet(values, "Election Results")
        dataSet.setDrawIcons(false)

        val colors = ArrayList<Int>()
        colors.add(Color.parseColor("#FC8358"))
        colors.add(Color.parseColor("#FEC712"))
        colors.add(Color.parseColor("#0AD39E"))
        colors.add(Color.parseColor("#5A7AFB"))

        // Slice values are hidden; the tvValue labels carry the numbers.
        dataSet.setDrawValues(false)
        dataSet.colors = colors

        val data = PieData(dataSet)


        // Assigning new data replaces any earlier data set, so a second call redraws the ring
        // rather than adding slices.
        requireView().findViewById<PieChart>(R.id.pieChart).data = data

        // undo all highlights
        requireView().findViewById<PieChart>(R.id.pieChart).highlightValues(null)
        // invalidate forces the redraw with the new data.
        requireView().findViewById<PieChart>(R.id.pieChart).invalidate()
    }

    /**
     * Registers three observers. The scores observer triggers the tips request, and the tips
     * observer fills the category views and the chart.
     */
    override fun observeData() {
        super.observeData()
        viewModel.getProfileSuccess.observe(this, {
            it?.let { userProfile ->
                userProfile.userInfo?.let { userInfo ->
                    val url =
                        "https://api.skin.example${userInfo.headimg_path}${userInfo.headimg_file}"
                    requireView().findViewById<CircleImageView>(R.id.ivAvatar)
                        .setAvatarUser(url)

                    requireView().findViewById<TextView>(R.id.tvNickName).text =
                        userInfo.nickname

                    // The empty check matters because the substring below would be called with an
                    // end index of -1 on an empty result.
                    if (userInfo.skin_type.isNotEmpty()){
                        var skinType = ""

                        // Each skin_type element is followed by "|", and the substring drops the
                        // final one: elements A and B give "A|B|", then "A|B".
                        for (i in userInfo.skin_type){
                            skinType += "$i|"
                        }
                        requireView().findViewById<TextView>(R.id.tvLabel).text = skinType.substring(0, skinType.length-1)
                    }

                }
            }
        })

        // The scores callback stores the result, routes product lists by category, then requests
        // tips. The tips observer relies on this order.
        viewModel.getAllScoreSuccess.observe(this, { skinTest ->
            this.skinTest = skinTest

            skinTest!!.let {
                // For each category type, only the product list whose key equals type, dash, and
                // that type's current status is shown. For example, with test_type_status {"1":
                // "2"}, only product["1-2"] reaches category 1's adapter.
                for (key in it.test_type_status.keys) {
                    // product keys have the form "<type>-<status>"
                    for (key2 in it.product.keys) {
                        // Keys that do not match leave the adapter unchanged. A matching key with
                        // a null list submits an empty list and clears it.
                        if (key2 == "$key-${it.test_type_status[key]}") {
                            displayProduct(
                                key.toInt(),
                                it.product[key2] ?: mutableListOf()
                            )
                        }
                    }
                }
            }

            // Made here rather than in loadData so that skinTest is already set when the tips
            // result arrives.
            viewModel.skinTips.call()
        })

        // Pairs each score in the stored skinTest with the tips object passed in, which supplies
        // each category's grade bands.
        viewModel.skinTipsSuccess.observe(this, { skinTest ->
            this.skinTest!!.let {
                // key.toInt() assumes numeric keys. Each key's score (0 if null) both fills its
                // category and is appended to chareData.
                for (key in it.scores.keys) {
                    displayData(key.toInt(), it.scores[key] ?: 0, skinTest!!)
                    chareData.add((it.scores[key])?.toFloat() ?: 0f)
                }
                // The chart takes the first four collected values, so the scores map must have
                // produced at least four entries by this point.
                setDataChart(chareData[0], chareData[1], chareData[2], chareData[3])
            }
        })
    }

    /**
     * Sends a product list to the adapter for category 1 to 4. Any other key is ignored, since
     * there is no else branch.
     */
    private fun displayProduct(key: Int, productList: List<ProductTest>) {
        when (key) {
            1 -> {
                mAdapter.submitList(productList)
            }
            2 -> {
                mAdapter2.submitList(productList)
            }
            3 -> {
                mAdapter3.submitList(productList)
            }
            4 -> {
                mAdapter4.submitList(productList)
            }
        }
    }

    /**
     * Fills one category's views from its score and its band list (one, two, three or four). Any
     * type other than 1, 2 or 3 falls to the fourth category.
     */
    private fun displayData(
        type: Int,
        score: Int,
        skinTest: SkinTestObject
    ) {
        when (type) {
            1 -> {
                val skinTestList = skinTest.one
                // The score label and the first band's grade are set before the band lookup, so
                // they show even when no band matches.
                requireView().findViewById<TextView>(R.id.tvScore1).text = score.toString() + " 分"
                requireView().findViewById<TextView>(R.id.tvSkinTypeTips1).text = skinTest.one[0].grade
                // If no band contains the score, the method returns here and leaves the progress
                // bar and result texts unchanged.
                val skinTestResult = getSkinTestResult(skinTestList, score) ?: return
                // Progress is set before max; the bar's maximum comes from the matched band's
                // max_score.
                requireView().findViewById<ProgressBar>(R.id.progress1).progress =
                    score
                requireView().findViewById<ProgressBar>(R.id.progress1).max =
                    skinTestResult.max_score.toInt()
                requireView().findViewById<TextView>(R.id.tvSkinType1).text =
                    skinTestResult.type
                requireView().findViewById<TextView>(R.id.tvSkinTypeRe1).text =
                    "${skinTestResult.type}产品推荐"
                // The content line joins the band's type and intro with a full-width colon.
                requireView().findViewById<TextView>(R.id.tvSkinTypeContent1).text =
                    "${skinTestResult.type}：${skinTestResult.intro}"
                requireView().findViewById<TextView>(R.id.tvRecommend1).text =
                    skinTestResult.advice
            }
            2 -> {
                val skinTestList = skinTest.two
                requireView().findViewById<TextView>(R.id.tvScore2).text = score.toString() + " 分"
                requireView().findViewById<TextView>(R.id.tvSkinTypeTips2).text = skinTest.two[0].grade
                val skinTestResult = getSkinTestResult(skinTestList, score) ?: return
                requireView().findViewById<ProgressBar>(R.id.progress2).progress =
                    score
                requireView().findViewById<ProgressBar>(R.id.progress2).max =
                    skinTestResult.max_score.toInt()
                requireView().findViewById<TextView>(R.id.tvSkinType2).text =
                    skinTestResult.type
                requireView().findViewById<TextView>(R.id.tvSkinTypeRe2).text =
                    "${skinTestResult.type}产品推荐"
                requireView().findViewById<TextView>(R.id.tvSkinTypeContent2).text =
                    "${skinTestResult.type}：${skinTestResult.intro}"
                requireView().findViewById<TextView>(R.id.tvRecommend2).text =
                    skinTestResult.advice
            }
            3 -> {
                val skinTestList = skinTest.three
                requireView().findViewById<TextView>(R.id.tvScore3).text = score.toString() + " 分"
                requireView().findViewById<TextView>(R.id.tvSkinTypeTips3).text = skinTest.three[0].grade
                val skinTestResult = getSkinTestResult(skinTestList, score) ?: return
                requireView().findViewById<ProgressBar>(R.id.progress3).progress =
                    score
                requireView().findViewById<ProgressBar>(R.id.progress3).max =
                    skinTestResult.max_score.toInt()
                requireView().findViewById<TextView>(R.id.tvSkinType3).text =
                    skinTestResult.type
                requireView().findViewById<TextView>(R.id.tvSkinTypeRe3).text =
                    "${skinTestResult.type}产品推荐"
                requireView().findViewById<TextView>(R.id.tvSkinTypeContent3).text =
                    "${skinTestResult.type}：${skinTestResult.intro}"
                requireView().findViewById<TextView>(R.id.tvRecommend3).text =
                    skinTestResult.advice
            }
            else -> {
                val skinTestList = skinTest.four
                requireView().findViewById<TextView>(R.id.tvScore4).text = score.toString() + " 分"
                requireView().findViewById<TextView>(R.id.tvSkinTypeTips4).text = skinTest.four[0].grade
                val skinTestResult = getSkinTestResult(skinTestList, score) ?: return
                requireView().findViewById<ProgressBar>(R.id.progress4).progress =
                    score
                requireView().findViewById<ProgressBar>(R.id.progress4).max =
                    skinTestResult.max_score.toInt()
                requireView().findViewById<TextView>(R.id.tvSkinType4).text =
                    skinTestResult.type
                requireView().findViewById<TextView>(R.id.tvSkinTypeRe4).text =
                    "${skinTestResult.type}产品推荐"
                requireView().findViewById<TextView>(R.id.tvSkinTypeContent4).text =
                    "${skinTestResult.type}：${skinTestResult.intro}"
                requireView().findViewById<TextView>(R.id.tvRecommend4).text =
                    skinTestResult.advice
            }
        }
    }

    /**
     * Finds the band whose inclusive range lower_score..upper_score contains the score, or returns
     * null if none does.
     */
    private fun getSkinTestResult(
        list: List<SkinTestResult>,
        score: Int
    ): SkinTestResult? {
        var result: SkinTestResult? = null
        // The whole list is scanned with no early exit, so on overlapping bounds the last match
        // wins. For example, with bands 0-40 and 40-70, a score of 40 picks the second band.
        for (item in list) {
            if (score >= item.lower_score.toInt() && score <= item.upper_score.toInt()) {
                result = item
            }
        }
        return result
    }

    /**
     * Wires the back button, per-category panel toggles, detail folds, ranking links and product
     * clicks. It uses the adapters built in initView.
     */
    override fun setListener() {
        super.setListener()
        requireView().findViewById<AppActionBar>(R.id.appActionBar)
            .setOnBackClickListener {
                navigateUp()
            }

        // Tapping a category's score label flips its typeNLayout between shown and hidden, based
        // on the layout's current visibility.
        requireView().findViewById<TextView>(R.id.tvScore1)
            .setOnClickListener {
                if (requireView().findViewById<LinearLayout>(R.id.type1Layout).visibility == View.VISIBLE) {
                    requireView().findViewById<LinearLayout>(R.id.type1Layout).hide()
                } else {
                    requireView().findViewById<LinearLayout>(R.id.type1Layout).show()
                }
            }
        requireView().findViewById<TextView>(R.id.tvScore2)
            .setOnClickListener {
                if (requireView().findViewById<LinearLayout>(R.id.type2Layout).visibility == View.VISIBLE) {
                    requireView().findViewById<LinearLayout>(R.id.type2Layout).hide()
                } else {
                    requireView().findViewById<LinearLayout>(R.id.type2Layout).show()
                }
            }
        requireView().findViewById<TextView>(R.id.tvScore3)
            .setOnClickListener {
                if (requireView().findViewById<LinearLayout>(R.id.type3Layout).visibility == View.VISIBLE) {
                    requireView().findViewById<LinearLayout>(R.id.type3Layout).hide()
                } else {
                    requireView().findViewById<LinearLayout>(R.id.type3Layout).show()
                }
            }
        requireView().findViewById<TextView>(R.id.tvScore4)
            .setOnClickListener {
                if (requireView().findViewById<LinearLayout>(R.id.type4Layout).visibility == View.VISIBLE) {
                    requireView().findViewById<LinearLayout>(R.id.type4Layout).hide()
                } else {
                    requireView().findViewById<LinearLayout>(R.id.type4Layout).show()
                }
            }

        // The fold state lives in the view's tag: "1" means the advice is expanded. A null tag
        // turns into "null", so the first tap expands it.
        requireView().findViewById<TextView>(R.id.tvSkinTypeReFold1)
            .setOnClickListener {
                // When expanded, the tap collapses the advice, relabels the button "详情" and stores
                // "0". Otherwise it expands the advice, relabels it "收起" and stores "1".
                if (it.tag.toString() == "1") {
                    requireView().findViewById<TextView>(R.id.tvSkinTypeReFold1).text = "详情"
                    requireView().findViewById<TextView>(R.id.tvRecommend1).visibility =
                        View.GONE
                    it.tag = "0"
                } else {
                    requireView().findViewById<TextView>(R.id.tvSkinTypeReFold1).text = "收起"
                    requireView().findViewById<TextView>(R.id.tvRecommend1).visibility =
                        View.VISIBLE
                    it.tag = "1"
                }
            }
        requireView().findViewById<TextView>(R.id.tvSkinTypeReFold2)
            .setOnClickListener {
                if (it.tag.toString() == "1") {
                    requireView().findViewById<TextView>(R.id.tvSkinTypeReFold2).text = "详情"
                    requireView().findViewById<TextView>(R.id.tvRecommend2).visibility =
                        View.GONE
                    it.tag = "0"
                } else {
                    requireView().findViewById<TextView>(R.id.tvSkinTypeReFold2).text = "收起"
                    requireView().findViewById<TextView>(R.id.tvRecommend2).visibility =
                        View.VISIBLE
                    it.tag = "1"
                }
            }
        requireView().findViewById<TextView>(R.id.tvSkinTypeReFold3)
            .setOnClickListener {
                if (it.tag.toString() == "1") {
                    requireView().findViewById<TextView>(R.id.tvSkinTypeReFold3).text = "详情"
                    requireView().findViewById<TextView>(R.id.tvRecommend3).visibility =
                        View.GONE
                    it.tag = "0"
                } else {
                    requireView().findViewById<TextView>(R.id.tvSkinTypeReFold3).text = "收起"
                    requireView().findViewById<TextView>(R.id.tvRecommend3).visibility =
                        View.VISIBLE
                    it.tag = "1"
                }
            }
        requireView().findViewById<TextView>(R.id.tvSkinTypeReFold4)
            .setOnClickListener {
                if (it.tag.toString() == "1") {
                    requireView().findViewById<TextView>(R.id.tvSkinTypeReFold4).text = "详情"
                    requireView().findViewById<TextView>(R.id.tvRecommend4).visibility =
                        View.GONE
                    it.tag = "0"
                } else {
                    requireView().findViewById<TextView>(R.id.tvSkinTypeReFold4).text = "收起"
                    requireView().findViewById<TextView>(R.id.tvRecommend4).visibility =
                        View.VISIBLE
                    it.tag = "1"
                }
            }

        // All four "more" links open the same ranking screen without passing a category.
        requireView().findViewById<TextView>(R.id.tvMore).setOnClickListener {
            SkinReportRankFragment.show(this)
        }
        requireView().findViewById<TextView>(R.id.tvMore2).setOnClickListener {
            SkinReportRankFragment.show(this)
        }
        requireView().findViewById<TextView>(R.id.tvMore3).setOnClickListener {
            SkinReportRankFragment.show(this)
        }
        requireView().findViewById<TextView>(R.id.tvMore4).setOnClickListener {
            SkinReportRankFragment.show(this)
        }

        // Item taps in any category's list open the product screen for the tapped item's id.
        mAdapter.setOnItemClickListener {
            ProductFragment.show(this, it.id)
        }
        mAdapter2.setOnItemClickListener {
            ProductFragment.show(this, it.id)
        }
        mAdapter3.setOnItemClickListener {
            ProductFragment.show(this, it.id)
        }
        mAdapter4.setOnItemClickListener {
            ProductFragment.show(this, it.id)
        }
    }

}
