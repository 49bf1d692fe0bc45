/*
 * Shows a paged list of message notifications in a recycler view with pull-to-refresh and
 * load-more. Every load writes the current offset into the view model's request input and also
 * asks it to clear a message count. Results come back through observed success events and feed the
 * adapter. The offset field is the shared state that links the refresh and load-more handlers to
 * loadData.
 */
package com.app.youzhuang.views.fragment.notification

import android.support.core.annotations.LayoutId
import android.support.core.extensions.observe
import android.support.core.functional.Navigable
import android.text.TextUtils
import com.app.youzhuang.R
import com.app.youzhuang.annotations.ActionBarOptions
import com.app.youzhuang.annotations.MainBottomBarOption
import com.app.youzhuang.app.AppFragment
import com.app.youzhuang.extensions.Jump
import com.app.youzhuang.extensions.animNavigate
import com.app.youzhuang.extensions.show
import com.app.youzhuang.viewmodels.HomeViewModel
import com.app.youzhuang.views.adapters.MessageNotifyAdapter
import com.app.youzhuang.views.fragment.profile.UserInfoFragment
import kotlinx.android.synthetic.main.fragment_message_notify.*

/**
 * 消息通知
 */
@MainBottomBarOption(visible = false)
@LayoutId(R.layout.fragment_message_notify)
@ActionBarOptions(
    title = R.string.text_message_notity,
    visible = true,
    back = true,
    visibleHome = false,
    backgroundColor = "#FFFFFF"
)
class MessageNotifyFragment : AppFragment<HomeViewModel>() {


    // lateinit and assigned in initView, so any listener or observer touching it before initView
    // runs throws.
    private lateinit var mAdapter: MessageNotifyAdapter

    override fun initView() {
        super.initView()
        mAdapter =  MessageNotifyAdapter(mRecyclerView)
    }

    override fun loadData() {
        // A null offset means the first page, so a refresh sends 0. If load-more set offset to 20
        // because 20 rows are shown, the request asks for rows from position 20.
        viewModel.getMessageNotify.value = offset ?: 0
        // Every load, load-more included, pushes the same value into clearMessageNum; its success
        // is relayed in observeData.
        viewModel.clearMessageNum.value = "3"
    }

    override fun observeData() {
        super.observeData()
        viewModel.getMessageNotifySuccess.observe(this){
            // A null result is skipped, and only non-null lists reach the adapter.
            it?.let { it1 -> mAdapter.submit(it1) }
            // noneLayout shows only when the adapter still has no rows after the submit, for
            // example when a refresh returns an empty first page.
            show(mAdapter.itemCount == 0, noneLayout)
        }
        viewModel.clearMessageNumSuccess.observe(this){
            // Forwards the same value loadData sent to the app-wide event, so observers of
            // appEvent outside this fragment are told.
            appEvent.clearMessageNum.value = "3"
        }
    }

    override fun setListener() {
        super.setListener()
        viewModel.refreshLoading.observe(this) {
            // Ends both the refresh and the load-more indicators on every loading change,
            // whichever gesture started the load.
            mAdapter.setLoading(it!!)
            refreshLayout.finishRefresh()
            refreshLayout.finishLoadMore()
        }
        refreshLayout.setOnRefreshListener {
            // Resetting offset and emptying the adapter before loading keeps the first page from
            // being appended to old rows.
            offset = null
            mAdapter.clear()
            loadData()
        }
        refreshLayout.setOnLoadMoreListener {
            // The next request starts at the current row count, so no separate page counter is
            // kept.
            offset = mAdapter.itemCount
            loadData()
        }
        mAdapter.setOnItemClickListener {
            // Jump runs only when route, type and actionId are all non-empty; taps on other items
            // do nothing.
            if (!TextUtils.isEmpty(it.route) && !TextUtils.isEmpty(it.type) && !TextUtils.isEmpty(it.actionId)) {
                Jump(it, this, appCache)
            }
        }
        mAdapter.setOnAvatarClickListener{
            UserInfoFragment.show(this,it)
        }
    }

    // Null after a refresh; otherwise holds the start position of the last load-more request.
    var offset: Int? = null

    companion object {
        fun show(nav: Navigable) {
            nav.animNavigate(R.id.messageNotifyFragment)
        }
    }

}
