/*
 * Loading callback that cancels the PayLoadingDialog's window when the loading finishes, if that
 * window exists and is showing; it does not touch the timer.
 */
package com.torsaria.pay.recharge;

import com.torsaria.login.utils.LoadingCallback;

class LoadingDismissListener implements LoadingCallback {

	final PayLoadingDialog loadingDialog;

	LoadingDismissListener(PayLoadingDialog payLoadingDialog) {
		this.loadingDialog = payLoadingDialog;
	}

	@Override
	public void onFinished() {
		if (loadingDialog.dialog != null) {
			if (loadingDialog.dialog.isShowing()) {
				loadingDialog.dialog.cancel();
			}
		}
	}

}
