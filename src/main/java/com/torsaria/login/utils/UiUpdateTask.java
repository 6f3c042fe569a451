package com.torsaria.login.utils;

import android.view.View;

/**
 * Shows the error page's progress bar while its button retries.
 */
class UiUpdateTask implements Runnable {
    final AdClickListener listener;

    UiUpdateTask(AdClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.progressBar.setVisibility(View.VISIBLE);
    }
}
