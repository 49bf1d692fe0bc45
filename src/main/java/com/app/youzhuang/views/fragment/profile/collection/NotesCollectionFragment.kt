/*
 * Shows a user's collected community notes in a two-column staggered grid and pages them through
 * CommunityViewModel. refreshData clears the adapter, resets the cursor mLastCommunityIdx and
 * posts a Triple request. The request goes to communityList when mUserID is 0 and to
 * newcommunityList otherwise. The matching success observer appends each page and moves the cursor
 * to the last item's idx. Pull-to-refresh and load-more reuse the same requests, while
 * clickPostion and position remember which item was opened or liked so later events can update or
 * remove it.
 */
package com.app.youzhuang.views.fragment.profile.collection

import android.support.core.annotations.LayoutId
import android.support.core.extensions.observe
import android.support.core.extensions.toBundle
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.app.youzhuang.R
import com.app.youzhuang.app.AppFragment
import com.app.youzhuang.extensions.show
import com.app.youzhuang.models.Community
import com.app.youzhuang.viewmodels.CommunityViewModel
import com.app.youzhuang.views.adapters.StaggeredGridAdapter
import com.app.youzhuang.views.fragment.community.community_detail.CommunityDetailFragment
import com.app.youzhuang.views.fragment.profile.UserInfoFragment
import com.scwang.smartrefresh.layout.SmartRefreshLayout

@LayoutId(R.layout.fragment_notes_collection)
class NotesCollectionFragment : AppFragment<CommunityViewModel>() {
    companion object {
        /**
         * Stores the user id in the arguments bundle through toBundle so it can be restored when
         * the fragment is recreated.
         */
        fun newInstance(mUserID: Int): NotesCollectionFragment {
            val fragment=NotesCollectionFragment()
            fragment.arguments=mUserID.toBundle()
            return fragment
        }
    }
    /**
     * Reads the id under the key java.lang.Integer, the name of Int's boxed class; the cast throws
     * if that entry is absent.
     */
    private val mUserID:Int by lazy {
        arguments?.get(Int::class.javaObjectType.name) as Int
    }
    private var isLoading = false
    private var isLoadMore = false
    var mHasRequestedMore = false
    /**
     * Paging cursor: null asks for the first page, otherwise the next page starts after this idx.
     */
    private var mLastCommunityIdx: Int? = null
    private lateinit var communityAdapter: StaggeredGridAdapter
    private var position = 0
    /**
     * Adapter index of the item opened in the detail screen; null when none is open or after a
     * refresh.
     */
    private var clickPostion: Int ?= null
    override fun initView() {
        super.initView()
        val layoutManager = StaggeredGridLayoutManager(
            2,
            StaggeredGridLayoutManager.VERTICAL
        )
        requireView().findViewById<RecyclerView>(R.id.gvBlog).layoutManager = layoutManager
        requireView().findViewById<RecyclerView>(R.id.gvBlog).itemAnimator = null
        communityAdapter = StaggeredGridAdapter(requireView().findViewById<RecyclerView>(R.id.gvBlog),appActivity)
        requireView().findViewById<RecyclerView>(R.id.gvBlog).adapter= communityAdapter
    }

    override fun loadData() {
        super.loadData()
        refreshData()
    }
    private fun refreshData(){
        communityAdapter.clear()
        clickPostion = null
        mLastCommunityIdx = null
        // An id of 0 selects communityList with a null third element; any other id selects
        // newcommunityList with the id as a string.
        if(mUserID==0){
            viewModel.communityList.value= Triple(mLastCommunityIdx,3,null)
        }else{
            viewModel.newcommunityList.value = Triple(mLastCommunityIdx,3,mUserID.toString())
        }
    }

