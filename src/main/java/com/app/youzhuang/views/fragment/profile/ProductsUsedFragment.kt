/*
 * Shows a user's frequently used items as vertically snapping pages of up to nine, for the
 * signed-in account (id 0) or for another user. The fragment reads a (user id, sex) pair from its
 * arguments, sets up the title, the paged RecyclerView and the click handlers, then writes a
 * request into the view model on every start. The getShowcaseSuccess observer groups the returned
 * items into pages and submits them to the adapter. initView must run before setListener and the
 * observer, because it creates the adapter they both use.
 */
package com.app.youzhuang.views.fragment.profile

import android.support.core.annotations.LayoutId
import android.support.core.extensions.observe
import android.support.core.extensions.toBundle
import android.support.core.functional.Navigable

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView

import com.app.youzhuang.R
import com.app.youzhuang.annotations.ActionBarOptions
import com.app.youzhuang.annotations.MainBottomBarOption
import com.app.youzhuang.app.AppFragment
import com.app.youzhuang.extensions.animNavigate
import com.app.youzhuang.extensions.navigateUp
import com.app.youzhuang.extensions.show
import com.app.youzhuang.models.ShowCase
import com.app.youzhuang.viewmodels.AuthorViewModel
import com.app.youzhuang.views.activity.MainActivity
import com.app.youzhuang.views.adapters.ShowCaseContainerAdapter
import com.app.youzhuang.views.fragment.product.ProductFragment
import com.app.youzhuang.views.fragment.search.NewSearchCategoryFragment
import com.app.youzhuang.views.guide.GuidePage

import kotlinx.android.synthetic.main.fragment_products_used.*

/**
 * 账户 = 我常用的单品
 */
@LayoutId(R.layout.fragment_products_used)
@ActionBarOptions(visible = false, icon = R.drawable.ic_back)
@MainBottomBarOption(visible = false)
class ProductsUsedFragment : AppFragment<AuthorViewModel>() {

    // Holds the pair that show() writes into the bundle, keyed by the Pair class name.
    private val mArgs: Pair<Int, String?> by lazy {
        arguments?.get(Pair::class.java.name) as Pair<Int, String?>
    }
    // Zero keeps the default title and reveals the add button; any other id switches to the title
    // used for others.
    private val mUserID: Int by lazy { mArgs.first }
    private val sex: String? by lazy { mArgs.second }
    private lateinit var mAdapter: ShowCaseContainerAdapter

    override fun initView() {
        super.initView()
        //如果是别人常用的单品，标题需要了解用户性别
        if (mUserID != 0) tvTitle.text =
            String.format(getString(R.string.text_products_used_by_others), if (sex=="男") "他" else "她")

        gvShowCase.run {
            layoutManager = LinearLayoutManager(this@ProductsUsedFragment.context, RecyclerView.VERTICAL, false)
            // The lateinit mAdapter is assigned here, so setListener and the observer fail if they
            // run before initView.
            adapter = ShowCaseContainerAdapter(gvShowCase,activity!!).also { mAdapter = it }
            //增加支持一次滑动一页的辅助类
            PagerSnapHelper().attachToRecyclerView(gvShowCase)

        }

    }

    override fun setListener() {
        super.setListener()
        this.appActionBar.setOnBackClickListener {
            navigateUp()
        }
        //单品点击事件
        mAdapter.setOnItemClickListener {
            //有资源id的单品进入分类搜索，否则进入单品详情
            if (it.resId != 0)
                // This route passes no item data to the search screen.
                NewSearchCategoryFragment.show(this@ProductsUsedFragment)
            else ProductFragment.show(this@ProductsUsedFragment,it.pro_No)
        }
        productsUsedAdd.setOnClickListener { NewSearchCategoryFragment.show(this@ProductsUsedFragment)}
    }

    // Guards the guide so it appears at most once per fragment instance, even though the observer
    // fires again on every reload.
    var isShowGuidu: Boolean = false
    override fun loadData() {
        super.loadData()
        // The outer pair carries the user id; results come back through getShowcaseSuccess.
        viewModel.getShowcaseList.value = (mUserID to null) to (10 to null)
    }

    override fun onFragmentStarted() {
        super.onFragmentStarted()

        // Loading on each start refreshes the list when the user comes back from search or detail
        // screens.
        loadData()
    }

    companion object {

        /**
         * Packs userID and s into the Pair bundle that mArgs reads back.
         */
        fun show(nav: Navigable,userID:Int,s: String?) {
            nav.animNavigate(R.id.productsUsedFragment, (userID to s).toBundle())
        }
    }

    override fun observeData() {
        super.observeData()
        viewModel.getShowcaseSuccess.observe(this) {
            //新手引导
            val mainReview =
                if (it != null && !it.data.isNullOrEmpty())
                    it.data!![0].main_review
                else null
            // A null or empty list counts as an empty main_review, so it also shows the guide;
            // dismissing the guide sets appCache.isGuideShowCase.
            if (!isShowGuidu && (mainReview.isNullOrEmpty())) {
                isShowGuidu = true
                GuidePage.Builder(appActivity)
                    .setLayoutId(R.layout.novice_guide_showcase_two)
                    .setKnowViewId(R.id.btEnterKnow)
                    .setCloseOnTouchOutside(true)
                    .setPageTag(MainActivity::class.java.simpleName)
                    .setOnDissListener(object : GuidePage.OnDissListener {
                        override fun onDissListener() {
                            appCache.isGuideShowCase = true
                        }
                    }).builder().apply()
            }


            if (mUserID == 0) {
                productsUsedAdd.show()
            }
            val array = ArrayList<List<ShowCase>>()
            //每页最多9个单品
            var box = ArrayList<ShowCase>()

            // For example, 20 items give pages of 9, 9 and 2, 10 items give 9 and 1, and 18 items
            // give 9 and 9. No data gives an empty list.
            for (i in 0 until (it?.data?.size ?: 0)) {
                //如果是最后一个数据
                if (i == it?.data!!.size - 1) {
                    // The box is full here only when the count leaves exactly one item over a
                    // multiple of nine.
                    if (box.size == 9) {
                        //如果已满9个
                        array.add(box)
                        box = ArrayList<ShowCase>()
                    }
                    box.add(it!!.data!![i])
                    //将box放入结果列表中
                    array.add(box)


                } else {
                    if (box.size < 9) {
                        box.add(it!!.data!![i])
                    } else {
                        array.add(box)
                        box = ArrayList<ShowCase>()
                        box.add(it!!.data!![i])
                    }
                }
            }

            // Each element is one page of at most nine items.
            mAdapter.submitList(array)
        }
    }
}
