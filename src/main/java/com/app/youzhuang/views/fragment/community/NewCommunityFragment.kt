/*
 * Shows one user's community posts in a two-column staggered grid, with pull-to-refresh and
 * load-more paging. Each request posts a pair of the last seen idx (null for the first page) and
 * the user id to communityUserList. The success observer either replaces or appends items,
 * depending on that cursor. A heart click records the item position before posting to
 * communityHeartSave, so the save result can update that item. Opening a post records its
 * position, so a like change reported later through communityDetailLike is copied back onto the
 * grid item.
 */
package com.app.youzhuang.views.fragment.community

import android.support.core.annotations.LayoutId
import android.support.core.extensions.observe
import android.support.core.extensions.toBundle

import androidx.recyclerview.widget.StaggeredGridLayoutManager

import com.app.youzhuang.R
import com.app.youzhuang.annotations.ActionBarOptions
import com.app.youzhuang.annotations.MainBottomBarOption
import com.app.youzhuang.app.AppFragment
import com.app.youzhuang.extensions.show
import com.app.youzhuang.models.Community
import com.app.youzhuang.viewmodels.CommunityViewModel
import com.app.youzhuang.views.adapters.StaggeredGridAdapter
import com.app.youzhuang.views.fragment.community.community_detail.CommunityDetailFragment
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

import kotlinx.android.synthetic.main.fragment_user_community.view.*

@LayoutId(R.layout.fragment_user_community)
@ActionBarOptions(
    visible = false
)
@MainBottomBarOption(visible = false)
class NewCommunityFragment : AppFragment<CommunityViewModel>() {

    // Read from the bundle built by newInstance; the cast throws if the fragment was created
    // without that argument.
    private val mUserID: Int by lazy {
        arguments?.get(Int::class.javaObjectType.name) as Int
    }

    lateinit var communityAdapter: StaggeredGridAdapter
    // Paging cursor: null makes the next response replace the list, otherwise it holds the idx of
    // the last item received.
    private var mLastCommunityIdx: Int? = null
    private var isLoadMore = false
    private var isLoading = false
    private var clickPostion: Int? = null
    private var position = 0  // 현재 좋아요 선택한 아이템 포지션

    // Mirrors the items submitted to the adapter and decides whether the empty-state layout is
    // shown.
    private var list: MutableList<Community>? = null

    override fun initView() {
        super.initView()

        val layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)

        requireView().gvBlog.layoutManager = layoutManager
        requireView().gvBlog.itemAnimator = null
        communityAdapter = StaggeredGridAdapter(requireView().gvBlog, appActivity)
        requireView().gvBlog.adapter = communityAdapter

        list = arrayListOf()
    }

    override fun loadData() {
        super.loadData()
        isLoading = true

        // The null cursor makes the first response clear any existing items.
        viewModel.communityUserList.value = null to mUserID
    }

    override fun observeData() {
        super.observeData()
        // 커뮤니티 내역 목록 조회
        viewModel.communityUserListSuccess.observe(this) {

            // Example: a refresh resets the cursor, so 10 returned items replace everything; the
            // next load-more sends the 10th item's idx and its items are appended.
            if (mLastCommunityIdx == null) {
                list?.clear()
                communityAdapter.clear()
            }

            list?.addAll(it!!.community!!)
            communityAdapter.submit(it!!.community!!)
            communityAdapter.notifyDataSetChanged()

            // An empty page leaves the cursor unchanged, so a further load-more asks for the same
            // position again.
            if (!it.community.isNullOrEmpty()){
                mLastCommunityIdx = it.community?.last()?.idx
            }

            // Fewer than 10 items, for example 7, marks the last page.
            isLoadMore = it.community!!.size >= 10

            (list?.size == 0).show(requireView().noneLayout)
        }

        // Both the refresh and the load-more indicators are stopped whenever the loading state
        // arrives.
        viewModel.refreshLoading.observe(this) {
            isLoading = it!!
            requireView().refreshLayout.finishRefresh()
            requireView().refreshLayout.finishLoadMore()
        }

        // 좋아요 조회 및 등록
        viewModel.communityHeartSaveSuccess.observe(this) {

            // heart_cnt is a string; "5" becomes "6" when save_type is true and "4" when false. A
            // null or non-numeric count throws.
            val originHeartCnt = communityAdapter.mItems[position]?.heart_cnt?.toInt()!!

            if (it!!.save_type) {
                communityAdapter.mItems[position]?.is_heart = true
                communityAdapter.mItems[position]?.heart_cnt = (originHeartCnt + 1).toString()
            } else {
                communityAdapter.mItems[position]?.is_heart = false
                communityAdapter.mItems[position]?.heart_cnt = (originHeartCnt - 1).toString()
            }
            communityAdapter.notifyDataSetChanged()
        }

        // 좋아요 버튼 유지 처리
        appEvent.communityDetailLike.observe(this) {
            // The bounds check and idx match keep the event from landing on a different post if
            // the list changed after the click.
            if (clickPostion != null && clickPostion!! < communityAdapter.mItems.size) {
                if (it != null && communityAdapter.mItems[clickPostion!!]?.idx!! == it.idx) {
                    communityAdapter.mItems[clickPostion!!]?.is_heart = it.is_heart
                    communityAdapter.mItems[clickPostion!!]?.heart_cnt = it.heart_cnt
                    communityAdapter.notifyDataSetChanged()
                }
            }
        }
    }

    override fun setListener() {
        super.setListener()
        requireView().refreshLayout.setOnRefreshListener(object:OnRefreshListener{
            override fun onRefresh(it:RefreshLayout){
                // Resetting the cursor makes the response replace the list.
                mLastCommunityIdx = null
                viewModel.communityUserList.value =
                    mLastCommunityIdx to mUserID
            }
        })

        requireView().refreshLayout.setOnLoadMoreListener(object:OnLoadMoreListener{
            override fun onLoadMore(it:RefreshLayout){
                // Sends the current cursor, so the response is appended.
                viewModel.communityUserList.value =
                    mLastCommunityIdx to mUserID
            }
        })

        // 커뮤니티 좋아요
        communityAdapter.setOnHeartClickListener { it, i ->
            position = it
            // The position is stored before the request because the save result carries no
            // position of its own.
            viewModel.communityHeartSave.value = i
        }

        communityAdapter.setOnItemClickListener1 { it, i ->
            clickPostion = i
            CommunityDetailFragment.show(this, it)
        }
    }

    companion object {
        fun newInstance(mUserID: Int) = NewCommunityFragment().apply {
            arguments = mUserID.toBundle()
        }
    }
}
