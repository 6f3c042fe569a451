/*
 * Loading callback attached to a PaySuccessView. Its onFinished is empty, so calling it has no
 * effect.
 */
package com.torsaria.pay.recharge;

import com.torsaria.login.utils.LoadingCallback;

class PaySuccessCloseListener implements LoadingCallback {

	final PaySuccessView successView;

	PaySuccessCloseListener(PaySuccessView successView) {
		this.successView = successView;
	}

	@Override
	public void onFinished() {
		
	}

}
