/*
 * Shows user search results for a keyword in a paged list with pull-to-refresh, and lets the user
 * follow or unfollow listed users. Each request posts a pair of keyword and offset to the view
 * model, whose success stream appends rows, toggles the empty view and records the keyword in the
 * cached search history. A follow click remembers the row position and its current state, so a
 * later follow or unfollow success, or an app-wide follow event, can flip that row's flag. The
 * adapter is created in initView, and any earlier use of it would throw.
 */
package com.app.youzhuang.views.fragment.community.search

import android.support.core.annotations.LayoutId
import android.support.core.extensions.observe
import android.support.core.extensions.toBundle
import android.text.TextUtils
import com.app.youzhuang.R
import com.app.youzhuang.annotations.ActionBarOptions
import com.app.youzhuang.annotations.MainBottomBarOption
import com.app.youzhuang.app.AppFragment
import com.app.youzhuang.extensions.hide
import com.app.youzhuang.extensions.show
import com.app.youzhuang.viewmodels.HomeViewModel
import com.app.youzhuang.views.activity.LoginActivity
import com.app.youzhuang.views.adapters.CommunityUserAdapter
import com.app.youzhuang.views.fragment.profile.UserInfoFragment
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import kotlinx.android.synthetic.main.fragment_result_user.view.*

@LayoutId(R.layout.fragment_result_user)
@ActionBarOptions(visible = false)
@MainBottomBarOption(visible = false)
class ResultUserFragment : AppFragment<HomeViewModel>() {
    private lateinit var mAdapter: CommunityUserAdapter
    private val mKeyword: String by lazy {
        // Looks up the argument stored under the String class name; the cast fails if no string is
        // stored there.
        arguments?.get(String::class.java.name) as String
    }
    // Follow state of the row clicked last; each follow or unfollow success flips it.
    private var isFollow = false
    // Adapter position of the last follow click; while it is null, success events change no row.
    private var clickPostion: Int? = null
    var searchKey: String = ""

    override fun initView() {
        super.initView()
        searchKey = mKeyword
        mAdapter = CommunityUserAdapter(view!!.mRecyclerView, activity!!)
    }

    override fun loadData() {
        super.loadData()
        // A null second element asks for the first page.
        viewModel.searchUserList.value = searchKey to null
    }

    override fun observeData() {
        super.observeData()
        viewModel.searchUserListSuccess.observe(this) {
            if (it != null) {
                mAdapter.addAll(it)
            }

            // A null result hides the empty view; an empty list shows it when no users are listed
            // and a non-empty list hides it.
            it?.isNullOrEmpty()?.also { one ->
                if (one && mAdapter.itemCount == 0) {
                    view!!.noneLayout.show()
                } else {
                    view!!.noneLayout.hide()
                }
            } ?: view!!.noneLayout.hide()

            if (searchKey.isNotEmpty()) {
                // Move the keyword to the top of the history, keeping at most 10 entries
                val list = appCache.searchHistoryList.toMutableList()
                if (list.contains(searchKey)) list.remove(searchKey)
                list.add(0, searchKey)
                // Only one entry is added per pass, so one removal is enough: a full list of 10
                // plus a new keyword becomes 11 and loses its last entry.
                if (list.size > 10) {
                    list.removeAt(list.size - 1)
                }
                appCache.searchHistoryList = list
            }
        }

        // Any emission ends both the refresh and the load-more animation.
        viewModel.refreshLoading.observe(this) {
            view!!.refreshLayout?.finishRefresh()
            view!!.refreshLayout?.finishLoadMore()
        }

        viewModel.followSaveSuccess.observe(this) {
            // Flips the state captured at click time: a row clicked while not followed sends
            // followSave, and on success becomes 1.
            isFollow = !isFollow
            appCache.user = appCache.user
            clickPostion?.also { position ->
                mAdapter.items!![position].is_follow = if (isFollow) 1 else 0
                mAdapter.notifyDataSetChanged()
            }
        }

        viewModel.deleteFollowSuccess.observe(this) {
            appCache.user = appCache.user
            isFollow = !isFollow
            clickPostion?.also { position ->
                mAdapter.items!![position].is_follow = if (isFollow) 1 else 0
                mAdapter.notifyDataSetChanged()
            }
        }
    }

    override fun setListener() {
        super.setListener()
        view!!.refreshLayout.setOnRefreshListener(object :
            OnRefreshListener {
            override fun onRefresh(it: RefreshLayout) {
                // Rows are cleared first so the first page replaces the list instead of being
                // appended to it.
                mAdapter.clear()
                viewModel.searchUserList.value = searchKey to null
            }
        })

        view!!.refreshLayout.setOnLoadMoreListener(object :
            OnLoadMoreListener {
            override fun onLoadMore(it: RefreshLayout) {
                // The current row count is the offset: with 20 rows loaded, the request carries
                // "20".
                viewModel.searchUserList.value = searchKey to mAdapter.itemCount.toString()
            }
        })

        mAdapter.setOnUserClickListener {
            UserInfoFragment.show(this, it.id)
        }

        mAdapter.setOnFollowerClickListener { position, id, isFollow ->
            this.isFollow = isFollow
            clickPostion = position
            if (appCache.user != null) {
                // A followed row (isFollow true) is unfollowed on click; otherwise it is followed.
                if (isFollow) {
                    viewModel.deleteFollow.value = id
                } else {
                    viewModel.followSave.value = id
                }
            } else {
                // With no cached user, login opens and no request is sent.
                LoginActivity.showClose(this)
            }
        }

        appEvent.homeCommunityFollow.observe(this) {
            clickPostion?.also { position ->
                if (mAdapter.items!![position].idx == it?.first) {
                    mAdapter.items!![position].is_follow = if (it!!.second) 1 else 0
                    mAdapter.notifyDataSetChanged()
                }
            }
        }
    }

    companion object {
        fun newInstance(it: String): ResultUserFragment {
            val fragment = ResultUserFragment()
            fragment.arguments = it.toBundle()
            return fragment
        }
    }

    fun search(text: String?) {
        mAdapter.clear()
        searchKey = text ?: ""
        // Empty or null text shows the empty view with no request, and leaves searchKey empty, so
        // no history entry is written.
        if (TextUtils.isEmpty(text)) {
            view!!.noneLayout.show()
        } else {
            viewModel.searchUserList.value = searchKey to null
        }
    }
}
