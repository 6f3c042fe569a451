/*
 * Dialog button handler that finishes the activity hosting the recharge listener's fragment, so
 * pressing it closes the whole screen.
 */
package com.torsaria.pay.recharge;

import android.content.DialogInterface;

class ExitDialogClickListener implements DialogInterface.OnClickListener {

	final RechargeClickListener clickListener;

	ExitDialogClickListener(RechargeClickListener clickListener) {
		this.clickListener = clickListener;
	}

	public void onClick(DialogInterface dialog, int which) {
		clickListener.fragment.getActivity().finish();
	}

}
