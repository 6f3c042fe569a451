/*
 * Forwards every click on this back button to the LoadingCallback given to the constructor, by
 * calling its onFinished.
 */
package com.torsaria.login.utils;

import android.view.View;

/**
 * The latest-messages title bar's left (back) button.
 */
class TitleLeftClickListener implements View.OnClickListener {
    final LoadingCallback callback;

    TitleLeftClickListener(JSUtils jsUtils, LoadingCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(View v) {
        callback.onFinished();
    }
}
