/*
 * Click handler that opens a PayDialogBuilder dialog whose four texts are the string resources
 * txt36, txt33, txt38 and txt39, looked up by name in the host activity's package at click time.
 */
package com.torsaria.pay.recharge;

import android.view.View;

class InfoDialogListener implements View.OnClickListener {
    final BalanceFragment fragment;

    InfoDialogListener(BalanceFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // A name that is missing resolves to id 0, and getString then throws
        // Resources.NotFoundException.
        new PayDialogBuilder().showDialog(this.fragment.getActivity(), this.fragment.getResources().getString(this.fragment.getResources().getIdentifier("txt36", "string", this.fragment.getActivity().getPackageName())), this.fragment.getResources().getString(this.fragment.getResources().getIdentifier("txt33", "string", this.fragment.getActivity().getPackageName())), this.fragment.getResources().getString(this.fragment.getResources().getIdentifier("txt38", "string", this.fragment.getActivity().getPackageName())), this.fragment.getResources().getString(this.fragment.getResources().getIdentifier("txt39", "string", this.fragment.getActivity().getPackageName())));
    }
}
