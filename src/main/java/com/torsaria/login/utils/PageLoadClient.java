package com.torsaria.login.utils;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The latest-messages page's client: keeps the page's links in its web view and notes whether the
 * page has loaded.
 */
class PageLoadClient extends WebViewClient {
    final JSUtils jsUtils;

    PageLoadClient(JSUtils jsUtils) {
        this.jsUtils = jsUtils;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        view.loadUrl(url);
        return true;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        jsUtils.isLoaded = false;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        jsUtils.isLoaded = true;
    }
}
