/*
 * Runs the user's own profile tab. Each resume, each pull-to-refresh and each refreshProfile event
 * goes through loadProfile. That either resets the header to a guest state, or asks the view model
 * for the profile and the unread total, which the observers then put on screen. Taps go through
 * guarded, so a guest is sent to LoginActivity. Image and intro edits go to the view model, and
 * their success answers update the header directly.
 */
package com.app.youzhuang.views.fragment.profile

import android.support.core.annotations.LayoutId
import android.support.core.extensions.call
import android.support.core.extensions.initStatusBar
import android.support.core.extensions.toWFormat
import android.view.View
import androidx.core.content.ContextCompat
import com.app.youzhuang.R
import com.app.youzhuang.annotations.ActionBarOptions
import com.app.youzhuang.annotations.MainBottomBarOption
import com.app.youzhuang.app.AppFragment
import com.app.youzhuang.extensions.setAvatarUser
import com.app.youzhuang.extensions.show
import com.app.youzhuang.viewmodels.AuthorViewModel
import com.app.youzhuang.views.activity.LoginActivity
import com.app.youzhuang.views.dialogs.EditIntroDialog
import com.app.youzhuang.views.fragment.notification.NotificationFragment
import com.app.youzhuang.views.fragment.profile.collection.CollectionFragment
import com.app.youzhuang.views.fragment.profile.creation.CreationFragment
import com.app.youzhuang.views.fragment.profile.event.EventFragment
import com.app.youzhuang.views.fragment.profile.follow.NewFollowFragment
import com.app.youzhuang.views.fragment.profile.like.LikeFragment
import com.app.youzhuang.views.fragment.profile.order.OrderFragment
import com.app.youzhuang.views.fragment.profile.score.ScoreFragment
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import kotlinx.android.synthetic.main.fragment_my_page.*

/**
 * Tab 4, the signed-in user's own page: the header (background image, avatar, nickname, intro
 * and counts; the images and the intro are changed here) and one entry to each personal screen.
 * A guest is sent to log in by every tap.
 */
@MainBottomBarOption(visible = true)
@ActionBarOptions(visible = false)
@LayoutId(R.layout.fragment_my_page)
class MyPageFragment : AppFragment<AuthorViewModel>() {

    // Last known intro, given to the edit dialog as its starting text; reset to empty for a guest.
    private var intro: String = ""
    // Sex from the last profile, passed on to the follow lists (as empty when unknown) and to the
    // used-products list.
    private var sex: String? = null

    override fun initView() {
        super.initView()
        // The placeholder status bar view is tinted before initStatusBar receives it.
        requireView().findViewById<View>(R.id.fake_statusbar_view).setBackgroundColor(ContextCompat.getColor(appActivity, R.color.bittersweet))
        initStatusBar(requireView().findViewById<View>(R.id.fake_statusbar_view))
        refreshLayout.setColorSchemeColors(ContextCompat.getColor(requireContext(), R.color.colorPrimary))
    }

    override fun onFragmentResumed() {
        super.onFragmentResumed()
        // Coming back from the login screen or from a screen that changed the profile.
        loadProfile()
    }

    private fun loadProfile() {
        // A guest gets no request, so the refresh spinner is stopped here rather than by
        // refreshLoading.
        if (appCache.user == null) {
            showGuest()
            refreshLayout.isRefreshing = false
            return
        }
        viewModel.getProfile.call()
        viewModel.getMessageNum.call()
    }

    private fun showGuest() {
        // Clears every header field a previous user could have filled, so signing out leaves
        // nothing of theirs on screen.
        intro = ""
        sex = null
        tvNickName.text = getString(R.string.text_login)
        tvIntro.text = ""
        ivAvatar.setImageResource(R.drawable.ic_avatar_none)
        photoBg.setImageDrawable(null)
        tvFollowingNumber.text = "0"
        tvFollowerNumber.text = "0"
        tvLikeNumber.text = "0"
        show(false, tvMessageNum)
    }

    /** Runs [action] for a signed-in user; a guest is sent to log in instead. */
    private fun guarded(action: () -> Unit) {
        if (appCache.user == null) LoginActivity.showClose(this) else action()
    }

