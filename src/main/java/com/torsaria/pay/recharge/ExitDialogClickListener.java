package com.torsaria.pay.recharge;

import android.content.DialogInterface;

class ExitDialogClickListener implements DialogInterface.OnClickListener {

	final RechargeClickListener clickListener;

	ExitDialogClickListener(RechargeClickListener rechargeclicklistener) {
		this.clickListener = rechargeclicklistener;
	}

	public void onClick(DialogInterface dialoginterface, int i) {
		clickListener.fragment.getActivity().finish();
	}

}
