package com.torsaria.pay.recharge;

import android.view.View;

import com.torsaria.pay.PayTools;

class CallHotlineListener implements View.OnClickListener {
	final BalanceFragment paramBalanceFragment;

	CallHotlineListener(BalanceFragment paramBalanceFragment) {
		this.paramBalanceFragment = paramBalanceFragment;
	}

	@Override
	public void onClick(View paramView) {
		
		new PayTools(this.paramBalanceFragment.getActivity()).callTel("01000000000");
	}
}
