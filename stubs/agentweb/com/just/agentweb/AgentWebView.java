// Stand-in for AgentWeb's AgentWebView: Android's WebView with JavaScript and DOM storage on, keeping
// the pages it opens inside itself.
package com.just.agentweb;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class AgentWebView extends WebView {

    public AgentWebView(Context context) {
        super(context);
        setUp();
    }

    public AgentWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setUp();
    }

    public AgentWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setUp();
    }

    private void setUp() {
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        setWebViewClient(new WebViewClient());
    }
}
