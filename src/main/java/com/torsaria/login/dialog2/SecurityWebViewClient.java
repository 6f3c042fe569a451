/*
 * Keeps navigation of the security page inside this WebView. Each requested URL is loaded into the
 * same view, and the progress bar is shown from page start until the page finishes.
 */
package com.torsaria.login.dialog2;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

/**
 * The account security page's web client: pages open in the same view, with the progress bar
 * shown while one loads.
 */
class SecurityWebViewClient extends WebViewClient {
    final LoginWindow panel;
    final Context context;
    final ProgressBar bar;

    SecurityWebViewClient(LoginWindow panel, Context context, ProgressBar bar) {
        this.panel = panel;
        this.context = context;
        this.bar = bar;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Loading the URL here and returning true tells the WebView that the host handled the
        // navigation, so no other app is asked to open the link.
        view.loadUrl(url);
        return true;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        bar.setVisibility(View.VISIBLE);
        super.onPageStarted(view, url, favicon);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // The bar is hidden on each finished page, so a redirect shows it again only until the
        // next page finishes.
        bar.setVisibility(View.GONE);
        super.onPageFinished(view, url);
    }
}
