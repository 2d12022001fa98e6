package com.lorlarix.xiaomei.views.activity;

import android.webkit.WebView;

import butterknife.BindView;

import com.lorlarix.xiaomei.R;

/**
 * Base for screens that show one HTML text from the server in a web view, with the usual header and
 * pull-to-refresh.
 */
public abstract class BaseWebActivity extends BaseActivity {

    @BindView(R.id.webview)
    WebView webView;

    @Override
    public int getContentViewId() {
        return R.layout.activity_web;
    }

    /**
     * The text is an HTML fragment, so it is loaded as data rather than as a URL.
     */
    public void setRichContent(String html) {
        webView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
    }
}
