package com.app.youzhuang.views.fragment.notification

import android.os.Bundle
import android.support.core.annotations.LayoutId
import android.support.core.extensions.observe
import android.support.core.extensions.toBundle
import android.support.core.functional.Navigable
import androidx.recyclerview.widget.RecyclerView
import com.app.youzhuang.R
import com.app.youzhuang.annotations.ActionBarOptions
import com.app.youzhuang.annotations.MainBottomBarOption
import com.app.youzhuang.app.AppFragment
import com.app.youzhuang.extensions.Jump
import com.app.youzhuang.extensions.animNavigate
import com.app.youzhuang.extensions.show
import com.app.youzhuang.viewmodels.HomeViewModel
import com.app.youzhuang.views.adapters.MessageHaviorAdapter
import com.app.youzhuang.views.fragment.profile.UserInfoFragment
import com.app.youzhuang.widgets.AppActionBar
import kotlinx.android.synthetic.main.fragment_message_havior.*

@ActionBarOptions(back = true, backgroundColor = "#FFFFFF", title = R.string.text_message_herart, visible = true, visibleHome = false)
@MainBottomBarOption(visible = false)
@LayoutId(R.layout.fragment_message_havior)
class MessageHaviorFragment : AppFragment<HomeViewModel>() {
    private lateinit var mAdapter: MessageHaviorAdapter
    var offset: Int? = null
    private val type by lazy {
        arguments?.get(Int::class.javaObjectType.name) as Int
    }

    override fun onNewArguments(args: Bundle) {
        super.onNewArguments(args)
        if (type == 1) {
            appActivity.findViewById<AppActionBar>(R.id.appActionBar).showTitle(R.string.text_message_herart)
        } else {
            appActivity.findViewById<AppActionBar>(R.id.appActionBar).showTitle(R.string.text_message_comment)
        }
    }

    override fun initView() {
        super.initView()
        val recyclerView: RecyclerView = mRecyclerView
        mAdapter = MessageHaviorAdapter(recyclerView)
        if (type == 2) {
            mAdapter.isComment = true
        }
    }

    override fun loadData() {
        viewModel.getMessageHavior.value = Pair(type, offset ?: 0)
        viewModel.clearMessageNum.value = type.toString()
    }

    override fun observeData() {
        super.observeData()
        viewModel.getMessageHaviorSuccess.observe(this) {
            it?.let {
                mAdapter.submit(it)
            }
            (mAdapter.itemCount == 0).show(noneLayout)
        }
        viewModel.clearMessageNumSuccess.observe(this) {
            appEvent.clearMessageNum.value = type.toString()
        }
    }

    override fun setListener() {
        super.setListener()
        viewModel.refreshLoading.observe(this) {
            mAdapter.loading = it!!
            refreshLayout.finishRefresh()
            refreshLayout.finishLoadMore()
        }
        refreshLayout.setOnRefreshListener {
            offset = null
            mAdapter.clear()
            loadData()
        }
        refreshLayout.setOnLoadMoreListener {
            offset = mAdapter.itemCount
            loadData()
        }
        mAdapter.setOnItemClickListener {
            if (!it.route.isNullOrEmpty() && !it.type.isNullOrEmpty() && !it.actionId.isNullOrEmpty()) {
                Jump(it, this, appCache)
            }
        }
        mAdapter.setOnAvatarClickListener {
            UserInfoFragment.show(this, it)
        }
    }

    companion object {
        fun show(nav: Navigable, type: Int) {
            nav.animNavigate(R.id.messageHaviorFragment, type.toBundle())
        }
    }

}
