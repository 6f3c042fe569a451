package com.torsaria.pay.recharge;

import com.torsaria.login.utils.LoadingCallback;

class PaySuccessCloseListener implements LoadingCallback {

	final PaySuccessView successView;

	PaySuccessCloseListener(PaySuccessView paysuccessview) {
		this.successView = paysuccessview;
	}

	@Override
	public void onFinished() {
		
	}

}
