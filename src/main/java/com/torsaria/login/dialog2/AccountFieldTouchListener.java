/*
 * Touch listener that clears red error styling from registerNameEdit. On every event it sets that
 * field's text colour to black. On a press, it also sets the hint colour to black, but only when
 * panel.initialized is false and DeviceHelper.isNotEmpty rejects savedUsername.
 */
package com.torsaria.login.dialog2;

import android.content.Context;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;

import com.torsaria.login.utils.DeviceHelper;

/**
 * Reset input field styling when touched.
 */
class AccountFieldTouchListener implements View.OnTouchListener {

    final LoginWindow panel;
    final Context context;

    AccountFieldTouchListener(LoginWindow panel, Context context) {
        this.panel = panel;
        this.context = context;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // This runs on every event, not only on presses, so red text left by a failed account
        // check clears as soon as the view is touched.
        panel.registerNameEdit.setTextColor(Color.BLACK);
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (!panel.initialized && !DeviceHelper.getInstance(context).isNotEmpty(panel.savedUsername)) {
                panel.registerNameEdit.setHintTextColor(Color.BLACK);
            }
        }
        // Returning false leaves the event unconsumed, so the touched view still handles it
        // itself.
        return false;
    }
}
