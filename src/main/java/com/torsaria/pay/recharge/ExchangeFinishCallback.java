/*
 * Finish callback handed to the dialog that PayConfirmDialog.show creates. It cancels that dialog
 * if it is showing and reports the same result as the confirm listeners. It opens no further
 * dialog.
 */
package com.torsaria.pay.recharge;

import android.content.Context;

import com.torsaria.login.utils.LoadingCallback;
import com.torsaria.pay.PayResultListener;

class ExchangeFinishCallback
		implements
			LoadingCallback {
	final PayConfirmDialog dialogHost;
	final String payStatus;
	final PayResultListener listener;
	final Context context;
	final String orderId;
	final String productName;
	final float productPrice;
	final String uid;

	ExchangeFinishCallback(PayConfirmDialog dialogHost, String payStatus,
			PayResultListener listener, Context context, String orderId,
			String productName, float productPrice, String uid) {
		this.dialogHost = dialogHost;
		this.payStatus = payStatus;
		this.listener = listener;
		this.context = context;
		this.orderId = orderId;
		this.productName = productName;
		this.productPrice = productPrice;
		this.uid = uid;
	}

	@Override
	public void onFinished() {
		// The null check matters because createDialog is still running when the field is assigned,
		// so the field may not yet be set.
		if (dialogHost.dialog != null && dialogHost.dialog.isShowing()) {
			dialogHost.dialog.cancel();
		}
		// Status "1" maps to code 0 with productPrice; any other status goes through
		// Integer.parseInt with price 0.0F, so "abc" throws NumberFormatException. Code 3 is
		// passed in both branches.
		if ("1".equals(this.payStatus)) {
			if (this.listener != null) {
				this.listener.onPayFinish(this.context, this.orderId, 0,
						this.productName, 3, this.productPrice, this.uid);
			}
		} else if (this.listener != null) {
			this.listener.onPayFinish(this.context, this.orderId,
					Integer.parseInt(this.payStatus), this.productName, 3, 0.0F,
					this.uid);
		}
	}
}
