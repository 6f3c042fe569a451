package com.torsaria.login.utils;

/**
 * Left button callback with no page to go back to: loads the home page again.
 */
class HomeClickListener implements ResultCallback {
    final JSUtils jsUtils;

    HomeClickListener(JSUtils jsUtils) {
        this.jsUtils = jsUtils;
    }

    @Override
    public void onResult(boolean isSuccess) {
        JSUtils.ISHOME = true;
        if (JSUtils.webView != null) {
            JSUtils.webView.loadUrl(JSUtils.HOMEURL);
        }
        LoadingWebViewClient.updateTitleBar(jsUtils);
    }
}
