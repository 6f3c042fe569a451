/*
 * Click handler with an empty body, attached to the bd_check row so taps there do nothing.
 */
package com.torsaria.pay.recharge;

import android.view.View;

class IgnoreClickListener implements View.OnClickListener {
    final BalanceFragment fragment;

    IgnoreClickListener(BalanceFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
    }
}
