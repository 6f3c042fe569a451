/*
 * Click handler that closes the owning RechargeDialog's dialog. It does nothing when that dialog
 * is null or already hidden.
 */
package com.torsaria.webpay;

import android.view.View;

import com.torsaria.pay.RechargeDialog;

public class DismissDialogClickListener implements View.OnClickListener {
    final RechargeDialog owner;

    public DismissDialogClickListener(RechargeDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        if (owner.dialog != null && owner.dialog.isShowing()) {
            owner.dialog.cancel();
        }

    }
}
