/*
 * Shows a paged list of followers or followed users, either the current user's own or another
 * user's, chosen by the Triple argument (tab, user id, sex). Resuming or pull-to-refresh clears
 * the adapter and requests page 1, the adapter's load-more requests later pages, and the observers
 * submit each returned page. Follow, unfollow and remove clicks store the row in removePostion and
 * set isFollow, and the success observers use both to update or remove that row. A search box,
 * shown only on the user's own following list, sets searchKey and isNewSearch so the next result
 * replaces the rows.
 */
package com.app.youzhuang.views.fragment.profile.follow

import android.support.core.annotations.LayoutId
import android.support.core.extensions.observe
import android.support.core.extensions.toBundle
import android.support.core.functional.Navigable
import android.text.TextUtils
import android.view.inputmethod.EditorInfo
import androidx.core.content.ContextCompat
import com.app.youzhuang.R
import com.app.youzhuang.annotations.ActionBarOptions
import com.app.youzhuang.annotations.MainBottomBarOption
import com.app.youzhuang.app.AppFragment
import com.app.youzhuang.extensions.animNavigate
import com.app.youzhuang.extensions.navigateUp
import com.app.youzhuang.extensions.show
import com.app.youzhuang.models.NewFollower
import com.app.youzhuang.viewmodels.AuthorViewModel
import com.app.youzhuang.views.adapters.NewFollowerAdapter
import com.app.youzhuang.views.fragment.profile.UserInfoFragment
import kotlinx.android.synthetic.main.fragment_new_follow.*

/**
 * 我的页 点击 新关注 列表（包括粉丝和关注）
 */
@LayoutId(R.layout.fragment_new_follow)
@ActionBarOptions(visible = false)
@MainBottomBarOption(visible = false)
class NewFollowFragment : AppFragment<AuthorViewModel>() {

    // The title depends on mTab (0 for followers, otherwise following) and on whether mUserId is
    // non-zero; another user's title takes one of two pronouns, chosen by comparing sex with a
    // fixed value.
    override fun initView() {
        super.initView()
        appActionBar.showTitle(
            if (mTab == 0) {
                if (mUserId != 0) getString(R.string.text_other_followers, if (sex == "\u7537") "他" else "她") else getString(R.string.text_my_followers)
            } else {
                if (mUserId != 0) getString(R.string.text_other_following, if (sex == "\u7537") "他" else "她") else getString(R.string.text_my_following)
            }
        )

        // The second flag is true on the following tab; the third is true when another user's list
        // is shown.
        mAdapter = NewFollowerAdapter(rvFollow, mTab == 1, mUserId != 0)

        refreshLayout.setColorSchemeColors(ContextCompat.getColor(context!!, R.color.colorPrimary))

        if (!isOther && mTab == 1) {
            layoutSearch.show()
        }
    }

    // Each resume reloads from page 1, so follow changes made on other screens show up here.
    override fun onFragmentResumed() {
        super.onFragmentResumed()
        refreshData()
    }

