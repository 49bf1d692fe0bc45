/*
 * Shows the about screen, reached by an animated navigation to its destination id. Two text links
 * each open the in-app web view on a fixed page, the privacy policy and the user agreement. The
 * screen has a back button and hides both the home action and the main bottom bar.
 */
package com.app.youzhuang.views.fragment.profile

import android.support.core.annotations.LayoutId
import android.support.core.functional.Navigable
import android.widget.TextView

import com.app.youzhuang.R
import com.app.youzhuang.annotations.ActionBarOptions
import com.app.youzhuang.annotations.MainBottomBarOption
import com.app.youzhuang.app.AppFragment
import com.app.youzhuang.extensions.animNavigate
import com.app.youzhuang.viewmodels.AuthorViewModel
import com.app.youzhuang.views.fragment.webview.WebviewFragment

@ActionBarOptions(back = true, title = R.string.text_about, visible = true, visibleHome = false)
@MainBottomBarOption(visible = false)
@LayoutId(R.layout.fragment_about)
class AboutFragment : AppFragment<AuthorViewModel>() {

    companion object {
        fun show(nav: Navigable) = nav.animNavigate(R.id.aboutFragment)
    }

    override fun setListener() {
        super.setListener()
        //隐私政策
        requireView().findViewById<TextView>(R.id.tvPolicy).setOnClickListener {
            // The page title, its address and a false flag are passed together as one triple.
            WebviewFragment.show(
                this,
                Triple(getString(R.string.label_privacy_agreement), "https://app-site.example/privacy_policy", false)
            )
        }
        //用户协议
        requireView().findViewById<TextView>(R.id.tvUserAgreement).setOnClickListener {
            WebviewFragment.show(
                this,
                Triple(getString(R.string.label_user_agreement), "https://app-site.example/user_protocol", false)
            )
        }
    }
}
