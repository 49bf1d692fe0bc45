/*
 * Shows a user's showcase: a profile header, then a tab pager of ranked categories, for another
 * user or, when userID is 0, for the signed-in user. loadData requests the categories and the
 * profile. observeData answers each result, switching between an empty refresh layout and the
 * pager, and restyles the header when a background image exists. initViewPager builds a leading
 * "all" page plus one child page per category, and passes each page the same userID. Refresh
 * events clear the pages and request the categories again.
 */
package com.app.youzhuang.views.fragment.profile

import android.support.core.annotations.LayoutId
import android.support.core.extensions.addArgs
import android.support.core.extensions.call
import android.support.core.extensions.observe
import android.support.core.extensions.setMargin
import android.support.core.extensions.toBundle
import android.support.core.functional.Navigable
import android.view.View
import androidx.core.content.ContextCompat
import com.app.youzhuang.R
import com.app.youzhuang.annotations.ActionBarOptions
import com.app.youzhuang.annotations.MainBottomBarOption
import com.app.youzhuang.app.AppFragment
import com.app.youzhuang.extensions.animNavigate
import com.app.youzhuang.extensions.navigateUp
import com.app.youzhuang.extensions.setAvatarUser
import com.app.youzhuang.extensions.show
import com.app.youzhuang.extensions.hide
import com.app.youzhuang.models.RankCategory
import com.app.youzhuang.viewmodels.RankViewModel
import com.app.youzhuang.views.adapters.PageFragmentAdapter
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import kotlinx.android.synthetic.main.fragment_showcase.*

@LayoutId(R.layout.fragment_showcase)
@ActionBarOptions(visible = false)
@MainBottomBarOption(visible = false)
class ShowcaseFragment : AppFragment<RankViewModel>() {

    // 0 means the showcase of the signed-in user
    private val userID: Int by lazy { arguments?.get(Int::class.javaObjectType.name) as Int }
    // Assigned only in initViewPager, so code that can run before the first category load must
    // check isInitialized.
    private lateinit var vpRecommendedAdapter: PageFragmentAdapter

    override fun loadData() {
        super.loadData()
        viewModel.homeRankCate.call()
        // A userID of 0 is replaced by the cached user's id, which is null if no user is cached.
        viewModel.getProfileById.postValue(if (userID == 0) appCache.user?.id else userID)
    }

    override fun initView() {
        super.initView()
        // The right icon opens ShowcasePeelingFragment, so it is hidden when someone else's
        // showcase is viewed.
        if (userID != 0) {
            appActionBar.showRightIcon(false)
        }
    }

    override fun observeData() {
        super.observeData()
        viewModel.homeRankCateSuccess.observe(this) {
            // A null or empty list shows the refresh layout in place of the pager, so the user can
            // pull to try again.
            if (it.isNullOrEmpty()) {
                refreshLayout.show()
                mViewPager.hide()
            } else {
                mViewPager.show()
                refreshLayout.hide()
                initViewPager(it)
            }
        }
        viewModel.getProfileByIdSuccess.observe(this) {
            it?.userInfo?.let { user ->
                val avatarUrl = "https://api.host.example" + user.headimg_path + user.headimg_file
                ivAvatar.setAvatarUser(avatarUrl)
                tvNickName.text = user.nickname
                val photoBgUrl = "https://api.host.example" + user.bgimage_path + user.bgimage_file
                // Only the background file name is checked, so the white header styling applies
                // only when that name is non-empty.
                if (user.bgimage_file.isNotEmpty()) {
                    appActionBar.setFakeStatus(false)
                    appActionBar.setBackTint(R.color.white)
                    appActionBar.setRightImageTint(R.color.white)
                    tvNickName.setTextColor(ContextCompat.getColor(context!!, R.color.white))
                    setMargin(appActionBar)
                    photoBgLayout.foreground = ContextCompat.getDrawable(context!!, R.drawable.bg_foreground)
                    Glide.with(this)
                        .load(photoBgUrl)
                        .apply(RequestOptions())
                        .into(photoBg)
                }
            }
        }
    }

    private fun initViewPager(it: List<RankCategory>) {
        // A new adapter is built on each success, so a repeated load replaces the pages instead of
        // adding to them.
        vpRecommendedAdapter = PageFragmentAdapter(childFragmentManager)
        val allFragment = ShowcaseChildFragment(). apply {
            // The leading page gets a made-up category with id "0", so three categories give four
            // tabs.
            addArgs(Pair(userID, RankCategory("0", name = this@ShowcaseFragment.getString(R.string.text_all))).toBundle())
        }
        vpRecommendedAdapter.addFrag(allFragment, getString(R.string.text_all))
        it.forEachIndexed { _, t ->
            val fragment = ShowcaseChildFragment().apply {
                addArgs(Pair(userID, t).toBundle())
            }
            vpRecommendedAdapter.addFrag(fragment, t.name)
        }
        mViewPager.adapter = vpRecommendedAdapter
        mTabLayout.setViewPager(mViewPager)
        mTabLayout.setOverScrollMode(View.OVER_SCROLL_NEVER)
        // Keeps up to three pages on each side of the current one alive.
        mViewPager.offscreenPageLimit = 3
    }


    override fun setListener() {
        super.setListener()
        appActionBar.setOnBackClickListener {
            navigateUp()
        }
        appActionBar.setOnRightImageClickListener {
            ShowcasePeelingFragment.show(this)
        }
        // This touches vpRecommendedAdapter, which is lateinit and set only in initViewPager, so
        // the clearing is skipped if the event fires before the categories first load.
        appEvent.showRefreshSuccess.observe(this) {
            if (::vpRecommendedAdapter.isInitialized) {
                vpRecommendedAdapter.clear()
                vpRecommendedAdapter.notifyDataSetChanged()
            }
            viewModel.homeRankCate.call()
        }

        refreshLayout.setOnRefreshListener {
            viewModel.homeRankCate.call()
        }

        // Every emission ends the pull-to-refresh animation, whatever its value.
        viewModel.refreshLoading.observe(this) {
            refreshLayout.finishRefresh()
        }
    }

    companion object {
        /**
         * The userID becomes the argument that the lazy userID reads back; passing 0 opens the
         * signed-in user's showcase.
         */
        fun show(nav: Navigable, userID: Int) {
            nav.animNavigate(R.id.showcaseFragment, userID.toBundle())
        }
    }
}
