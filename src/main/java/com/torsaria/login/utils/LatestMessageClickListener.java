/*
 * Clears FloatWindowView.dismissed, then builds the web layout from the shared JSUtils, gives it a
 * 0 by 0 layout size and hands it to the float window through setAdView.
 */
package com.torsaria.login.utils;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.torsaria.login.dialog2.FloatWindowView;

/**
 * Leaves the latest-messages page for the web home panel.
 */
class LatestMessageClickListener implements LoadingCallback {
    final JSUtils jsUtils;
    final Context context;

    LatestMessageClickListener(JSUtils jsUtils, Context context) {
        this.jsUtils = jsUtils;
        this.context = context;
    }

    @Override
    public void onFinished() {
        FloatWindowView.dismissed = false;
        LinearLayout webLayout = jsUtils.initWebLayout(context);
        webLayout.setLayoutParams(new ViewGroup.LayoutParams(0, 0));
        FloatWindowView.getInstance(context).setAdView(webLayout);
    }
}
