/*
 * Title-bar callback for the pay success view; it holds the dialog host, and its onFinished body
 * is empty.
 */
package com.torsaria.pay.recharge;

import com.torsaria.login.utils.LoadingCallback;

class DismissCallback
		implements
			LoadingCallback {

	final PayConfirmDialog dialogHost;

	DismissCallback(PayConfirmDialog dialogHost) {
		this.dialogHost = dialogHost;
	}

	@Override
	public void onFinished() {
	}
}
