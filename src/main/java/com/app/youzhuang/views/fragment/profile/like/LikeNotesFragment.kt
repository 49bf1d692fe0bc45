/*
 * Shows the user's liked community posts in a staggered grid with pull-to-refresh and offset-based
 * paging. Every request posts a Triple to communityLike whose first value is the paging cursor,
 * and the communityLikeSuccess observer appends the results and advances that cursor to the
 * adapter's item count. Swipe refresh, a like event from the detail screen and a successful heart
 * save all go through refreshData, which clears the list and resets the cursor to null. Scrolling
 * to the end asks for the next page only when the last page was full and no load is running.
 */
package com.app.youzhuang.views.fragment.profile.like

import android.support.core.annotations.LayoutId
import android.support.core.extensions.observe
import android.widget.AbsListView
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.app.youzhuang.R
import com.app.youzhuang.app.AppFragment
import com.app.youzhuang.extensions.show
import com.app.youzhuang.viewmodels.CommunityViewModel
import com.app.youzhuang.views.adapters.CommunityLikeAdapter
import com.app.youzhuang.views.fragment.community.community_detail.CommunityDetailFragment
import com.app.youzhuang.views.fragment.profile.UserInfoFragment
import com.etsy.android.grid.StaggeredGridView

@LayoutId(R.layout.fragment_like_notes)
class LikeNotesFragment : AppFragment<CommunityViewModel>() {
    companion object {
        fun newInstance(): LikeNotesFragment {
            return LikeNotesFragment()
        }
    }

    private lateinit var communityAdapter: CommunityLikeAdapter

    private var clickPostion: Int? = null
    private var position: Int =0

    /**
     * Paging cursor: null means a first page; otherwise it holds the number of items already shown
     * and is sent as the offset of the next request.
     */
    private var mLastCommunityIdx: Int? = null
    /**
     * True only when the last page held at least 10 items, so a shorter page stops further paging.
     */
    private var isLoadMore: Boolean = false
    private var isLoading: Boolean = false

    /**
     * Set when a next-page request is sent and cleared when its result arrives, so the many
     * onScroll callbacks at the list end send only one request.
     */
    var mHasRequestedMore = false

    override fun initView() {
        super.initView()
        communityAdapter = CommunityLikeAdapter(activity!!)
        val listView: StaggeredGridView = requireView().findViewById(R.id.gvBlog)
        listView.setAdapter(communityAdapter)
        requireView().findViewById<SwipeRefreshLayout>(R.id.refreshLayout)
            .setColorSchemeColors(ContextCompat.getColor(context!!, R.color.colorPrimary))
    }

    override fun loadData() {
        super.loadData()
        refreshData()
    }

    /**
     * Resetting the cursor before posting makes the observer treat the response as a first page
     * and replace the list rather than append to it.
     */
    private fun refreshData() {
        communityAdapter.clear()
        mLastCommunityIdx = null
        viewModel.communityLike.value = Triple(mLastCommunityIdx, 3, null)
    }

    override fun observeData() {
        super.observeData()

        viewModel.communityLikeSuccess.observe(this) {
            mHasRequestedMore = false
            if (mLastCommunityIdx == null) {
                communityAdapter.clear()
            }
            communityAdapter.addAll(it!!.like!!)
            communityAdapter.notifyDataSetChanged()

            if (!it.like.isNullOrEmpty()) {
                // For example, a first page of 10 sets the cursor to 10 and enables paging; a
                // following page of 4 moves it to 14 and disables paging.
                mLastCommunityIdx = communityAdapter.count
            }
            isLoadMore = it.like!!.size >= 10

            // The cursor is already advanced for a non-empty page, so the empty layout shows only
            // when a first page comes back empty; an empty later page leaves the list as is.
            val isNone = it.like!!.size == 0 && mLastCommunityIdx == null
            show(isNone, requireView().findViewById<LinearLayout>(R.id.noneLayout))
        }

        viewModel.refreshLoading.observe(this) {
            // isLoading follows the refresh spinner and blocks scroll-triggered requests while any
            // load is running.
            isLoading = it!!
            requireView().findViewById<SwipeRefreshLayout>(R.id.refreshLayout).isRefreshing = it
        }

        appEvent.communityDetailLike.observe(this) {
            refreshData()
        }

        viewModel.communityHeartSaveSuccess.observe(this) {
            refreshData()
        }
    }

    override fun setListener() {
        super.setListener()
        requireView().findViewById<SwipeRefreshLayout>(R.id.refreshLayout).setOnRefreshListener {
            refreshData()
        }
        requireView().findViewById<StaggeredGridView>(R.id.gvBlog)
            .setOnScrollListener(object : AbsListView.OnScrollListener {
                override fun onScroll(
                    view: AbsListView?,
                    firstVisibleItem: Int,
                    visibleItemCount: Int,
                    totalItemCount: Int
                ) {
                    if (!mHasRequestedMore) {
                        val lastInScreen = firstVisibleItem + visibleItemCount
                        // For example, 6 visible items starting at index 14 of 20 give 20, equal
                        // to the total, so the next page is requested.
                        if (lastInScreen == totalItemCount && isLoadMore && !isLoading) {
                            mHasRequestedMore = true
                            viewModel.communityLike.value = Triple(mLastCommunityIdx, 3, null)
                        }
                    }

                    // Pull-to-refresh is only enabled while the list is scrolled to the very top
                    requireView().findViewById<SwipeRefreshLayout>(R.id.refreshLayout).isEnabled =
                        firstVisibleItem == 0 && (view?.getChildAt(0)?.top ?: 0) >= 0
                }

                override fun onScrollStateChanged(view: AbsListView?, scrollState: Int) {
                }
            })

        // The heart click only sends the post id; the list reload happens in the
        // communityHeartSaveSuccess observer.
        communityAdapter.setOnHeartClickListener { postion, companyId ->
            this.position = postion
            viewModel.communityHeartSave.value = companyId
        }

        communityAdapter.setOnItemClickListener1 { communityId, postion ->
            clickPostion = postion
            CommunityDetailFragment.show(this, communityId)
        }

        communityAdapter.setOnUserClickListener {
            UserInfoFragment.show(this, it.mem_id)
        }
    }
}
