/*
 * Validates the recharge amount typed into a RechargeDialog, then closes that dialog, shows a
 * loading dialog and starts the recharge. Every value except the amount is captured at
 * construction and passed through unchanged to host.startRecharge. The parsed amount is written to
 * the static RechargeDialog.amount, so it is shared across all instances.
 */
package com.torsaria.webpay;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.torsaria.pay.RechargeDialog;
import com.torsaria.pay.recharge.BalancePayCallback;
import com.torsaria.pay.recharge.PayLoadingDialog;

import java.util.List;

public class ConfirmPayClickListener implements View.OnClickListener {
    final RechargeDialog host;
    final Context context;
    final List options;
    final int selectedIndex;
    final String userId;
    final String orderId;
    final String cashCard;
    final String cardNo;
    final String cardPwd;
    final BalancePayCallback resultCallback;

    public ConfirmPayClickListener(RechargeDialog host, Context context, List options, int selectedIndex, String userId, String orderId, String cashCard, String cardNo, String cardPwd, BalancePayCallback resultCallback) {
        this.host = host;
        this.context = context;
        this.options = options;
        this.selectedIndex = selectedIndex;
        this.userId = userId;
        this.orderId = orderId;
        this.cashCard = cashCard;
        this.cardNo = cardNo;
        this.cardPwd = cardPwd;
        this.resultCallback = resultCallback;
    }

    @Override
    public void onClick(View v) {
        String amountSrc = host.amountInput.getText().toString();
        if (amountSrc != null && !"".equals(amountSrc)) {
            // Reset before parsing, so a failed parse leaves 0 rather than an earlier amount.
            RechargeDialog.amount = 0.0F;

            try {
                RechargeDialog.amount = Float.parseFloat(host.amountInput.getText().toString());
            } catch (NumberFormatException e) {
                Toast.makeText(context, "请您检查您的输入金额格式是否正确！", Toast.LENGTH_LONG).show();
                return;
            }

            // Option type 1 has a higher minimum amount
            if ((Integer) options.get(selectedIndex) == 1 && RechargeDialog.amount < 0.6F) {
                Toast.makeText(context, "充值金额必须大于 0.6 元！", Toast.LENGTH_LONG).show();
                return;
            }

            // Reached only after the type-1 check, so "0" with type 1 shows the 0.6 message
            // instead of this one.
            if (RechargeDialog.amount == 0) {
                Toast.makeText(context, "充值金额不能为 0 元！", Toast.LENGTH_LONG).show();
                return;
            }

            // Catches negative inputs such as "-5", which are not zero and are below the minimum.
            if (RechargeDialog.amount < 0.01F) {
                Toast.makeText(context, "充值金额必须大于 0.01 元！", Toast.LENGTH_LONG).show();
                return;
            }

            // The input dialog is closed only after every check passes, so invalid input leaves it
            // open for correction.
            if (host.dialog != null && host.dialog.isShowing()) {
                host.dialog.cancel();
            }

            // The loading dialog is stored on the host and shown before startRecharge is called.
            host.payDialog = new PayLoadingDialog(context);
            host.payDialog.show("跳转中,请稍后...");
            host.startRecharge(context, userId, orderId, RechargeDialog.amount, cashCard, cardNo, cardPwd, resultCallback, selectedIndex, options);
        } else {
            Toast.makeText(context, "请输入您要充值的金额！", Toast.LENGTH_SHORT).show();
        }

    }
}
