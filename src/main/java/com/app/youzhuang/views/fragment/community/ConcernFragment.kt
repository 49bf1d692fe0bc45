/*
 * Shows a paged list of posts from followed users, with pull-to-refresh and an empty-state view.
 * Paging works by cursor: each loaded page stores the idx of its last post, and writing that value
 * to viewModel.followDiary asks for the next page, while null starts from the first. Opening a
 * post records its list position, so that like, collection and comment events from the detail
 * screen can patch that row in place. The adapter is lateinit and created in initView, so
 * observeData and setListener rely on initView having run first.
 */
package com.app.youzhuang.views.fragment.community

import android.app.Activity
import android.support.core.annotations.LayoutId
import android.support.core.extensions.observe
import androidx.core.content.ContextCompat
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.app.youzhuang.R
import com.app.youzhuang.app.AppFragment
import com.app.youzhuang.extensions.hide
import com.app.youzhuang.extensions.show
import com.app.youzhuang.viewmodels.ConcernViewModel
import com.app.youzhuang.views.adapters.ConcernAdapter
import com.app.youzhuang.views.fragment.community.community_detail.CommunityDetailFragment
import com.app.youzhuang.views.fragment.profile.UserInfoFragment
import kotlinx.android.synthetic.main.fragment_concern.view.*

/**
 * 关注
 */
@LayoutId(R.layout.fragment_concern)
class ConcernFragment : AppFragment<ConcernViewModel>() {

    // Cursor for the next request: the idx of the last post received, or null to mean the first
    // page.
    private var last_comment_idx: Int? = null
    // Adapter position of the post last opened. It stays null until a post is clicked and is not
    // reset by refreshData.
    private var clickPostion:Int?= null
    private lateinit var concernAdapter: ConcernAdapter

    override fun initView() {
        super.initView()
        concernAdapter = ConcernAdapter(view!!.rvConcern,appActivity as Activity)
        (view!!.refreshLayout as SwipeRefreshLayout).setColorSchemeColors(ContextCompat.getColor(context!!,
            R.color.colorPrimary
        ))
    }

    override fun observeData() {
        super.observeData()
        // A user update whose isRefresh is true reloads the list. Otherwise the cached user's flag
        // is set to true, so the next update does reload.
        appCache.userLive.observe(this) {
            when{
                it?.isRefresh == true -> refreshData()
                else -> appCache.user?.isRefresh = true
            }
        }
        viewModel.followDiarySuccess.observe(this) {
            it?.run {
                // An empty page leaves the cursor unchanged, but the visibility check below still
                // runs.
                if (!community.isNullOrEmpty()){
                    last_comment_idx = community!!.last().idx
                    concernAdapter.submit(community)
                }
            }
            // Visibility depends on the adapter's total count, not on this page alone, so an empty
            // second page keeps the list visible.
            if (concernAdapter.itemCount == 0){
                view!!.rvConcern.hide()
                view!!.noneLayout.show()
            }else{
                view!!.rvConcern.show()
                view!!.noneLayout.hide()
            }
        }
        viewModel.refreshLoading.observe(this) {
            concernAdapter.loading = it!!
            view!!.refreshLayout.isRefreshing = it
        }

        appEvent.communityDetailLike.observe(this){
            // This guard covers events that arrive after refreshData has cleared or shortened the adapter.
            if ((clickPostion ?: 0) >= concernAdapter.mItems.size) return@observe
            // Position alone is not relied on: the row's idx must also match the event's post,
            // because the list may have changed since the click.
            if (clickPostion != null){
                if (concernAdapter.mItems[clickPostion!!].idx == it?.idx){
                    concernAdapter.mItems[clickPostion!!].is_heart =  it.is_heart
                    concernAdapter.mItems[clickPostion!!].heart_cnt =  it.heart_cnt
                    concernAdapter.notifyDataSetChanged()
                }
            }
        }
        appEvent.communityDetailCollection.observe(this){
            if ((clickPostion ?: 0) >= concernAdapter.mItems.size) return@observe
            if (clickPostion != null){
                if (concernAdapter.mItems[clickPostion!!].idx == it?.idx){
                    concernAdapter.mItems[clickPostion!!].is_store =  it.is_store
                    concernAdapter.mItems[clickPostion!!].collection_cnt =  it.collection_cnt
                    concernAdapter.notifyDataSetChanged()
                }
            }
        }
        appEvent.communityCommentSuccess.observe(this){
            if ((clickPostion ?: 0) >= concernAdapter.mItems.size) return@observe
            if (clickPostion != null){
                // In this event, first is the post idx and second is true for an added comment or
                // false for a removed one; for example, a removal lowers comment_cnt by one.
                if (concernAdapter.mItems[clickPostion!!].idx == it?.first){
                    when (it.second){
                        true -> concernAdapter.items()[clickPostion!!].comment_cnt ++
                        else -> concernAdapter.items()[clickPostion!!].comment_cnt --
                    }
                    concernAdapter.notifyDataSetChanged()
                }
            }
        }
    }

    override fun setListener() {
        super.setListener()
        view!!.refreshLayout.setOnRefreshListener { refreshData() }
        // The page and itemCount arguments are ignored, and the next page is keyed only by the
        // cursor.
        concernAdapter.setOnLoadMoreListener { page, itemCount ->
            viewModel.followDiary.value = last_comment_idx
        }
        concernAdapter.setOnItemClickListener { concern, position ->
            clickPostion = position
            CommunityDetailFragment.show(this,concern.idx)
        }
        concernAdapter.setOnAvatarClickListener {
            UserInfoFragment.show(this,it)
        }
    }

    // The cursor is reset and the adapter cleared before the request is made, so the first page is
    // not appended to old rows and the empty-state check sees only new data.
    private fun refreshData(){
        last_comment_idx = null
        concernAdapter.clear()
        viewModel.followDiary.value = last_comment_idx
    }

}
