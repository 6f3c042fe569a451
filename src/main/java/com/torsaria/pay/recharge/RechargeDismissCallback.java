/*
 * Title-bar callback for the recharge success view; it holds the dialog host, and its onFinished
 * body is empty.
 */
package com.torsaria.pay.recharge;

import com.torsaria.login.utils.LoadingCallback;

class RechargeDismissCallback
		implements
			LoadingCallback {

	final PayConfirmDialog dialogHost;

	RechargeDismissCallback(PayConfirmDialog dialogHost) {
		this.dialogHost = dialogHost;
	}

	@Override
	public void onFinished() {
	}
}
