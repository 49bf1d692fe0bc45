/*
 * Shows the user's community posts in a grid, with pull-to-refresh and paged loading. Each request
 * is made by writing a Triple to viewModel.communityList, whose first element is the idx of the
 * last loaded post, or null for the first page. Results arrive through communityListSuccess and
 * are appended to the adapter, which moves that idx cursor forward. Heart saves and app-wide
 * events either patch the item at the remembered position or reload the list from the start.
 */
package com.app.youzhuang.views.fragment.profile.creation

import android.support.core.annotations.LayoutId
import android.support.core.extensions.observe
import android.widget.AbsListView
import androidx.core.content.ContextCompat
import com.app.youzhuang.R
import com.app.youzhuang.app.AppFragment
import com.app.youzhuang.extensions.show
import com.app.youzhuang.viewmodels.CommunityViewModel
import com.app.youzhuang.views.adapters.CommunityAdapter
import com.app.youzhuang.views.fragment.community.CreateCommunityFragment
import com.app.youzhuang.views.fragment.community.community_detail.CommunityDetailFragment
import kotlinx.android.synthetic.main.fragment_my_article.view.*

@LayoutId(R.layout.fragment_my_article)
class MyArticleFragment : AppFragment<CommunityViewModel>() {

    // Paging cursor. Null means the next response is a first page and replaces the adapter
    // contents.
    private var mLastCommunityIdx: Int? = null;
    // True only when the last page returned at least 10 posts. It gates scroll-triggered loads.
    private var isLoadMore: Boolean = false
    // Follows refreshLoading. While true, it blocks scroll loads and event-driven refreshes.
    private var isLoading: Boolean = false
    private lateinit var mAdapter: CommunityAdapter;
    // Index of the item last hearted or opened. Heart results and like events are applied to this
    // index.
    private var position = 0

    override fun initView() {
        super.initView()
        mAdapter = CommunityAdapter(activity!!)
        requireView().gvCommunity.adapter = mAdapter
        requireView().refreshLayout.setColorSchemeColors(ContextCompat.getColor(context!!,R.color.colorPrimary))
    }

    override fun setListener() {
        super.setListener()
        requireView().btCreate.setOnClickListener {
            CreateCommunityFragment.show(this,false to null)
        }
        requireView().gvCommunity.setOnScrollListener(object: AbsListView.OnScrollListener {
            override fun onScrollStateChanged(view: AbsListView?, scrollState: Int) {}

            override fun onScroll(view: AbsListView?, firstVisibleItem: Int, visibleItemCount: Int, totalItemCount: Int) {
                // This fires when the last row is visible. For example, 20 + 6 == 26 triggers a
                // load, and 20 + 5 < 26 does not. It can fire on every scroll callback at the
                // bottom, so the isLoading check prevents duplicate requests.
                if (firstVisibleItem + visibleItemCount == totalItemCount && isLoadMore && !isLoading) {
                    viewModel.communityList.value = Triple(mLastCommunityIdx, 1, null)
                }
                // Pull-to-refresh is only allowed while the grid is scrolled to the very top
                requireView().refreshLayout.isEnabled = firstVisibleItem == 0 && (view?.getChildAt(0)?.top ?: 0) >= 0
            }

        })
        mAdapter.setOnHeartClickListener { pos, community ->
            position = pos
            viewModel.communityHeartSave.value = community
        }
        mAdapter.setOnItemClickListener1 { community, pos ->
            position = pos
            CommunityDetailFragment.show(this,community)
        }
        requireView().refreshLayout.setOnRefreshListener {
            refreshData()
        }
    }

    override fun loadData() {
        super.loadData()
        // This is set before the first request, so events arriving before refreshLoading reports
        // are ignored.
        isLoading = true
        refreshData()
    }
    private fun refreshData() {
        mAdapter.clear()
        // Resetting the cursor makes the response be treated as page one, and the request carries
        // a null idx.
        mLastCommunityIdx = null
        viewModel.communityList.value = Triple(mLastCommunityIdx, 1, null)
    }
    override fun observeData() {
        super.observeData()
        viewModel.communityListSuccess.observe(this) { response ->
            if (mLastCommunityIdx == null) mAdapter.clear()
            val community = response!!.community!!
            mAdapter.addAll(community)
            mAdapter.notifyDataSetChanged()

            if (community.isNotEmpty()) {
                // The cursor moves only on a non-empty page, so an empty page keeps the previous
                // idx.
                mLastCommunityIdx = response.community?.last()?.idx
            }
            // A page of 10 posts keeps loading enabled, while 7 posts stops it. The empty view
            // shows only when the first page comes back empty.
            isLoadMore = community.size >= 10
            (community.isEmpty() && mLastCommunityIdx === null).show(requireView().noneLayout)
        }
        viewModel.refreshLoading.observe(this) {
            isLoading = it!!
            requireView().refreshLayout.isRefreshing = it
        }
        viewModel.communityHeartSaveSuccess.observe(this) {
            // heart_cnt is stored as a string. A missing item or count is treated as 0, then
            // save_type true adds one and false subtracts one.
            val count = mAdapter.getItem(position)?.heart_cnt?.toInt() ?: 0
            if (it!!.save_type) {
                mAdapter.getItem(position)?.is_heart = true
                mAdapter.getItem(position)?.heart_cnt = (count+1).toString()
            }else {
                mAdapter.getItem(position)?.is_heart = false
                mAdapter.getItem(position)?.heart_cnt = (count-1).toString()
            }
            mAdapter.notifyDataSetChanged()
        }
        appEvent.recommendedDetailLike.observe(this){
            // This is skipped while loading, because the adapter may have been cleared and
            // position may no longer match the same post.
            if(!isLoading) {
                mAdapter.getItem(position)?.let { community ->
                    community.is_heart = it!!.is_heart
                }
                mAdapter.getItem(position)?.let { community ->
                    community.heart_cnt = it!!.heart_cnt
                }
                mAdapter.notifyDataSetChanged()
            }
        }
        appEvent.deleteCommunity.observe(this){
            // Deleting or changing a post reloads from the first page rather than patching single
            // items.
            if (!isLoading) {
                refreshData()
            }
        }
        appEvent.refreshCommunityCollection.observe(this){
            if (!isLoading) {
                refreshData()
            }
        }
    }
}
