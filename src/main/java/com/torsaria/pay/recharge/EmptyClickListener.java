/*
 * Click handler with an empty body, set on the user-name row so taps there have no effect.
 */
package com.torsaria.pay.recharge;

import android.view.View;

class EmptyClickListener implements View.OnClickListener {
    final BalanceFragment fragment;

    EmptyClickListener(BalanceFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
    }
}
