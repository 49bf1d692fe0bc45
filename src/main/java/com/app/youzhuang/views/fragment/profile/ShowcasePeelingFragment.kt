/*
 * Lists showcase backgrounds and opens a skin preview for the one the user taps. loadData requests
 * the list, and observeData submits each non-null result to the adapter. A click marks only the
 * tapped background as checked and passes all items to the preview. When the skin change succeeds,
 * showRefreshSuccess is fired so the showcase page reloads, and then this screen navigates back.
 */
package com.app.youzhuang.views.fragment.profile

import android.support.core.annotations.LayoutId
import android.support.core.extensions.call
import android.support.core.extensions.observe
import android.support.core.functional.Navigable
import com.app.youzhuang.R
import com.app.youzhuang.annotations.ActionBarOptions
import com.app.youzhuang.annotations.MainBottomBarOption
import com.app.youzhuang.app.AppFragment
import com.app.youzhuang.extensions.animNavigate
import com.app.youzhuang.extensions.navigateUp
import com.app.youzhuang.models.ShowCaseBg
import com.app.youzhuang.viewmodels.RankViewModel
import com.app.youzhuang.views.adapters.ShowcasePeelingAdapter
import java.util.ArrayList

/**
 * 橱窗换肤：背景列表
 */
@LayoutId(R.layout.fragment_showcase_peeling)
@ActionBarOptions(title = R.string.showcase_peeling, visible = true, backgroundColor = "#FFFFFF", back = true, visibleHome = false)
@MainBottomBarOption(visible = false)
class ShowcasePeelingFragment : AppFragment<RankViewModel>() {

    /**
     * Created in initView, so setListener relies on initView having run first.
     */
    lateinit var mAdapter: ShowcasePeelingAdapter

    companion object {
        fun show(nav: Navigable) {
            nav.animNavigate(R.id.showcasePeeling)
        }
    }

    override fun initView() {
        super.initView()
        mAdapter = ShowcasePeelingAdapter(view!!.findViewById(R.id.mRecyclerView))
    }

    override fun setListener() {
        super.setListener()
        // The items are matched by id and their isCheck flags are changed in place. For ids 1, 2
        // and 3, tapping 2 gives false, true, false. If the adapter has no items, the preview
        // receives an empty list.
        mAdapter.setOnItemClickListener { t ->
            val id = t.id
            val list = ArrayList<ShowCaseBg>()
            // 只标记被点击的背景为选中
            mAdapter.items?.let {
                it.forEach { item ->
                    if (id == item.id)
                        item.isCheck = true
                    else
                        item.isCheck = false
                    list.add(item)
                }
            }
            // This list is a new ArrayList, but it holds the same item objects as the adapter, so
            // the flags set above are shared with it.
            val mList = ArrayList<ShowCaseBg>()
            mList.addAll(list)
            ShowcaseSkinPreviewFragment.show(this@ShowcasePeelingFragment, mList)
        }
    }

    override fun loadData() {
        super.loadData()
        viewModel.getShowcaseBgList.call()
    }

    override fun observeData() {
        super.observeData()
        viewModel.getShowcaseBgSuccess.observe(this) {
            // A null result is ignored, and the adapter keeps its previous list.
            it?.let { mAdapter.submitList(it) }
        }
        appEvent.showCaseSkinSuccess.observe(this) {
            // The refresh event fires before navigateUp, so the showcase page is already reloading
            // when it comes back into view.
            appEvent.showRefreshSuccess.call()
            navigateUp()
        }
    }

}
