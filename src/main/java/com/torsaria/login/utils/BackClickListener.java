package com.torsaria.login.utils;

import com.torsaria.login.dialog2.FloatWindowView;

/**
 * Right button callback on the home page: closes the panel. The next time the float window opens,
 * it shows the latest messages once (FloatWindowView.dismissed).
 */
class BackClickListener implements ResultCallback {
    final JSUtils jsUtils;

    BackClickListener(JSUtils jsUtils) {
        this.jsUtils = jsUtils;
    }

    @Override
    public void onResult(boolean isSuccess) {
        FloatWindowView.getInstance(jsUtils.context).dismissAuxViews();
        FloatWindowView.dismissed = true;
    }
}
