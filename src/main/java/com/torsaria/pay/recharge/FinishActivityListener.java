/*
 * Dialog button handler that finishes the fragment's host activity; BalanceFragment uses it when
 * no payment type is available.
 */
package com.torsaria.pay.recharge;

import android.content.DialogInterface;

class FinishActivityListener implements DialogInterface.OnClickListener {
    final BalanceFragment fragment;

    FinishActivityListener(BalanceFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.fragment.getActivity().finish();
    }
}
