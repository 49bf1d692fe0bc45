/*
 * Shows a user's profile screen: a collapsing header with avatar, cover, nickname and counters,
 * above a three-page pager of notes, collections and showcase. initView reads the target user id
 * and jump flag from the arguments before building the pager, because every page is created with
 * mUserID. loadData sets the view model's request LiveData, and observeData fills the views from
 * the matching success LiveData. Follow and unfollow results flip isFollow and reload the profile.
 * Image views carry their URL in their tag so a tap can open it in a zoom dialog.
 */
package com.app.youzhuang.views.fragment.profile

import android.graphics.Color
import android.os.Build
import android.support.core.annotations.LayoutId
import android.support.core.extensions.observe
import android.support.core.extensions.call
import android.support.core.extensions.setMargin
import android.support.core.extensions.toBundle
import android.support.core.extensions.toWFormat
import android.support.core.functional.Navigable
import android.text.TextUtils
import android.view.View

import androidx.annotation.RequiresApi
import androidx.core.content.ContextCompat

import com.app.youzhuang.R
import com.app.youzhuang.annotations.ActionBarOptions
import com.app.youzhuang.annotations.MainBottomBarOption
import com.app.youzhuang.app.AppFragment
import com.app.youzhuang.extensions.animNavigate
import com.app.youzhuang.extensions.formatNumber
import com.app.youzhuang.extensions.hide
import com.app.youzhuang.extensions.navigate
import com.app.youzhuang.extensions.navigateUp
import com.app.youzhuang.extensions.setAvatarUser
import com.app.youzhuang.extensions.show
import com.app.youzhuang.viewmodels.AuthorViewModel
import com.app.youzhuang.views.adapters.NewInfoAdapter
import com.app.youzhuang.views.adapters.PageFragmentAdapter
import com.app.youzhuang.views.dialogs.TouchImageDialog
import com.app.youzhuang.views.fragment.community.NewCommunityFragment
import com.app.youzhuang.views.fragment.profile.collection.NotesCollectionFragment
import com.app.youzhuang.views.fragment.profile.follow.NewFollowFragment
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.google.android.material.appbar.AppBarLayout

import kotlinx.android.synthetic.main.fragment_user_info.*

@LayoutId(R.layout.fragment_user_info)
@MainBottomBarOption(visible = false)
@ActionBarOptions(visible = false)
class UserInfoFragment : AppFragment<AuthorViewModel>() {
    private var isFollow: Boolean = false
    private lateinit var vpAdapter: PageFragmentAdapter
    var mUserID: Int = 0
    var isJumpCase: Boolean = false
    // Starts as (0, false); initView replaces it once the arguments are read.
    var pair: Pair<Int, Boolean> = Pair<Int, Boolean>(mUserID, isJumpCase)
    private lateinit var infoAdapter: NewInfoAdapter
    private var sex: String? = null

