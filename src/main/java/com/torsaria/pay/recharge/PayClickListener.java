package com.torsaria.pay.recharge;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.torsaria.pay.PayConnect;

class PayClickListener implements View.OnClickListener {
    final BalanceFragment paramBalanceFragment;
    final TextView paramTextView;
    final int paramInt;
    final ListView paramListView;

    PayClickListener(BalanceFragment paramBalanceFragment, TextView paramTextView, int paramInt, ListView paramListView) {
        this.paramBalanceFragment = paramBalanceFragment;
        this.paramTextView = paramTextView;
        this.paramInt = paramInt;
        this.paramListView = paramListView;
    }

    @Override
    public void onClick(View paramView) {
        if (BalanceFragment.balance < BalanceFragment.amount) {
            Toast.makeText(this.paramBalanceFragment.getActivity(), "余额不足，请您充值后再支付！", Toast.LENGTH_LONG).show();
            this.paramTextView.setText(this.paramBalanceFragment.getResources().getString(this.paramInt));
            this.paramListView.setVisibility(View.VISIBLE);
            return;
        }
        PayConnect.getInstance(this.paramBalanceFragment.getActivity()).wapsPay(this.paramBalanceFragment.getActivity(), BalanceFragment.orderId, BalanceFragment.appId, BalanceFragment.amount, BalanceFragment.goodsName, BalanceFragment.goodsDesc, BalanceFragment.extra, BalanceFragment.config);
    }
}
