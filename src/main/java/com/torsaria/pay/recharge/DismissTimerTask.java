/*
 * Timer task that cancels the loading dialog's window if it is showing, then cancels that dialog's
 * timer so no further tasks run on it.
 */
package com.torsaria.pay.recharge;

import java.util.TimerTask;

class DismissTimerTask extends TimerTask {

	final PayLoadingDialog loadingDialog;

	DismissTimerTask(PayLoadingDialog payLoadingDialog) {
		this.loadingDialog = payLoadingDialog;
	}

	@Override
	public void run() {
		if (loadingDialog.dialog != null) {
			if (loadingDialog.dialog.isShowing()) {
				loadingDialog.dialog.cancel();
			}
		}
		loadingDialog.timer.cancel();
	}

}