    override fun initView() {
        super.initView()
        setMargin(topLayout)
        setMargin(infoLayout)
        // The arguments are looked up under the Pair class name; with no such entry the fallback
        // is built from the current defaults, (0, false).
        pair = arguments?.getSerializable(Pair::class.java.name) as? Pair<Int, Boolean>
            ?: Pair<Int, Boolean>(mUserID, isJumpCase)
        // Only a true jump flag takes the id from the pair. Otherwise the id comes from the Int
        // entry, so show(nav, 42) ends with mUserID 42 and isJumpCase false, and a missing bundle
        // gives 0.
        if (pair.second) {
            mUserID = pair.first
            isJumpCase = pair.second
        } else {
            mUserID = arguments?.getInt(Int::class.javaObjectType.name) ?: 0
            pair = Pair<Int, Boolean>(mUserID, isJumpCase)
        }

        var user = appCache.user

        if (user != null) {
            // On one's own profile both follow buttons are hidden, the header one and the compact
            // toolbar one.
            if (mUserID == user.id) {
                hide(tvFollowing)
                hide(tvFollowing1)
            }
        }

        // The info adapter is created here, before any profile result can call submitList on it.
        infoAdapter = NewInfoAdapter(rvInfo)
        initViewPager()

        // Collapse fraction: verticalOffset -150 with totalScrollRange 300 gives 0.5, so the
        // toolbar gets half of the colour's alpha. The visibility checks mean the compact avatar,
        // name and follow button only change state when the halfway point is crossed, not on every
        // scroll step.
        appBarLayout.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { appBarLayout, verticalOffset ->
            val verticalOffsetInList = Math.abs(verticalOffset * 1.0f)
            val distanceOffset: Float = verticalOffsetInList / appBarLayout.totalScrollRange
            toolbar.setBackgroundColor(
                changeAlpha(
                    ContextCompat.getColor(context!!, R.color.bittersweet),
                    distanceOffset
                )
            )
            if (distanceOffset > 0.5f && ivAvatar1.visibility == View.GONE) {
                show(ivAvatar1)
                show(tvNickName1)
                show(tvFollowing1)
            } else if (distanceOffset <= 0.5f && ivAvatar1.visibility == View.VISIBLE) {
                hide(ivAvatar1)
                hide(tvNickName1)
                hide(tvFollowing1)
            }
        })
    }

    // Page order sets the indexes: 0 notes, 1 collection, 2 showcase; the jump flag relies on the
    // showcase being index 2.
    private fun initViewPager() {
        vpAdapter = PageFragmentAdapter(childFragmentManager)
        vpAdapter.addFrag(
            NewCommunityFragment.newInstance(mUserID),
            getString(R.string.text_notes)
        )
        vpAdapter.addFrag(
            NotesCollectionFragment.newInstance(mUserID),
            getString(R.string.text_my_collection)
        )
        vpAdapter.addFrag(
            ShowcaseOthersFragment.newInstance(mUserID),
            "美妆柜"
        )
        mViewPager.adapter = vpAdapter

        mTabLayout.setViewPager(mViewPager)//之前初始化viewPager，这里直接传viewPager就行。
        mTabLayout.setOverScrollMode(View.OVER_SCROLL_NEVER)
        // A limit of 3 keeps all three pages alive while swiping.
        mViewPager.offscreenPageLimit = 3
        if (isJumpCase) {
            mViewPager.currentItem = 2
        }

    }

    // Keeps red, green and blue and scales only the alpha; an alpha of 255 with fraction 0.5 gives
    // 127, because toInt truncates 127.5.
    fun changeAlpha(color: Int, fraction: Float): Int {
        val red = Color.red(color)
        val green = Color.green(color)
        val blue = Color.blue(color)
        val alpha = (Color.alpha(color) * fraction).toInt()

        return Color.argb(alpha, red, green, blue)
    }

    override fun onFragmentShownAgain() {
        super.onFragmentShownAgain()
        // Back from a follow list or a post where someone was followed or unfollowed: the counts
        // and the follow button show it.
        viewModel.getProfileById.value = mUserID
    }

    // Starts both requests: the profile, which fills the header, and the character, which supplies
    // the rank badge and the avatar frame.
    override fun loadData() {
        super.loadData()
        viewModel.getProfileById.postValue(mUserID)
        viewModel.getCharacter.value = mUserID
    }

    override fun observeData() {
        super.observeData()
        // A null result leaves the badge and frame as they were.
        viewModel.getCharacterSuccess.observe(this) {
            if (it != null) {
                val rankImgPath: String = "https://api.cosmetics.example" + it.rank_imgpath + it.rank_file
                Glide.with(this).load(rankImgPath)
                    .apply(RequestOptions())
                    .into(ivCharacter)
                val frameImgPath: String = "https://api.cosmetics.example" + it.frame_imgpath + it.frame_file
                Glide.with(this).load(frameImgPath)
                        .apply(RequestOptions())
                    .into(ivAvatarBorder)
            }

        }
        viewModel.getProfileByIdSuccess.observe(this) {
            it?.let {
                it.userInfo?.let {
                    val headImgPath: String =
                        "https://api.cosmetics.example" + it.headimg_path + it.headimg_file
                    val tmpCover: String =
                        "https://api.cosmetics.example" + it.bgimage_path + it.bgimage_file
                    // The tag is set only when a file name exists, so the tap listeners open the
                    // zoom dialog only for real images; the avatar itself is still loaded in
                    // either case.
                    if ((it.headimg_file?.length ?: 0) > 0) {
                        ivAvatar.tag = headImgPath
                        ivAvatar1.tag = headImgPath
                    }
                    ivAvatar.setAvatarUser(headImgPath)
                    ivAvatar1.setAvatarUser(headImgPath)
                    if ((it.bgimage_file?.length ?: 0) > 0) {
                        Glide.with(this).load(tmpCover).apply(
                            RequestOptions()
                        )
                            .into(photoBg)
                        photoBg.tag = tmpCover
                    }
                    sex = it.userInfoSex
                    tvNickName.text = it.nickname
                    tvNickName1.text = it.nickname
                    // An empty hit count leaves the view as it was; nothing here hides it again.
                    if (!TextUtils.isEmpty(it.hit_cnt)) {
                        show(tvHitCnt)
                        tvHitCnt.setText(it.hit_cnt + "人看过")
                    }
                    infoAdapter.submitList(it.skin_type)
                    tvIntro.setText(it.profile)
                    // A follow value of 1 means the current user already follows this profile; any
                    // other value shows the follow label.
                    isFollow = it.follow == 1
                    showButtonFollow(isFollow)
                }
            }
            // These counters are set even when userInfo is null.
            tvFollowingPeopleNumber.setText(it!!.followingCount.toWFormat())
            tvFollowPeopleNumber.setText(it!!.followerCount.toWFormat())
            tvPoint.setText(it.review.formatNumber() + "种产品")
        }
        // A profile-refresh event from elsewhere in the app re-runs the profile request here.
        appEvent.refreshProfile.observe(this) {
            viewModel.getProfileById.call()
        }
        // The button flips at once, before the reloaded profile arrives with the server's follow
        // value.
        viewModel.followSaveForIdSuccess.observe(this) {
            isFollow = !isFollow
            showButtonFollow(isFollow)
            // The profile is reloaded so the follower count shows the server's value in its
            // display format.
            viewModel.getProfileById.value = mUserID
        }
        viewModel.deleteFollowForIdSuccess.observe(this) {
            isFollow = !isFollow
            showButtonFollow(isFollow)
            viewModel.getProfileById.value = mUserID
        }
    }

    @RequiresApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    override fun setListener() {
        super.setListener()
        ivCharacter.setOnClickListener {
            // Taps are ignored while the id is 0, meaning no user was passed.
            if (mUserID == 0) return@setOnClickListener
            LevelThatFragment.show(this, mUserID to tvNickName.text.toString())
        }
        abBack.setOnClickListener { navigateUp() }
        // Both follow buttons share one rule: if already following, the tap unfollows; otherwise
        // it follows.
        tvFollowing.setOnClickListener {
            if (isFollow) viewModel.deleteFollowForId.value = mUserID
            else viewModel.followSaveForId.value = mUserID
        }
        tvFollowing1.setOnClickListener {
            if (isFollow) viewModel.deleteFollowForId.value = mUserID
            else viewModel.followSaveForId.value = mUserID
        }
        // The tag holds the full image URL set in observeData; a view without a tag does nothing
        // on tap.
        ivAvatar.setOnClickListener {
            if (it.tag?.toString()?.isNotEmpty() == true) {
                TouchImageDialog(context!!, it.tag!!.toString()).show()
            }
        }
        ivAvatar1.setOnClickListener {
            if (it.tag?.toString()?.isNotEmpty() == true) {
                TouchImageDialog(context!!, it.tag!!.toString()).show()
            }
        }
        photoBg.setOnClickListener {
            if (it.tag?.toString()?.isNotEmpty() == true) {
                TouchImageDialog(context!!, it.tag!!.toString()).show()
            }
        }
        // The first Triple value picks the list, 1 for following and 0 for followers; an unknown
        // sex is passed as an empty string.
        followingLayout.setOnClickListener { NewFollowFragment.show(this, Triple(1, mUserID, sex ?: "")) }
        followerLayout.setOnClickListener { NewFollowFragment.show(this, Triple(0, mUserID, sex ?: "")) }
        // One's own showcase is opened with 0, which offers its background skins.
        pointLayout.setOnClickListener { ShowcaseFragment.show(this, if (mUserID == appCache.user?.id) 0 else mUserID) }
    }

    // Also stores the state in isFollow, so the label and the next tap's action always agree; when
    // following, both buttons show text_hang_up.
    private fun showButtonFollow(boolean: Boolean) {
        isFollow = boolean
        tvFollowing.text = getString(if (boolean) R.string.text_hang_up else R.string.text_follow)
        tvFollowing1.text = getString(if (!boolean) R.string.text_follow else R.string.text_hang_up)
    }

    // Two entry points: show with a bare id navigates with animation and is read through the Int
    // entry; show with a pair whose second value is true opens the showcase tab directly.
    companion object {
        fun show(nav: Navigable, userID: Int) = nav.animNavigate(
            R.id.userInfoFragment,
            userID.toBundle()
        )

        fun show(nav: Navigable, pair: Pair<Int, Boolean>) = nav.navigate(
            R.id.userInfoFragment,
            pair.toBundle()
        )
    }
}