    override fun setListener() {
        super.setListener()

        appActionBar.setOnBackClickListener {
            navigateUp()
        }

        refreshLayout.setOnRefreshListener {
            refreshData()
        }

        // The user's own lists send the current searchKey with each page so later pages keep the
        // filter; another user's lists send that user's id instead.
        mAdapter.setOnLoadMoreListener { page: Int, _: Int ->
            if (mUserId == 0) {
                viewModel.myPageFollowList.value = Pair(page, searchKey)
            } else {
                viewModel.myPageOtherFollowList.value = Pair(page, mUserId)
            }
        }

        // 关注 or 取消关注
        mAdapter.setOnRightClickListener { postion, item ->
            removePostion = postion
            // Another user's rows carry the follow state in isFollow, own rows as status 1; a
            // followed row sends a delete request, any other row a save request.
            isFollow = if (isOther) item.isFollow else item.status == 1
            if (isFollow) {
                viewModel.deleteFollowForId.value = item.id
            } else {
                viewModel.followSaveForId.value = item.id
            }
        }

        // 删除 粉丝 or 取消关注
        mAdapter.setOnRemoveClickListener { postion, item ->
            removePostion = postion
            // Removal always goes through the delete request; the delete observer decides whether
            // the row is removed or only toggled.
            viewModel.deleteFollowForId.value = item.id
        }

        mAdapter.setOnAvatarClickListener { userId ->
            UserInfoFragment.show(this, userId)
        }
        etSearch.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                etSearch.onEditorAction(EditorInfo.IME_ACTION_DONE)

                // Every search marks a new search, so the list observer clears old rows before
                // submitting page 1. Otherwise the results would be appended to the previous
                // search.
                isNewSearch = true

                searchKey = etSearch.text.toString()

                viewModel.myPageFollowList.value = Pair(1, searchKey)

                return@setOnEditorActionListener true
            }
            return@setOnEditorActionListener false
        }

        // Does nothing when the box is already empty; otherwise it drops the filter and reloads
        // page 1, replacing the shown rows.
        btClear.setOnClickListener {
            if (TextUtils.isEmpty(etSearch.text.toString())) {
                return@setOnClickListener
            }

            searchKey = null
            isNewSearch = true
            etSearch.setText("")
            viewModel.myPageFollowList.value = Pair(1, searchKey)
        }
    }

    override fun observeData() {
        super.observeData()
        // isNewSearch is checked only here, so the rows are cleared once per search, on its first
        // result; each !! throws if that part of the response is missing.
        observe(viewModel.myPageFollowListSuccess) { response ->
            if (isNewSearch) {
                isNewSearch = false
                mAdapter.clear()
            }

            if (mTab == 0) {
                mAdapter.submit(response!!.response!!.myFollowers!!.data)
            } else {
                mAdapter.submit(response!!.response!!.myFollowing!!.data)
            }
        }

        // Rows are appended without clearing, relying on refreshData having cleared the adapter
        // before page 1.
        observe(viewModel.myPageOtherFollowListSuccess) { response ->
            if (mTab == 0) {
                mAdapter.submit(response!!.response!!.myFollowers!!.data)
            } else {
                mAdapter.submit(response!!.response!!.myFollowing!!.data)
            }
        }

        observe(viewModel.refreshLoading) {
            mAdapter.setLoading(it!!)
            refreshLayout.isRefreshing = it
        }

        // Another user's rows have their follow flag flipped; on the own list the row is removed
        // when btFollowIsShow is set, otherwise its status is flipped, e.g. status 1 → isFollow
        // true → delete succeeds → isFollow false → status 0.
        observe(viewModel.deleteFollowForIdSuccess) {
            if (isOther) {
                isFollow = !isFollow

                mAdapter.items()[removePostion].isFollow = isFollow

                mAdapter.notifyDataSetChanged()
            } else {

                if (mAdapter.btFollowIsShow) {
                    mAdapter.removeItem(removePostion)
                } else {
                    isFollow = !isFollow

                    mAdapter.items()[removePostion].status = if (isFollow) 1 else 0

                    mAdapter.notifyDataSetChanged()
                }
            }

            appCache.user = appCache.user
        }

        // Mirrors the delete case for a follow: isFollow goes from false to true and the row shows
        // it as isFollow true or status 1.
        observe(viewModel.followSaveForIdSuccess) {
            isFollow = !isFollow

            if (isOther)
                mAdapter.items()[removePostion].isFollow = isFollow
            else
                mAdapter.items()[removePostion].status = if (isFollow) 1 else 0

            mAdapter.notifyDataSetChanged()

            appCache.user = appCache.user
        }
    }

    // The cast is unchecked; because initView reads mTab and mUserId, missing arguments fail when
    // the view is first set up.
    @Suppress("UNCHECKED_CAST")
    private val args: Triple<Int, Int, String> by lazy {
        arguments?.get(Triple::class.java.name) as Triple<Int, Int, String>
    }

    private val mTab: Int by lazy { args.first }
    private val mUserId: Int by lazy { args.second }
    private val isOther: Boolean by lazy { args.second != 0 }
    private val sex: String by lazy { args.third }

    private lateinit var mAdapter: NewFollowerAdapter

    // Clearing first keeps page 1 from being appended to old rows; the own list keeps its current
    // searchKey.
    private fun refreshData() {
        mAdapter.clear()

        if (mUserId == 0) {
            viewModel.myPageFollowList.value = Pair(1, searchKey)
        } else {
            viewModel.myPageOtherFollowList.value = Pair(1, mUserId)
        }
    }

    // These fields pass state from the click listeners to the success observers, and only the most
    // recently clicked position is kept.
    var isFollow = false
    var removePostion: Int = 0
    var searchKey: String? = null
    var isNewSearch = false

    companion object {
        /**
         * @param args first: 粉丝:0 关注:1
         */
        fun show(nav: Navigable, args: Triple<Int, Int, String>) {
            // args.first is 0 for followers and 1 for following; args.second is 0 for the user's
            // own lists or another user's id.
            nav.animNavigate(R.id.newFollowFragment, args.toBundle())
        }
    }
}
