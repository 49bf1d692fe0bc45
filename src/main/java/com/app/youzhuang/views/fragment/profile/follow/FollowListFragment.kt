/*
 * Shows one follow list, followers for argument 0 and following for argument 1, and pages data in
 * through the view model. A refresh clears the adapter and asks for page 1, and load-more asks for
 * later pages. Removing an entry records its position and asks the view model to delete by id. On
 * success it drops the row, lowers this tab's total and posts that total to appEvent for
 * FollowFragment's count line.
 */
package com.app.youzhuang.views.fragment.profile.follow

import android.support.core.annotations.LayoutId
import android.support.core.extensions.observe
import androidx.core.content.ContextCompat
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.app.youzhuang.R
import com.app.youzhuang.app.AppFragment
import com.app.youzhuang.viewmodels.AuthorViewModel
import com.app.youzhuang.views.adapters.FollowerAdapter
import com.app.youzhuang.views.fragment.profile.UserInfoFragment

@LayoutId(R.layout.fragment_follow_list)
class FollowListFragment : AppFragment<AuthorViewModel>() {

    private val mTab: Int by lazy {
        arguments?.get(Int::class.java.name) as Int
    }

    private lateinit var mAdapter: FollowerAdapter

    var totalFollower = 0
    var totalFollowing = 0
    /**
     * Holds a single pending removal position; each remove click overwrites it, and
     * deleteFollowForIdSuccess reads it.
     */
    var removePostion = 0

    override fun initView() {
        super.initView()
        // The second argument is true only for the following tab.
        mAdapter = FollowerAdapter(requireView().findViewById(R.id.rvFollow), mTab == 1)
        requireView().findViewById<SwipeRefreshLayout>(R.id.refreshLayout)
            .setColorSchemeColors(ContextCompat.getColor(requireContext(), R.color.colorPrimary))
    }

    override fun loadData() {
        super.loadData()
        refreshData()
    }

    override fun setListener() {
        super.setListener()
        requireView().findViewById<SwipeRefreshLayout>(R.id.refreshLayout).setOnRefreshListener {
            refreshData()
        }
        mAdapter.setOnLoadMoreListener { page, totalItemsCount ->
            viewModel.myPageFollowList.value = Pair(page, null)
        }
        mAdapter.setOnRemoveClickListener { position, follower ->
            removePostion = position
            viewModel.deleteFollowForId.value = follower.id
        }
        mAdapter.setOnAvatarClickListener {
            UserInfoFragment.show(this, it)
        }
    }

    override fun observeData() {
        super.observeData()
        viewModel.myPageFollowListSuccess.observe(this) {
            // Only the total that matches this tab is kept, and a null result or field becomes 0.
            if (mTab == 0) totalFollower = it?.totalFollower ?: 0 else totalFollowing = it?.totalFollowing ?: 0
        }

        viewModel.refreshLoading.observe(this) {
            // Expects a non-null loading flag; the same value drives the adapter's loading state
            // and the swipe spinner.
            mAdapter.setLoading(it!!)
            requireView().findViewById<SwipeRefreshLayout>(R.id.refreshLayout).isRefreshing = it
        }

        // Each decrement starts from the last total received, so the posted number is the list
        // result minus the deletes made since.
        viewModel.deleteFollowForIdSuccess.observe(this) {
            mAdapter.removeItem(removePostion)
            if (mTab == 0) {
                totalFollower--
                appEvent.refreshFollowerNumber.postValue(totalFollower)
            } else {
                totalFollowing--
                appEvent.refreshFollowingNumber.postValue(totalFollowing)
            }
        }
    }

    private fun refreshData() {
        // Clearing first keeps the page 1 results from being added after old rows.
        mAdapter.clear()
        viewModel.myPageFollowList.value = Pair(1, null)
    }

}
