/*
 * Receives recharge results for WebPayActivity. On success it updates the activity's balance view
 * and toasts the recharged total; on failure it toasts the returned message.
 */
package com.torsaria.webpay;

import android.content.Context;
import android.widget.Toast;

import com.torsaria.pay.PayTools;
import com.torsaria.pay.recharge.BalancePayCallback;

class PayResultCallback implements BalancePayCallback {
    final WebPayActivity activity;

    PayResultCallback(WebPayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRechargeResult(Context context, int resultCode, String message, String total, String currentBalanceRmb, String money, int requestType) {
        // A resultCode of 0 means success; any other value shows the returned message.
        if (resultCode == 0) {
            // When balanceView is null, a successful result shows neither the new balance nor a
            // toast.
            if (activity.balanceView != null) {
                // Values that PayTools.isNull flags become "0", so the toast reads "0" and the
                // balance parses to 0 instead of failing.
                if (PayTools.isNull(total)) {
                    total = "0";
                }

                if (PayTools.isNull(currentBalanceRmb)) {
                    currentBalanceRmb = "0";
                }

                // A non-numeric balance such as "abc" is caught and logged, leaving the view
                // unchanged, and the success toast is still shown.
                try {
                    float balance = 0.0F;
                    balance = Float.parseFloat(currentBalanceRmb);
                    activity.balanceView.setText(PayTools.getDecFormat(balance));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                Toast.makeText(context, "充值成功 " + total + " 个玩铺豆", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        }

    }
}
