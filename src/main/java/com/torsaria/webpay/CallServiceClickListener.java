/*
 * Wires a click to PayTools.callTel, passing a fixed number string built from the hosting
 * WebPayActivity as context.
 */
package com.torsaria.webpay;

import android.view.View;

import com.torsaria.pay.PayTools;

class CallServiceClickListener implements View.OnClickListener {
    final WebPayActivity activity;

    CallServiceClickListener(WebPayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        new PayTools(activity).callTel("01000000000");
    }
}