    override fun setListener() {
        super.setListener()
        refreshLayout.setOnRefreshListener { loadProfile() }

        // For a signed-in user the nickname tap does nothing; for a guest it opens login.
        tvNickName.setOnClickListener { guarded { } }
        ivAvatar.setOnClickListener {
            // The chosen image goes to the view model as a uri, and the avatar changes only when
            // updateImageProfileSuccess answers.
            guarded { appSettings.openGalleryForSingle { uri -> viewModel.updateImageProfile.value = uri } }
        }
        photoBg.setOnClickListener {
            guarded { appSettings.openGalleryForSingle { uri -> viewModel.updateImageBgImage.value = uri } }
        }
        tvIntro.setOnClickListener {
            guarded { EditIntroDialog(this).show(intro) { text -> viewModel.updateInto.value = text } }
        }

        // Uid 0 opens the user's own lists (the following one with its search).
        followingLayout.setOnClickListener { guarded { NewFollowFragment.show(this, Triple(1, 0, sex ?: "")) } }
        // The first value is 1 for the following layout and 0 for the follower layout.
        followerLayout.setOnClickListener { guarded { NewFollowFragment.show(this, Triple(0, 0, sex ?: "")) } }

        tvCollection.setOnClickListener { guarded { CollectionFragment.show(this) } }
        tvCreation.setOnClickListener { guarded { CreationFragment.show(this) } }
        tvLike.setOnClickListener { guarded { LikeFragment.show(this) } }
        layoutNotification.setOnClickListener { guarded { NotificationFragment.show(this) } }
        tvScore.setOnClickListener { guarded { ScoreFragment.show(this) } }
        tvEvent.setOnClickListener { guarded { EventFragment.show(this) } }
        tvOrder.setOnClickListener { guarded { OrderFragment.show(this) } }
        // Unlike the follow lists, sex is passed on as it is, so it may be null.
        tvProductsUsed.setOnClickListener { guarded { ProductsUsedFragment.show(this, 0, sex) } }
        tvSetting.setOnClickListener { guarded { SettingFragment.show(this) } }
    }

    override fun observeData() {
        super.observeData()
        // A null value counts as not loading.
        viewModel.refreshLoading.observe(this) { refreshLayout.isRefreshing = it == true }

        viewModel.getProfileSuccess.observe(this) { profile ->
            if (profile == null) return@observe
            (profile.userInfo ?: profile.member)?.let { user ->
                ivAvatar.setAvatarUser("https://api.cosmetics.example" + user.headimg_path + user.headimg_file)
                // An empty background file clears the image, so a picture from an earlier profile
                // does not remain.
                if (user.bgimage_file.isNotEmpty()) {
                    Glide.with(this).load("https://api.cosmetics.example" + user.bgimage_path + user.bgimage_file)
                        .apply(RequestOptions()).into(photoBg)
                } else photoBg.setImageDrawable(null)
                tvNickName.text = user.nickname
                intro = user.profile
                tvIntro.text = user.profile
                sex = user.userInfoSex
            }
            tvFollowingNumber.text = profile.followingCount.toWFormat()
            tvFollowerNumber.text = profile.followerCount.toWFormat()
            tvLikeNumber.text = profile.hit_heart.toWFormat()
        }

        viewModel.getMessageNumSuccess.observe(this) {
            val total = it?.total ?: 0
            // The badge cap is the same as elsewhere: 100 unread shows 99+, and 0 hides the badge.
            tvMessageNum.text = if (total > 99) "99+" else total.toString()
            show(total > 0, tvMessageNum)
        }
        // Clearing a message kind elsewhere refetches the total here, but only for a signed-in
        // user.
        appEvent.clearMessageNum.observe(this) { if (appCache.user != null) viewModel.getMessageNum.call() }

        viewModel.updateIntoSuccess.observe(this) {
            // The field is updated too, so reopening the dialog starts from the saved text; null
            // becomes empty.
            intro = it.orEmpty()
            tvIntro.text = intro
        }
        viewModel.updateImageProfileSuccess.observe(this) { ivAvatar.setAvatarUser(it) }
        viewModel.updateImageBgImageSuccess.observe(this) {
            Glide.with(this).load(it).apply(RequestOptions()).into(photoBg)
        }
        // Takes the same path as a resume or a pull-to-refresh, guest check included.
        appEvent.refreshProfile.observe(this) { loadProfile() }
    }
}
