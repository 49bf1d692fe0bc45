package com.app.youzhuang.views.fragment.webview

import android.content.ActivityNotFoundException
import android.content.Intent
import android.support.core.annotations.LayoutId
import android.support.core.extensions.toBundle
import android.support.core.functional.Navigable
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import com.app.youzhuang.R
import com.app.youzhuang.annotations.ActionBarOptions
import com.app.youzhuang.annotations.MainBottomBarOption
import com.app.youzhuang.extensions.animNavigate

/**
 * The web page of a shop coupon (a deal's `coupon_share_url`), opened like [WebviewFragment] with
 * Triple(title, url, isShare). Shop pages hand over to the shop's app with links of its own scheme
 * (not http/https): those open the app that handles them, when one is installed, and the page
 * stays otherwise.
 */
@LayoutId(R.layout.fragment_webview)
@ActionBarOptions(visible = true, visibleHome = false, rightImageTint = R.color.mineShaft)
@MainBottomBarOption(visible = false)
class MaliWebviewFragment : WebviewFragment() {

    companion object {
        fun show(nav: Navigable, args: Triple<String, String, Boolean>) {
            // This uses its own destination, with the same Triple arguments as WebviewFragment.
            nav.animNavigate(R.id.maliWebviewFragment, args.toBundle())
        }
    }

    override fun createWebViewClient(): WebViewClient = object : WebViewClient() {
        override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
            val scheme = request.url.scheme
            // Returning false lets the WebView load web links itself.
            if (scheme == "http" || scheme == "https") return false
            try {
                startActivity(Intent(Intent.ACTION_VIEW, request.url))
            } catch (e: ActivityNotFoundException) {
                // No app for this link: the page stays as it is.
            }
            // Every other scheme is consumed, whether or not an app opened it, so the WebView
            // never tries to load it.
            return true
        }
    }
}
