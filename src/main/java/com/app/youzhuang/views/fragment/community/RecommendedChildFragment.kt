/*
 * Shows a grid of community posts filtered by a keyword argument, paged through the view model
 * with the idx of the last loaded post as a cursor. Each request sets communityList to a Triple of
 * cursor, null and keyword, where the keyword becomes null when it equals the "all" text. Replies
 * on communityListSuccess replace the adapter contents when the cursor is null and append
 * otherwise. Like results, from the heart button or the detail screen, are written back to a
 * remembered adapter position. isLoading mirrors refreshLoading and blocks scroll paging and
 * event-driven refreshes.
 */
package com.app.youzhuang.views.fragment.community

import android.os.Bundle
import android.support.core.annotations.LayoutId
import android.support.core.extensions.observe
import android.widget.AbsListView
import androidx.core.content.ContextCompat
import com.app.youzhuang.R
import com.app.youzhuang.app.AppFragment
import com.app.youzhuang.extensions.show
import com.app.youzhuang.viewmodels.CommunityViewModel
import com.app.youzhuang.views.adapters.CommunityAdapter
import com.app.youzhuang.views.fragment.community.community_detail.CommunityDetailFragment
import com.app.youzhuang.views.fragment.profile.UserInfoFragment
import kotlinx.android.synthetic.main.fragment_child_recommended.*

@LayoutId(R.layout.fragment_child_recommended)
class RecommendedChildFragment : AppFragment<CommunityViewModel>() {

    // The arguments must hold a String under the String class name as key, or the cast throws on
    // first use.
    private val mKeyword: String by lazy { arguments?.get(String::class.java.name) as String }

    private var mPage: Int = 0
    private var isLoading: Boolean = false
    private var isLoadMore: Boolean = false
    // Null means the next reply starts a fresh list; otherwise it is the cursor sent for the
    // following page.
    private var mLastCommunityIdx: Int? = null

    private lateinit var communityAdapter: CommunityAdapter

    // Adapter position of the last heart click, read when the save result arrives.
    private var position = 0

    // Adapter position of the last post opened in detail, used to apply likes made there.
    private var clickPostion:Int?= null

    override fun initView() {
        super.initView()
        communityAdapter = CommunityAdapter(activity!!)
        gvBlog.setAdapter(communityAdapter)
        refreshLayout.setColorSchemeColors(ContextCompat.getColor(context!!, R.color.colorPrimary))

    }

    override fun onNewArguments(args: Bundle) {
        super.onNewArguments(args)
        viewModel.communityList.value =
            Triple(null, null, if (mKeyword == getString(R.string.text_all)) null else mKeyword)

    }

    override fun observeData() {
        super.observeData()

        viewModel.communityListSuccess.observe(this) { response ->
            if (mLastCommunityIdx == null) {
                communityAdapter.clear()
            }

            communityAdapter.addAll(response!!.community!!)
            communityAdapter.notifyDataSetChanged()

            if (response?.community != null && response.community!!.isNotEmpty()) {
                mLastCommunityIdx = response.community?.last()?.idx
            }

            // A full page of 10 or more means more may follow; a page of 7 stops scroll paging.
            isLoadMore = response!!.community!!.size >= 10

            // The empty view shows only when the first page itself is empty, since any earlier
            // item would have set the cursor.
            val isNoData = response.community!!.size == 0 && mLastCommunityIdx == null
            isNoData.show(noneLayout)
        }

        viewModel.refreshLoading.observe(this) { isRefreshing ->
            isLoading = isRefreshing!!
            refreshLayout.isRefreshing = isRefreshing
        }

        viewModel.communityHeartSaveSuccess.observe(this){ community ->

            val likeCount = communityAdapter.getItem(position)?.heart_cnt?.toInt() ?: 0
            if (community!!.save_type) {
                communityAdapter.getItem(position)?.is_heart = true
                communityAdapter.getItem(position)?.heart_cnt = (likeCount + 1).toString()
            } else {
                communityAdapter.getItem(position)?.is_heart = false
                communityAdapter.getItem(position)?.heart_cnt = (likeCount - 1).toString()
            }

            communityAdapter.notifyDataSetChanged()
        }

        appEvent.deleteCommunity.observe(this){
            communityAdapter.removeItemById(it!!)
        }

        // A post written or edited meanwhile shows in the feed: its first page is read again
        // (not while a page is loading, which already has it).
        appEvent.refreshCommunityCollection.observe(this) { if (!isLoading) refresh() }

        appEvent.recommendedDetailLike.observe(this){
            if(clickPostion !=null){
                // The idx check skips the update if the item at that position is no longer the
                // post that was opened.
                if(communityAdapter.getItem(clickPostion!!)?.idx== it?.idx){
                    communityAdapter.getItem(clickPostion!!)?.is_heart = it!!.is_heart
                    communityAdapter.getItem(clickPostion!!)?.heart_cnt = it.heart_cnt
                    communityAdapter.notifyDataSetChanged()
                }
            }
        }
    }

    override fun setListener() {
        super.setListener()

        gvBlog.setOnScrollListener(object : AbsListView.OnScrollListener {
            override fun onScrollStateChanged(absListView: AbsListView, i: Int) {}

            override fun onScroll(
                absListView: AbsListView,
                firstVisibleItem: Int,
                visibleItemCount: Int,
                totalItemCount: Int
            ) {

                // With firstVisibleItem 0, visibleItemCount 10 and totalItemCount 10, the sum
                // equals the total, so the next page is requested.
                val lastInScreen = firstVisibleItem + visibleItemCount
                if (lastInScreen > 0 && lastInScreen == totalItemCount && isLoadMore && !isLoading) {
                    viewModel.communityList.value =
                        Triple(mLastCommunityIdx, null, if (mKeyword == getString(R.string.text_all)) null else mKeyword)
                }

                // Pull-to-refresh works only while the first item is at the top.
                refreshLayout.isEnabled = firstVisibleItem == 0
            }

        })

        refreshLayout.setOnRefreshListener { refresh() }

        communityAdapter.setOnHeartClickListener { mPosition, idx ->
            position = mPosition
            viewModel.communityHeartSave.value = idx
        }

        communityAdapter.setOnItemClickListener1 { idx, position ->
            clickPostion = position
            CommunityDetailFragment.show(this, idx)
        }

        communityAdapter.setOnUserClickListener {
            UserInfoFragment.show(this, it.mem_No)
        }
    }

    // Clearing the cursor makes the reply replace the list, and setting isLoading right away stops
    // scrolling from sending a second request before refreshLoading reports.
    private fun refresh() {
        communityAdapter.clear()
        mLastCommunityIdx = null
        isLoading = true
        viewModel.communityList.value =
            Triple(mLastCommunityIdx, null, if (mKeyword == getString(R.string.text_all)) null else mKeyword)
    }
}
