package com.torsaria.login.utils;

import android.view.View;

/**
 * The panel title bar's left button: back in the web view, or home when there is no page to go
 * back to.
 */
class LeftClickListener implements View.OnClickListener {
    final JSUtils jsUtils;
    final ResultCallback leftCallback;

    LeftClickListener(JSUtils jsUtils, ResultCallback leftCallback, boolean isHome) {
        this.jsUtils = jsUtils;
        this.leftCallback = leftCallback;
    }

    @Override
    public void onClick(View v) {
        if ((JSUtils.webView != null) && JSUtils.webView.canGoBack()) {
            JSUtils.webView.goBack();
        } else {
            leftCallback.onResult(true);
        }
    }
}
