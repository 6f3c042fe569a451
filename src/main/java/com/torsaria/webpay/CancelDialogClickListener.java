/*
 * Dialog button handler that cancels the dialog it was clicked in, whichever button index was
 * pressed.
 */
package com.torsaria.webpay;

import android.content.DialogInterface;

class CancelDialogClickListener implements DialogInterface.OnClickListener {
    final WebPayActivity activity;

    CancelDialogClickListener(WebPayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
