package com.torsaria.pay.recharge;

import android.view.View;

class InfoDialogListener implements View.OnClickListener {
    final BalanceFragment paramBalanceFragment;

    InfoDialogListener(BalanceFragment paramBalanceFragment) {
        this.paramBalanceFragment = paramBalanceFragment;
    }

    @Override
    public void onClick(View paramView) {
        new PayDialogBuilder().showDialog(this.paramBalanceFragment.getActivity(), this.paramBalanceFragment.getResources().getString(this.paramBalanceFragment.getResources().getIdentifier("txt36", "string", this.paramBalanceFragment.getActivity().getPackageName())), this.paramBalanceFragment.getResources().getString(this.paramBalanceFragment.getResources().getIdentifier("txt33", "string", this.paramBalanceFragment.getActivity().getPackageName())), this.paramBalanceFragment.getResources().getString(this.paramBalanceFragment.getResources().getIdentifier("txt38", "string", this.paramBalanceFragment.getActivity().getPackageName())), this.paramBalanceFragment.getResources().getString(this.paramBalanceFragment.getResources().getIdentifier("txt39", "string", this.paramBalanceFragment.getActivity().getPackageName())));
    }
}
