/*
 * Lists activities from AuthorViewModel and opens a tapped one in a web view. loadData, a pull to
 * refresh and a return to this fragment each fire getActivityList. Results reach the adapter
 * through getActivityListSuccess, and refreshLoading drives the spinner. The refresh and return
 * paths clear the adapter first, so old rows disappear until the new list arrives.
 */
package com.app.youzhuang.views.fragment.profile.event

import android.support.core.annotations.LayoutId
import android.support.core.extensions.call
import android.support.core.extensions.observe
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.app.youzhuang.R
import com.app.youzhuang.app.AppFragment
import com.app.youzhuang.viewmodels.AuthorViewModel
import com.app.youzhuang.views.adapters.BenefitAdapter
import com.app.youzhuang.views.fragment.webview.WebviewFragment

@LayoutId(R.layout.fragment_fan_benefit)
class FanBenefitFragment : AppFragment<AuthorViewModel>() {

    private lateinit var mAdapter: BenefitAdapter
    private var isLoading = false

    override fun initView() {
        super.initView()
        val rvEvent = requireView().findViewById<RecyclerView>(R.id.rvEvent)
        mAdapter = BenefitAdapter(rvEvent)
        requireView().findViewById<SwipeRefreshLayout>(R.id.refreshLayout).let { layout ->
            layout.setColorSchemeColors(
                ContextCompat.getColor(requireContext(), R.color.colorPrimary)
            )
        }
    }

    override fun loadData() {
        super.loadData()
        viewModel.getActivityList.call()
    }

    /** Back from an event's page, where the user may have taken part: the list is read again. */
    override fun onFragmentShownAgain() {
        super.onFragmentShownAgain()
        mAdapter.clear()
        viewModel.getActivityList.call()
    }

    override fun observeData() {
        super.observeData()
        viewModel.getActivityListSuccess.observe(this) { data ->
            mAdapter.submit(data?.list)
        }
        viewModel.refreshLoading.observe(this) {
            // The non-null assertion means a null value from refreshLoading throws here.
            isLoading = it!!
            requireView().findViewById<SwipeRefreshLayout>(R.id.refreshLayout).isRefreshing = it
        }
    }

    override fun setListener() {
        super.setListener()
        mAdapter.setOnItemClickListener {
            WebviewFragment.show(
                this,
                Triple(
                    getString(R.string.text_live_event),
                    "${it.actionUrl}?from=${appCache.user?.id}",
                    it.actionUrl?.contains("activity/1") == true
                )
            )
        }
        requireView().findViewById<SwipeRefreshLayout>(R.id.refreshLayout).setOnRefreshListener {
            mAdapter.clear()
            isLoading = true
            viewModel.getActivityList.call()
        }
    }
}
