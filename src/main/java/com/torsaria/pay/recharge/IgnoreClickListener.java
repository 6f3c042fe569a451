package com.torsaria.pay.recharge;

import android.view.View;

class IgnoreClickListener implements View.OnClickListener {
    final BalanceFragment paramBalanceFragment;

    IgnoreClickListener(BalanceFragment paramBalanceFragment) {
        this.paramBalanceFragment = paramBalanceFragment;
    }

    @Override
    public void onClick(View arg0) {
    }
}
