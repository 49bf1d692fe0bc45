/*
 * Shows a banner and a fixed list of three point-earning tasks, and turns taps on them into
 * navigation. initView builds the adapter on the RecyclerView, loadData fills it with hard-coded
 * entries, and setListener links the banner to a web page and each row to a screen picked by the
 * row's url code. Because mAdapter is lateinit, initView must run before the other two.
 */
package com.app.youzhuang.views.fragment.profile.event

import android.support.core.annotations.LayoutId
import android.support.core.base.EmptyViewModel
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.app.youzhuang.R
import com.app.youzhuang.app.AppFragment
import com.app.youzhuang.models.EarnPoint
import com.app.youzhuang.views.adapters.EarnPointAdapter
import com.app.youzhuang.views.fragment.community.CreateCommunityFragment
import com.app.youzhuang.views.fragment.search.NewSearchCategoryFragment
import com.app.youzhuang.views.fragment.skin_test.SkinTestFragment
import com.app.youzhuang.views.fragment.webview.WebviewFragment

@LayoutId(R.layout.fragment_earn_point)
class EarnPointFragment : AppFragment<EmptyViewModel>() {

    private lateinit var mAdapter: EarnPointAdapter

    override fun initView() {
        super.initView()
        val rvEvent = requireView().findViewById<RecyclerView>(R.id.rvEvent)
        mAdapter = EarnPointAdapter(rvEvent)
    }

    override fun loadData() {
        super.loadData()
        // The url values "1" to "3" are codes rather than addresses, and they must match the cases
        // in setListener's when, or a tap on that row does nothing.
        val listEvent = arrayListOf<EarnPoint>()
        listEvent.add(EarnPoint(name = "完成皮肤测试", tips = "+30积分", resourceId = R.drawable.icon_earn_point_01, url = "1"))
        listEvent.add(EarnPoint(name = "产品优秀点评", tips = "+5积分", resourceId = R.drawable.icon_earn_point_03, url = "2"))
        listEvent.add(EarnPoint(name = "发布笔记", tips = "+10积分", resourceId = R.drawable.icon_earn_point_04, url = "3"))
        mAdapter.submit(listEvent)
    }

    override fun setListener() {
        super.setListener()
        requireView().findViewById<ImageView>(R.id.ivBanner).setOnClickListener {
            // The user id is interpolated into the query string, so with no cached user the url
            // reads from=null.
            WebviewFragment.show(
                this,
                Triple(
                    getString(R.string.text_live_event),
                    "https://api.app.example/activity/1?from=${appCache.user?.id}",
                    true
                )
            )
        }
        mAdapter.setOnJumpClickListener {
            // Only rows whose status is 0 navigate; any other status makes the tap a no-op.
            if (it.status != 0) return@setOnJumpClickListener
            // The url field holds the task code that selects the target screen
            when (it.url) {
                "1" -> SkinTestFragment.show(this)
                "2" -> NewSearchCategoryFragment.show(this)
                "3" -> CreateCommunityFragment.show(this, false to null)
            }
        }
    }
}