    override fun observeData() {
        super.observeData()
        // Removes the opened item only when its idx equals the event's idx, so a shifted list
        // never loses the wrong note.
        appEvent.collectionNotesRemove.observe(this){
            if (clickPostion != null) {
                val clink = communityAdapter.mItems[clickPostion!!] as Community?
                val idxs = clink?.idx
                if (it != null) {
                    if (idxs==it.idx) {
                        communityAdapter.removeItem(clickPostion ?: 0)
                        clickPostion = null
                    }
                }
            }
        }
        // Copies is_heart and heart_cnt from the detail screen onto the opened item under the same
        // idx check.
        appEvent.communityDetailLike.observe(this){ it ->
            if (clickPostion != null) {
                val clink = communityAdapter.mItems[clickPostion!!] as Community?
                val idxs = clink?.idx
                if (it != null) {
                    if (idxs==it.idx) {
                        (communityAdapter.mItems[clickPostion!!] as Community?)?.is_heart = it.is_heart
                        (communityAdapter.mItems[clickPostion!!] as Community?)?.heart_cnt = it.heart_cnt
                        communityAdapter.notifyDataSetChanged()
                    }
                }
            }
        }
        viewModel.communityListSuccess.observe(this) {
            mHasRequestedMore = false
            // A null cursor marks a first page, so stale items are cleared before the new ones are
            // submitted.
            if (mLastCommunityIdx == null) {
                communityAdapter.clear()
            }
            communityAdapter.submit(it!!.community!!)
            communityAdapter.notifyDataSetChanged()
            // An empty page leaves the cursor unchanged.
            if (it.community?.isNotEmpty() == true) mLastCommunityIdx = it.community?.last()?.idx
            // A page of 10 or more items means more may follow; for example, a page of 7 sets this
            // to false.
            isLoadMore = it.community!!.size >= 10
            // The empty view appears only when the first page is empty; an empty later page keeps
            // it hidden because the cursor is already set.
            val isVisible = it.community!!.size == 0 && mLastCommunityIdx == null
            isVisible.show(requireView().findViewById<LinearLayout>(R.id.noneLayout))
        }
        viewModel.newcommunityListSuccess.observe(this) {
            mHasRequestedMore = false
            if (mLastCommunityIdx == null) {
                communityAdapter.clear()
            }
            communityAdapter.submit(it!!.community!!)
            communityAdapter.notifyDataSetChanged()
            if (it.community?.isNotEmpty() == true) mLastCommunityIdx = it.community?.last()?.idx
            isLoadMore = it.community!!.size >= 10
            val isVisible = it.community!!.size == 0 && mLastCommunityIdx == null
            isVisible.show(requireView().findViewById<LinearLayout>(R.id.noneLayout))
        }

        // Ends both the refresh and the load-more indicators, whichever one started the request.
        viewModel.refreshLoading.observe(this) {
            isLoading = it!!
            requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
            requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()
        }
        viewModel.communityHeartSaveSuccess.observe(this){
            // heart_cnt is a string that is adjusted by one, so "5" becomes "6" on a save and "4"
            // on an unsave, applied to the item recorded by the heart click.
            val likeCnt=(communityAdapter.mItems[position] as Community?)?.heart_cnt
            val cnt=likeCnt?.toInt()!!
            when(it!!.save_type) {
                true -> {
                    (communityAdapter.mItems[position] as Community?)?.is_heart = true
                    (communityAdapter.mItems[position] as Community?)?.heart_cnt = (cnt+1).toString()
                }
                false -> {
                    (communityAdapter.mItems[position] as Community?)?.is_heart = false
                    (communityAdapter.mItems[position] as Community?)?.heart_cnt = (cnt-1).toString()
                }
            }
            communityAdapter.notifyDataSetChanged()
        }
        appEvent.deleteCommunity.observe(this){
            // Removes by id rather than by position, so it does not depend on clickPostion.
            communityAdapter.removeItemById(it!!)
        }
    }

    override fun setListener() {
        super.setListener()
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnRefreshListener {
            refreshData()
        }
        // Reuses the current cursor, so the request continues after the last loaded idx.
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnLoadMoreListener {
            if(mUserID==0){
                viewModel.communityList.value= Triple(mLastCommunityIdx,3,null)
            }else{
                viewModel.newcommunityList.value = Triple(mLastCommunityIdx,3,mUserID.toString())
            }
        }
        // Records the position before posting the content, so the heart-save result updates the
        // same item.
        communityAdapter.setOnHeartClickListener { position, content ->
            this.position = position
            viewModel.communityHeartSave.value = content
        }
        // Keeps the position for the detail-screen event observers before opening the detail
        // screen.
        communityAdapter.setOnItemClickListener1 { id, position ->
            clickPostion = position
            CommunityDetailFragment.show(this,id) }
        communityAdapter.setOnUserClickListener {
            UserInfoFragment.show(this,it.mem_No)
        }
    }
}
