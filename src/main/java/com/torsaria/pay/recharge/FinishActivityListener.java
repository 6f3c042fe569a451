package com.torsaria.pay.recharge;

import android.content.DialogInterface;

class FinishActivityListener implements DialogInterface.OnClickListener {
    final BalanceFragment paramBalanceFragment;

    FinishActivityListener(BalanceFragment paramBalanceFragment) {
        this.paramBalanceFragment = paramBalanceFragment;
    }

    @Override
    public void onClick(DialogInterface arg0, int arg1) {
        this.paramBalanceFragment.getActivity().finish();
    }
}
