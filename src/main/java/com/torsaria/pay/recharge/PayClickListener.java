/*
 * Submit-button handler that pays the current order from the balance, reading all order data from
 * BalanceFragment's static fields. When the balance is below the amount, it instead shows a toast,
 * switches the toggle text to the hide label and reveals the recharge list.
 */
package com.torsaria.pay.recharge;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.torsaria.pay.PayConnect;

class PayClickListener implements View.OnClickListener {
    final BalanceFragment fragment;
    final TextView toggleText;
    final int hideText;
    final ListView listView;

    PayClickListener(BalanceFragment fragment, TextView toggleText, int hideText, ListView listView) {
        this.fragment = fragment;
        this.toggleText = toggleText;
        this.hideText = hideText;
        this.listView = listView;
    }

    @Override
    public void onClick(View v) {
        // For example, a balance of 5 against an amount of 8 blocks the payment, while equal
        // values go through.
        if (BalanceFragment.balance < BalanceFragment.amount) {
            Toast.makeText(this.fragment.getActivity(), "余额不足，请您充值后再支付！", Toast.LENGTH_LONG).show();
            this.toggleText.setText(this.fragment.getResources().getString(this.hideText));
            this.listView.setVisibility(View.VISIBLE);
            return;
        }
        PayConnect.getInstance(this.fragment.getActivity()).wapsPay(this.fragment.getActivity(), BalanceFragment.orderId, BalanceFragment.appId, BalanceFragment.amount, BalanceFragment.goodsName, BalanceFragment.goodsDesc, BalanceFragment.extra, BalanceFragment.payListener);
    }
}
