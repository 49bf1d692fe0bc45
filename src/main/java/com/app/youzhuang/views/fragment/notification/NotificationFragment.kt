/*
 * Shows a paged notification list under a header with the total count, using a swipe refresh
 * layout and an adapter that reports which page to load next. The first load and pull-to-refresh
 * both go through refreshData, which clears the rows and asks for page 1. Later pages come from
 * the adapter's load-more callback, and results return through observed view model events.
 */
package com.app.youzhuang.views.fragment.notification

import android.os.Build
import android.support.core.annotations.LayoutId
import android.support.core.extensions.observe
import android.support.core.functional.Navigable
import android.text.Html
import androidx.core.content.ContextCompat
import com.app.youzhuang.R
import com.app.youzhuang.annotations.ActionBarOptions
import com.app.youzhuang.annotations.MainBottomBarOption
import com.app.youzhuang.app.AppFragment
import com.app.youzhuang.extensions.animNavigate
import com.app.youzhuang.viewmodels.AuthorViewModel
import com.app.youzhuang.views.adapters.NotificationAdapter
import kotlinx.android.synthetic.main.fragment_notification.*

@LayoutId(R.layout.fragment_notification)
@ActionBarOptions(title = R.string.title_notification, back = true, visible = true, visibleHome = false)
@MainBottomBarOption(visible = false)
class NotificationFragment : AppFragment<AuthorViewModel>() {

    private lateinit var mAdapter: NotificationAdapter

    override fun initView() {
        super.initView()
        mAdapter = NotificationAdapter(rvNoti)
        // context!! assumes the fragment is attached when initView runs; the spinner is drawn in
        // the app's primary colour.
        refreshLayout.setColorSchemeColors(ContextCompat.getColor(context!!, R.color.colorPrimary))
    }

    override fun loadData() {
        super.loadData()
        refreshData()
    }

    override fun setListener() {
        super.setListener()

        refreshLayout.setOnRefreshListener {
            refreshData()
        }

        // The adapter supplies the page number, and writing it to getNotiList starts the request
        // for that page.
        mAdapter.setOnLoadMoreListener { page, _ ->
            viewModel.getNotiList.value = page
        }
    }

    override fun observeData() {
        super.observeData()

        viewModel.getNotiListSuccess.observe(this) {
            // From API 24 the overload that takes a mode flag is used; older versions have only
            // the single-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // The total count fills the format string, and its HTML markup is rendered into
                // the header.
                tvNumberNoti.text = Html.fromHtml(String.format(getString(R.string.text_number_all_noti), it!!.count), Html.FROM_HTML_MODE_COMPACT)
            } else {
                tvNumberNoti.text = Html.fromHtml(String.format(getString(R.string.text_number_all_noti), it!!.count))
            }
            // Only the alarm list goes to the adapter; count is used just for the header.
            mAdapter.submit(it.alarm)
        }

        viewModel.refreshLoading.observe(this) {
            mAdapter.setLoading(it!!)
            // One flag drives both the adapter's loading state and the spinner, so they stop
            // together.
            refreshLayout.isRefreshing = it
        }
    }


    // Clearing first makes page 1 replace the list instead of being appended to it.
    fun refreshData() {
        mAdapter.clear()
        viewModel.getNotiList.value = 1
    }

    companion object {
        fun show(nav: Navigable) {
            nav.animNavigate(R.id.notificationFragment)
        }
    }

}
