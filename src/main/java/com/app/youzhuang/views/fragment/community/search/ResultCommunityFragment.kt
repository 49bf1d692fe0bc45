/*
 * Shows community posts matching a keyword in a two-column staggered grid, requesting pages by
 * setting the view model's searchCommunityList to a keyword and offset pair and rendering whatever
 * arrives on searchCommunityListSuccess. A null offset starts a fresh search, while load-more
 * sends the adapter's current item count. The fields clickPostion and position remember which grid
 * item was opened or hearted, so later heart results and app events can patch that item in place.
 * mAdapter is lateinit, so initView has to run before refreshData, search or any listener touches
 * it.
 */
package com.app.youzhuang.views.fragment.community.search

import android.support.core.annotations.LayoutId
import android.support.core.extensions.argument
import android.support.core.extensions.observe
import android.support.core.extensions.toBundle
import android.text.TextUtils
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.app.youzhuang.R
import com.app.youzhuang.annotations.ActionBarOptions
import com.app.youzhuang.annotations.MainBottomBarOption
import com.app.youzhuang.app.AppFragment
import com.app.youzhuang.extensions.hide
import com.app.youzhuang.extensions.show
import com.app.youzhuang.models.Community
import com.app.youzhuang.viewmodels.CommunityViewModel
import com.app.youzhuang.views.adapters.StaggeredGridAdapter
import com.app.youzhuang.views.fragment.community.community_detail.CommunityDetailFragment
import com.app.youzhuang.views.fragment.profile.UserInfoFragment
import kotlinx.android.synthetic.main.fragment_result_community.*

@LayoutId(R.layout.fragment_result_community)
@ActionBarOptions(visible = false)
@MainBottomBarOption(visible = false)
class ResultCommunityFragment : AppFragment<CommunityViewModel>() {

    // Index of the item last opened in detail; it stays null until an item is clicked, and the
    // detail events below compare against it.
    private var clickPostion: Int? = null

    private lateinit var mAdapter: StaggeredGridAdapter

    // Index of the item whose heart was tapped, read when the heart save reply arrives.
    private var position: Int = 0

    private val mKeyword: String by argument()

    // Starts as the mKeyword argument and is replaced by search(); an empty value skips the
    // history update.
    var searchKey: String = ""

    override fun initView() {
        super.initView()

        searchKey = mKeyword
        val layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        gvBlog.layoutManager = layoutManager
        gvBlog.itemAnimator = null

        mAdapter = StaggeredGridAdapter(gvBlog, appActivity)
        gvBlog.adapter = mAdapter
    }

    override fun loadData() {
        super.loadData()
        refreshData()
    }

    private fun refreshData() {
        mAdapter.clear()
        // The null offset asks for the first page after the adapter has been emptied.
        viewModel.searchCommunityList.value = searchKey to null
    }

    override fun observeData() {
        super.observeData()

        viewModel.searchCommunityListSuccess.observe(this) {
            it?.let { mAdapter.submit(it) }

            if (it != null) {
                // The placeholder shows only when the reply is empty and nothing is loaded yet, so
                // an empty load-more page keeps earlier results visible.
                if (it.isEmpty() && mAdapter.itemCount == 0) {
                    noneLayout.show()
                } else {
                    noneLayout.hide()
                }
            } else {
                noneLayout.hide()
            }

            // Moves the keyword to the front without duplicates; for example [a, b, c] searched
            // with b becomes [b, a, c], and an eleventh entry drops the last one.
            if (searchKey.isNotEmpty()) {
                val list = appCache.searchHistoryList.toMutableList()
                if (list.contains(searchKey)) {
                    list.remove(searchKey)
                }
                list.add(0, searchKey)
                if (list.size > 10) {
                    list.removeAt(list.size - 1)
                }
                appCache.searchHistoryList = list
            }
        }

        viewModel.communityHeartSaveSuccess.observe(this) {
            // The count is read before the change, so a heart_cnt of "5" becomes "6" on save and
            // "4" on unsave.
            val count = (mAdapter.mItems[position] as Community?)?.heart_cnt?.toInt()!!
            if (it!!.save_type) {
                (mAdapter.mItems[position] as Community?)?.is_heart = true
                (mAdapter.mItems[position] as Community?)?.heart_cnt = (count + 1).toString()
            } else {
                (mAdapter.mItems[position] as Community?)?.is_heart = false
                (mAdapter.mItems[position] as Community?)?.heart_cnt = (count - 1).toString()
            }
            mAdapter.notifyDataSetChanged()
        }

        viewModel.refreshLoading.observe(this) { refreshLayout.finishRefresh(); refreshLayout.finishLoadMore(); }

        appEvent.collectionNotesRemove.observe(this) {
            // The bounds check guards against the list having shrunk since the item was opened,
            // and the idx comparison confirms it is still the same post.
            if (clickPostion != null && clickPostion!! < mAdapter.mItems.size) {
                if ((mAdapter.mItems[clickPostion!!] as Community?)?.idx == it?.idx) {
                    mAdapter.removeItem(clickPostion ?: 0)
                }
            }
        }
        appEvent.communityDetailLike.observe(this) {
            if (clickPostion != null && clickPostion!! < mAdapter.mItems.size) {
                if ((mAdapter.mItems[clickPostion!!] as Community?)?.idx == it?.idx) {
                    (mAdapter.mItems[clickPostion!!] as Community?)?.is_heart = it!!.is_heart
                    (mAdapter.mItems[clickPostion!!] as Community?)?.heart_cnt = it.heart_cnt
                    mAdapter.notifyDataSetChanged()
                }
            }
        }
        appEvent.deleteCommunity.observe(this) {
            // Removal goes by id because the deleted post's position is not tracked.
            mAdapter.removeItemById(it!!)
        }
    }

    override fun setListener() {
        super.setListener()
        refreshLayout.setOnRefreshListener {
            refreshData()
        }
        refreshLayout.setOnLoadMoreListener {
            // The offset is the number of items already shown, so with 20 loaded the next request
            // starts at 20.
            viewModel.searchCommunityList.value = searchKey to mAdapter.itemCount.toString()
        }

        mAdapter.setOnHeartClickListener { i, i2 ->
            position = i
            viewModel.communityHeartSave.value = i2
        }

        // The second lambda argument is stored as clickPostion and the first is passed to
        // CommunityDetailFragment.show.
        mAdapter.setOnItemClickListener1 { position, item ->
            clickPostion = item
            CommunityDetailFragment.show(this, position)
        }

        mAdapter.setOnUserClickListener {
            UserInfoFragment.show(this, it.mem_No)
        }
    }

    // A null text is stored as an empty key, and an empty key shows the placeholder without
    // sending a request.
    fun search(text: String?) {
        mAdapter.clear()
        if (text == null) {
            searchKey = ""
        } else {
            searchKey = text
        }
        if (TextUtils.isEmpty(text)) {
            noneLayout.show()
            return
        }

        viewModel.searchCommunityList.value = searchKey to null
    }

    companion object {
        fun newInstance(it: String): ResultCommunityFragment {
            return ResultCommunityFragment().apply {
                // The keyword is bundled so that the mKeyword argument delegate can read it back.
                arguments = it.toBundle()
            }
        }
    }
}
