package com.torsaria.login.utils;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Puts the page's title into the panel's title bar; the home page keeps the login name.
 */
class ChromeClient extends WebChromeClient {
    final JSUtils jsUtils;

    ChromeClient(JSUtils jsUtils) {
        this.jsUtils = jsUtils;
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        if (!JSUtils.ISHOME && (jsUtils.titleText != null)) {
            LoadingWebViewClient.setTitle(jsUtils, title);
        }
    }
}
