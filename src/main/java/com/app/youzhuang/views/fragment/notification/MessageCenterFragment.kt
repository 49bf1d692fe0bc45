/*
 * Shows unread counts for likes, comments and system messages as badges, and a list that merges
 * official and letter messages. loadData requests both, and the observers fill the badges and the
 * list as each answer arrives. Tapping a list item asks the view model to clear that kind's unread
 * count. Its success is broadcast through appEvent.clearMessageNum, and every listener of that
 * event, this screen included, answers by fetching the counts again.
 */
package com.app.youzhuang.views.fragment.notification

import android.support.core.annotations.LayoutId
import android.support.core.extensions.call
import android.support.core.extensions.observe
import android.support.core.functional.Navigable
import android.widget.TextView
import com.app.youzhuang.R
import com.app.youzhuang.annotations.ActionBarOptions
import com.app.youzhuang.annotations.MainBottomBarOption
import com.app.youzhuang.app.AppFragment
import com.app.youzhuang.extensions.animNavigate
import com.app.youzhuang.extensions.show
import com.app.youzhuang.viewmodels.HomeViewModel
import com.app.youzhuang.views.adapters.MessageListAdapter
import kotlinx.android.synthetic.main.fragment_message_center.*

/**
 * The message centre behind the home bell: likes, comments and system messages with their unread
 * counts, the notices, and the latest official and letter messages, each opening its list and
 * marking it read.
 */
@ActionBarOptions(back = true, backgroundColor = "#FFFFFF", title = R.string.title_message_center, visible = true, visibleHome = false)
@MainBottomBarOption(visible = false)
@LayoutId(R.layout.fragment_message_center)
class MessageCenterFragment : AppFragment<HomeViewModel>() {
    // Created in initView. setListener and observeData both use it, so they rely on initView
    // having run first.
    private lateinit var mAdapter: MessageListAdapter

    override fun initView() {
        super.initView()
        mAdapter = MessageListAdapter(rvMessage)
    }

    override fun loadData() {
        viewModel.getMessage.call()
        viewModel.getMessageNum.call()
    }

    override fun observeData() {
        super.observeData()
        viewModel.getMessageSuccess.observe(this) {
            // Cleared first so each answer replaces the list instead of adding to it; public
            // messages come before letters.
            mAdapter.clear()
            mAdapter.submit(it?.let { r -> r.publicList + r.letterList })
        }
        viewModel.getMessageNumSuccess.observe(this) {
            badge(tvHeartNum, it?.heart ?: 0)
            badge(tvCommentNum, it?.comment ?: 0)
            badge(tvSystemNum, it?.system ?: 0)
        }
        appEvent.clearMessageNum.observe(this) { viewModel.getMessageNum.call() }
        viewModel.clearMessageListNumSuccess.observe(this) {
            // Broadcasts the cleared message type (the first value of the pair set on click),
            // which makes the observer above, and any other listener, fetch the counts again.
            appEvent.clearMessageNum.value = viewModel.clearMessageListNum.value?.first
        }
    }

    private fun badge(view: TextView, count: Int) {
        // Caps the text, so 150 shows as 99+ and 7 as 7; a count of 0 hides the badge.
        view.text = if (count > 99) "99+" else count.toString()
        show(count > 0, view)
    }

    override fun setListener() {
        super.setListener()
        // The same screen opens for likes and for comments, with 1 for the likes list and 2 for
        // the comments list.
        layoutHeart.setOnClickListener { MessageHaviorFragment.show(this, 1) }
        layoutComment.setOnClickListener { MessageHaviorFragment.show(this, 2) }
        layoutSystem.setOnClickListener { MessageNotifyFragment.show(this) }
        layoutNotice.setOnClickListener { NotificationFragment.show(this) }
        // Opening a list marks that kind read (an empty id: the whole list).
        mAdapter.setOnItemClickListener {
            viewModel.clearMessageListNum.value = it.type to ""
            MessageListFragment.show(this, it.type)
        }
    }

    companion object {
        fun show(nav: Navigable) {
            nav.animNavigate(R.id.messageCenterFragment)
        }
    }
}
