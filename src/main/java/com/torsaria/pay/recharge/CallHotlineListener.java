/*
 * Click handler that asks PayTools, bound to the fragment's activity, to call a fixed hotline
 * number.
 */
package com.torsaria.pay.recharge;

import android.view.View;

import com.torsaria.pay.PayTools;

class CallHotlineListener implements View.OnClickListener {
	final BalanceFragment fragment;

	CallHotlineListener(BalanceFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		
		new PayTools(this.fragment.getActivity()).callTel("01000000000");
	}
}
