/*
 * Ties the customer-service page's loading to the loading view and to
 * CustomerServiceDialog.loading. Start and finish set the flag and show or dismiss the view
 * together.
 */
package com.torsaria.login.dialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.torsaria.login.utils.LoadingView;

/**
 * The customer-service page's client: the loading view shows while the page loads.
 */
class LoadingWebViewClient extends WebViewClient {
    final CustomerServiceDialog parent;
    final Context context;
    final LoadingView load;

    LoadingWebViewClient(CustomerServiceDialog dialog, Context con, LoadingView ld) {
        parent = dialog;
        context = con;
        load = ld;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        // The flag stays true until onPageFinished sets it back.
        parent.loading = true;
        load.show();
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        parent.loading = false;
        load.dismiss();
    }
}
