/*
 * Lists the posts of one topic in a two-column staggered grid, requesting pages through
 * CommunityViewModel.searchForm with the topic taken from the navigation arguments.
 * Pull-to-refresh reloads page 1 and load-more asks for mPage + 1. On page 1 each searchSuccess
 * result clears the list before it is submitted. Likes made here or on the detail screen, and
 * deletions, are applied to rows in place, using the index of the last heart tap and of the last
 * opened post. The topic becomes the action bar title each time the screen resumes.
 */
package com.app.youzhuang.views.fragment.community

import android.support.core.annotations.LayoutId
import android.support.core.extensions.observe
import android.support.core.extensions.toBundle
import android.support.core.functional.Navigable
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.app.youzhuang.R
import com.app.youzhuang.annotations.ActionBarOptions
import com.app.youzhuang.annotations.MainBottomBarOption
import com.app.youzhuang.app.AppFragment
import com.app.youzhuang.extensions.animNavigate
import com.app.youzhuang.extensions.show
import com.app.youzhuang.models.Community
import com.app.youzhuang.viewmodels.CommunityViewModel
import com.app.youzhuang.views.adapters.StaggeredGridAdapter
import com.app.youzhuang.views.fragment.community.community_detail.CommunityDetailFragment
import com.app.youzhuang.views.fragment.profile.UserInfoFragment
import com.app.youzhuang.widgets.AppActionBar
import kotlinx.android.synthetic.main.fragment_search_topic.*

/**
 * The posts of one topic (a topic tag tapped on a post), page by page, with the topic as title.
 */
@LayoutId(R.layout.fragment_search_topic)
@ActionBarOptions(back = true, visible = true, visibleHome = false)
@MainBottomBarOption(visible = false)
class SearchTopicFragment : AppFragment<CommunityViewModel>() {

    // (flag, topic) as show() packs it; the callers always pass false and the screen reads the topic.
    @Suppress("UNCHECKED_CAST")
    private val mTopic: String by lazy { (arguments?.get(Pair::class.java.name) as Pair<Boolean, String>).second }

    private lateinit var mAdapter: StaggeredGridAdapter
    // Page last requested. The result observer compares it with 1 to decide whether a result
    // starts the list again.
    private var mPage = 1
    // Index of the heart clicked last, to apply its result
    private var position = 0
    // Index of the post opened last, to apply likes and removals made on its detail screen
    private var clickPostion: Int? = null

    override fun initView() {
        super.initView()
        gvBlog.layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        gvBlog.itemAnimator = null
        mAdapter = StaggeredGridAdapter(gvBlog, appActivity)
    }

    override fun onFragmentResumed() {
        super.onFragmentResumed()
        // The action bar belongs to the activity, so the title is set again every time this screen
        // resumes.
        appActivity.findViewById<AppActionBar>(R.id.appActionBar)?.showTitle(mTopic)
    }

    override fun loadData() {
        super.loadData()
        load(1)
    }

    private fun load(page: Int) {
        // Stored before the request is sent, so the result observer knows which page it is
        // receiving.
        mPage = page
        viewModel.searchForm.submit {
            this.page = page
            topic = mTopic
        }
    }

    override fun observeData() {
        super.observeData()
        viewModel.searchSuccess.observe(this) {
            if (mPage == 1) mAdapter.clear()
            // The result carries its posts in either community or data; community is used when it
            // is non-null.
            mAdapter.submit(it?.community ?: it?.data)
            // The empty view shows only when the first page has no post.
            (mAdapter.itemCount == 0).show(noneLayout)
        }
        viewModel.refreshLoading.observe(this) {
            if (it == false) {
                // Both are finished because the same loading flag ends a refresh and a load-more.
                refreshLayout.finishRefresh()
                refreshLayout.finishLoadMore()
            }
        }
        viewModel.communityHeartSaveSuccess.observe(this) {
            // If the list changed after the tap and the remembered row no longer exists, the
            // result is ignored.
            val item = mAdapter.mItems.getOrNull(position) ?: return@observe
            val count = item.heart_cnt.toIntOrNull() ?: 0
            item.is_heart = it!!.save_type
            // heart_cnt is a string here: "12" becomes "13" on a like and "11" on an unlike, and a
            // count that doesn't parse is taken as 0.
            item.heart_cnt = (if (it.save_type) count + 1 else count - 1).toString()
            mAdapter.notifyDataSetChanged()
        }
        appEvent.communityDetailLike.observe(this) {
            val item: Community = clickPostion?.let { p -> mAdapter.mItems.getOrNull(p) } ?: return@observe
            // Applied only when the row at the remembered index is still the post that was opened.
            if (item.idx == it?.idx) {
                item.is_heart = it.is_heart
                item.heart_cnt = it.heart_cnt
                mAdapter.notifyDataSetChanged()
            }
        }
        appEvent.deleteCommunity.observe(this) {
            mAdapter.removeItemById(it!!)
        }
    }

    override fun setListener() {
        super.setListener()
        refreshLayout.setOnRefreshListener { load(1) }
        refreshLayout.setOnLoadMoreListener { load(mPage + 1) }
        // The lambda parameter position shadows the field, hence this.position.
        mAdapter.setOnHeartClickListener { position, communityId ->
            this.position = position
            viewModel.communityHeartSave.value = communityId
        }
        mAdapter.setOnItemClickListener1 { communityId, position ->
            clickPostion = position
            CommunityDetailFragment.show(this, communityId)
        }
        mAdapter.setOnUserClickListener {
            UserInfoFragment.show(this, it.mem_No)
        }
    }

    companion object {
        fun show(nav: Navigable, args: Pair<Boolean, String>) {
            // mTopic reads these arguments back under the Pair class name as key and casts them to
            // Pair<Boolean, String>.
            nav.animNavigate(R.id.searchTopicFragment, args.toBundle())
        }
    }
}
