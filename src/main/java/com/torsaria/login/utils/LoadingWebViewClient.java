package com.torsaria.login.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

/**
 * The panel web view's client: shows the progress bar while a page loads, and sets the title bar
 * for the home page (no back button, close button, login name as title) or for any other page.
 */
class LoadingWebViewClient extends WebViewClient {
    final JSUtils jsUtils;
    final ProgressBar loadingBar;

    LoadingWebViewClient(JSUtils jsUtils, ProgressBar loadingBar) {
        this.jsUtils = jsUtils;
        this.loadingBar = loadingBar;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        JSUtils.loadOver = false;
        loadingBar.setVisibility(View.VISIBLE);
        JSUtils.ISHOME = (url != null) && url.equals(JSUtils.HOMEURL);
        updateTitleBar(jsUtils);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        JSUtils.loadOver = true;
        loadingBar.setVisibility(View.GONE);
    }

    /** Title bar buttons for JSUtils.ISHOME: the home page has no back button and a close button. */
    static void updateTitleBar(JSUtils jsUtils) {
        if (jsUtils.titleLeftButton == null) {
            return;
        }
        Context context = jsUtils.context;
        if (JSUtils.ISHOME) {
            jsUtils.titleLeftButton.setVisibility(View.GONE);
            jsUtils.sizeButton.setBackgroundResource(context.getResources().getIdentifier("wplogin_shutdown_normal", "drawable", context.getPackageName()));
            setTitle(jsUtils, JSUtils.TITLE);
        } else {
            jsUtils.titleLeftButton.setVisibility(View.VISIBLE);
            jsUtils.setWindowSize(JSUtils.isBig);
        }
    }

    /** Longer titles are cut to 12 characters, as getTitleView does. */
    static void setTitle(JSUtils jsUtils, String title) {
        if (String.valueOf(title).trim().length() > 12)
            jsUtils.titleText.setText(String.valueOf(title).trim().substring(0, 12) + "...");
        else
            jsUtils.titleText.setText(String.valueOf(title).trim());
    }
}
