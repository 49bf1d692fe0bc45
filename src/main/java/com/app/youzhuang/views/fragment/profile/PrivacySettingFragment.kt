/*
 * A privacy settings screen whose one interaction opens the blocked-user list. Tapping the
 * blacklist row navigates to UserBlockFragment, with this fragment acting as the navigator. Other
 * screens open this one through show(), which passes no arguments.
 */
package com.app.youzhuang.views.fragment.profile

import android.support.core.annotations.LayoutId
import android.support.core.functional.Navigable
import android.widget.LinearLayout
import com.app.youzhuang.R
import com.app.youzhuang.annotations.ActionBarOptions
import com.app.youzhuang.annotations.MainBottomBarOption
import com.app.youzhuang.app.AppFragment
import com.app.youzhuang.extensions.animNavigate
import com.app.youzhuang.viewmodels.AuthorViewModel
import com.app.youzhuang.views.fragment.profile.user_block.UserBlockFragment

@LayoutId(R.layout.fragment_privacy_setting)
@MainBottomBarOption(visible = false)
@ActionBarOptions(
    title = R.string.title_privacy_setting,
    back = true,
    visibleHome = false,
    visible = true,
    visibleNoti = false
)
class PrivacySettingFragment : AppFragment<AuthorViewModel>() {
    override fun setListener() {
        super.setListener()
        // The tap handler is attached after super.setListener(), so the base class listeners stay
        // in place.
        requireView().findViewById<LinearLayout>(R.id.blacklistLayout).setOnClickListener {
            UserBlockFragment.show(this)
        }
    }

    companion object {
        fun show(nav: Navigable) {
            // No bundle is passed because this screen reads no arguments.
            nav.animNavigate(R.id.privacySettingFragment)
        }
    }

}
