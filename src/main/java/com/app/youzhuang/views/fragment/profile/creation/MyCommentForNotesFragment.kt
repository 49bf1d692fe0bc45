/*
 * Shows the comments returned by getMyNotesReview in a refreshable, paged list, lets the user
 * delete one, and keeps rows in step with changes made on the detail screen. Refreshes and later
 * pages are both requested by writing an offset into getMyNotesReview, and each result is
 * submitted to the adapter. A remembered tapped position lets app-wide like, collection and
 * comment events patch or reload that row. mPosition holds the row waiting for deletion until the
 * removal success arrives.
 */
package com.app.youzhuang.views.fragment.profile.creation

import android.support.core.annotations.LayoutId
import android.support.core.extensions.observe
import androidx.core.content.ContextCompat
import com.app.youzhuang.R
import com.app.youzhuang.app.AppFragment
import com.app.youzhuang.extensions.show
import com.app.youzhuang.models.Review
import com.app.youzhuang.viewmodels.ProductViewModel
import com.app.youzhuang.views.activity.LoginActivity
import com.app.youzhuang.views.adapters.MyCommentNotesAdapter
import com.app.youzhuang.views.dialogs.DeleteDialog
import com.app.youzhuang.views.fragment.community.community_detail.CommunityDetailFragment
import com.app.youzhuang.views.fragment.profile.UserInfoFragment
import com.app.youzhuang.widgets.DividerItemDecorator
import kotlinx.android.synthetic.main.fragment_my_comment_for_notes.*

@LayoutId(R.layout.fragment_my_comment_for_notes)
class MyCommentForNotesFragment: AppFragment<ProductViewModel>() {

    // Built on first use, so the fragment must be attached to a context when the first delete is
    // offered; the same dialog is reused for every delete.
    private val deleteDialog by lazy { DeleteDialog(context!!) }

    // Assigned in initView; setListener and observeData dereference it, so they must run after
    // initView or the lateinit read throws.
    private lateinit var mAdapter: MyCommentNotesAdapter

    private var clickPostion: Int? = null

    // Row to drop from the adapter once notesRemoveReviewSuccess arrives; item taps also overwrite
    // it.
    var mPosition: Int = 0

    override fun initView() {
        super.initView()

        mAdapter = MyCommentNotesAdapter(rvComment)
        
        val decoration = DividerItemDecorator(ContextCompat.getDrawable(context!!, R.drawable.divider)!!)
        rvComment.addItemDecoration(decoration)
        refreshLayout.setColorSchemeColors(ContextCompat.getColor(context!!, R.color.colorPrimary))

    }

    override fun loadData() {
        super.loadData()

        refreshData()
    }

    override fun observeData() {
        super.observeData()

        viewModel.getMyNotesReviewSuccess.observe(this) {

            // With no cached user, the string "none" is passed as the username.
            mAdapter.submit(it!!.comment, appCache.user?.username ?: "none")
            // The empty-state layout is visible only while the adapter holds no items after a
            // submit.
            show(mAdapter.itemCount == 0, noneLayout)
        }

        viewModel.refreshLoading.observe(this) {

            refreshLayout.isRefreshing = it!!
            mAdapter.setLoading(it)
        }

        //删除评论成功
        viewModel.notesRemoveReviewSuccess.observe(this) {
            appInfoDialog.showWithMessage(R.string.text_delete_success)
            mAdapter.removeItem(mPosition)
            clickPostion = null
        }

        //同步收藏数据
        appEvent.communityDetailCollection.observe(this) {
            if (clickPostion != null) {
                // The event is matched by community_idx, not position, so an event for a different
                // note leaves the remembered row untouched.
                val community_idx = mAdapter.mItems[clickPostion!!].community_idx
                if (it != null && community_idx == it.idx) {
                    mAdapter.mItems[clickPostion!!].is_store = it.is_store
                    mAdapter.mItems[clickPostion!!].collection_cnt =
                        it.collection_cnt.toInt()
                    mAdapter.notifyDataSetChanged()
                }
            }
        }

        //同步喜欢数据
        appEvent.communityDetailLike.observe(this) {
            if (clickPostion != null) {
                val community_idx = (mAdapter.mItems[clickPostion!!] as Review?)?.community_idx
                if (it != null && community_idx == it.idx) {
                    (mAdapter.mItems[clickPostion!!] as Review?)?.is_heart = it.is_heart
                    (mAdapter.mItems[clickPostion!!] as Review?)?.heart_cnt =
                        it.heart_cnt.toInt()
                    mAdapter.notifyDataSetChanged()
                }
            }
        }

        //同步评论数据
        appEvent.communityCommentSuccess.observe(this) {
            if (clickPostion != null) {
                val community_idx = mAdapter.mItems[clickPostion!!].community_idx
                // it.first is compared with the note id, and a match reloads the whole list from
                // offset 0 instead of patching the row.
                if (it != null && community_idx == it.first) {
                    refreshData()
                }
            }
        }

    }

    override fun setListener() {
        super.setListener()

        refreshLayout.setOnRefreshListener { refreshData() }

        // Each page maps to an offset of 10 rows: page 1 requests 0, page 3 requests 20.
        mAdapter.setOnLoadMoreListener { page, _ ->
            viewModel.getMyNotesReview.value = (page - 1) * 10
        }


        mAdapter.setOnMoreClickListener { pos, item ->
            deleteDialog.show(R.string.text_delete_a_comment) {
                // The position is stored only when the user confirms, so cancelling the dialog
                // keeps the earlier value.
                mPosition = pos
                viewModel.notesRemoveReview.value = item.idx
            }
        }

        //跳转到详情
        mAdapter.setOnItemClickListener { pos, item ->

            mPosition = pos
            // Remembered so that like, collection and comment events coming back from the detail
            // screen update this row; it is cleared when the list is reloaded or a row is removed.
            clickPostion = pos
            // Without a cached user a login screen opens instead of the detail, even though the
            // tapped position was already remembered.
            if (appCache.user == null) {
                LoginActivity.showClose(this)
            } else {
                CommunityDetailFragment.show(this, item.community_idx)
            }

        }

        mAdapter.setOnAvatarClickListener {
            UserInfoFragment.show(this, it)
        }
    }

    private fun refreshData() {
        // The list is emptied first so the offset-0 result replaces it, and the remembered
        // position is dropped because old positions no longer match the reloaded rows.
        mAdapter.clear()
        clickPostion = null
        viewModel.getMyNotesReview.value = 0
    }

}
