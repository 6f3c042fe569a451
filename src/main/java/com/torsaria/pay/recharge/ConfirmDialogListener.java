package com.torsaria.pay.recharge;

import com.torsaria.login.utils.LoadingCallback;

/**
 * Back key of the notice that showDialog shows: closes it.
 */
class ConfirmDialogListener implements LoadingCallback {

	final PayDialogBuilder dialogHost;

	ConfirmDialogListener(PayDialogBuilder dialogHost) {
		this.dialogHost = dialogHost;
	}

	@Override
	public void onFinished() {
		if (dialogHost.dialog != null && dialogHost.dialog.isShowing()) {
			dialogHost.dialog.cancel();
		}
	}
}
