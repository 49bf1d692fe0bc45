package com.app.youzhuang.views.fragment.webview

import android.annotation.SuppressLint
import android.support.core.annotations.LayoutId
import android.support.core.base.EmptyViewModel
import android.support.core.extensions.argument
import android.support.core.extensions.toBundle
import android.support.core.functional.Navigable
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import com.app.youzhuang.R
import com.app.youzhuang.annotations.ActionBarOptions
import com.app.youzhuang.annotations.MainBottomBarOption
import com.app.youzhuang.app.AppFragment
import com.app.youzhuang.extensions.animNavigate
import com.app.youzhuang.widgets.AppActionBar
import com.app.youzhuang.widgets.share.OneKeyShareManager

/**
 * An in-app web page, opened with Triple(title, url, isShare): the url loads in a WebView, the
 * title shows in the action bar (the page's own title when it is empty), and with isShare (a
 * banner's `isShare`, the invitation event page) the bar's share icon shares the page's link.
 * Back goes back through the pages opened inside it first.
 */
@LayoutId(R.layout.fragment_webview)
@ActionBarOptions(visible = true, visibleHome = false, rightImageTint = R.color.mineShaft)
@MainBottomBarOption(visible = false)
open class WebviewFragment : AppFragment<EmptyViewModel>() {

    companion object {
        fun show(nav: Navigable, args: Triple<String, String, Boolean>) {
            nav.animNavigate(R.id.webviewFragment, args.toBundle())
        }
    }

    /**
     * Read from the fragment's arguments as written by show().
     */
    protected val args: Triple<String, String, Boolean> by argument()

    /**
     * Looked up on each access, so it always refers to the current view.
     */
    private val webView get() = findViewById<WebView>(R.id.webView)

    /**
     * The action bar belongs to the activity and is shared by every screen; it is null when the
     * fragment is detached.
     */
    private val actionBar get() = activity?.findViewById<AppActionBar>(R.id.appActionBar)

    /** The client that decides where the page's links open; links stay in the WebView here. */
    protected open fun createWebViewClient(): WebViewClient = WebViewClient()

    @SuppressLint("SetJavaScriptEnabled")
    override fun initView() {
        super.initView()
        // Pages need JavaScript and DOM storage to run.
        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true
        webView.webViewClient = createWebViewClient()
        webView.webChromeClient = object : WebChromeClient() {
            override fun onReceivedTitle(view: WebView, title: String?) {
                // Only while resumed, so a title arriving while another screen shows does not
                // overwrite that screen's shared bar.
                if (args.first.isEmpty() && isResumed) actionBar?.showTitle(title)
            }
        }
    }

    override fun loadData() {
        super.loadData()
        webView.loadUrl(args.second)
    }

    override fun onFragmentResumed() {
        super.onFragmentResumed()
        val bar = actionBar ?: return
        // The bar is reset on every resume because other screens change it. Before the page has a
        // title this shows an empty one.
        bar.showTitle(args.first.ifEmpty { webView.title.orEmpty() })
        if (args.third) {
            bar.showRightImg(R.drawable.icon_share)
            bar.setOnRightImageClickListener {
                OneKeyShareManager.getInstance().shareUri(appActivity, args.second)
            }
        }
    }

    override fun onBackPressed(): Boolean {
        if (webView.canGoBack()) {
            webView.goBack()
            // Returning false after going back keeps this screen open; true means no page history
            // is left, so back leaves the screen.
            return false
        }
        return true
    }

    // The screen keeps its page while other screens show over it; it goes with the screen.
    override fun onDestroyView() {
        // A view torn down only for the back stack keeps its WebView alive.
        if (isRemoving || activity?.isFinishing == true) webView.destroy()
        super.onDestroyView()
    }
}
