package com.app.youzhuang.views.fragment.notification

import android.support.core.annotations.LayoutId
import android.support.core.extensions.observe
import android.support.core.extensions.toBundle
import android.support.core.functional.Navigable
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.app.youzhuang.R
import com.app.youzhuang.annotations.ActionBarOptions
import com.app.youzhuang.annotations.MainBottomBarOption
import com.app.youzhuang.app.AppFragment
import com.app.youzhuang.extensions.Jump
import com.app.youzhuang.extensions.animNavigate
import com.app.youzhuang.viewmodels.HomeViewModel
import com.app.youzhuang.views.adapters.MessageListAdapter
import com.app.youzhuang.views.fragment.webview.WebviewFragment
import kotlinx.android.synthetic.main.fragment_message_list.*

@ActionBarOptions(back = true, backgroundColor = "#FFFFFF", title = R.string.text_message_list, visible = true, visibleHome = false)
@MainBottomBarOption(visible = false)
@LayoutId(R.layout.fragment_message_list)
class MessageListFragment : AppFragment<HomeViewModel>() {
    private lateinit var mAdapter: MessageListAdapter
    private val type by lazy { arguments?.get(String::class.java.name) as String }
    override fun initView() {
        super.initView()
        val mLayoutManager = mRecyclerView.layoutManager as LinearLayoutManager
        mLayoutManager.stackFromEnd = true
        mRecyclerView.layoutManager = mLayoutManager
        mAdapter = MessageListAdapter(mRecyclerView)
        refreshLayout.setColorSchemeColors(ContextCompat.getColor(context!!, R.color.colorPrimary))
    }

    override fun loadData() {
        viewModel.getMessageList.value = type
    }

    override fun observeData() {
        super.observeData()
        viewModel.getMessageListSuccess.observe(this) {
            it?.let {
                mAdapter.submit(it)
                val mLayoutManager = mRecyclerView.layoutManager as LinearLayoutManager
                mLayoutManager.scrollToPositionWithOffset(mAdapter.itemCount - 1, Int.MIN_VALUE)
            }
        }
    }

    override fun setListener() {
        super.setListener()
        refreshLayout.setOnRefreshListener {
            mAdapter.clear()
            loadData()
        }
        viewModel.refreshLoading.observe(this) {
            mAdapter.loading = it!!
            refreshLayout.isRefreshing = it
        }
        mAdapter.setOnItemClickListener {
            if (!it.url.isNullOrEmpty()) {
                WebviewFragment.show(this, Triple("", it.url.toString(), false))
            } else if (!it.route.isNullOrEmpty() && !it.type.isNullOrEmpty() && !it.actionId.isNullOrEmpty()) {
                Jump(it, this, appCache)
            }
        }
    }

    companion object {
        fun show(nav: Navigable, argument: String) {
            nav.animNavigate(R.id.messageListFragment, argument.toBundle())
        }
    }

}
