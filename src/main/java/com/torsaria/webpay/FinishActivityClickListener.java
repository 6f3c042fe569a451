/*
 * Click handler that finishes the WebPayActivity it was created with.
 */
package com.torsaria.webpay;

import android.view.View;

class FinishActivityClickListener implements View.OnClickListener {
    final WebPayActivity activity;

    FinishActivityClickListener(WebPayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
