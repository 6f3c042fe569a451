package com.torsaria.pay.recharge;

import android.view.View;

class EmptyClickListener implements View.OnClickListener {
    final BalanceFragment paramBalanceFragment;

    EmptyClickListener(BalanceFragment paramBalanceFragment) {
        this.paramBalanceFragment = paramBalanceFragment;
    }

    @Override
    public void onClick(View paramView) {
    }
}
