/*
 * Click handler for the 确定 button of the recharge success view. It cancels the host's dialog if it
 * is still showing, then reports the result to the PayResultListener and opens nothing else.
 */
package com.torsaria.pay.recharge;

import android.content.Context;
import android.view.View;

import com.torsaria.pay.PayResultListener;

class RechargeSuccessConfirmListener implements View.OnClickListener {
	final PayConfirmDialog dialogHost;
	final String payStatus;
	final PayResultListener listener;
	final Context context;
	final String orderId;
	final String productName;
	final float productPrice;
	final String uid;

	RechargeSuccessConfirmListener(PayConfirmDialog dialogHost, String payStatus,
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

	/**
	 * dialogHost.dialog is read at click time, after show has assigned it.
	 */
	public void onClick(View v) {
		if ((this.dialogHost.dialog != null)
				&& (this.dialogHost.dialog.isShowing())) {
			this.dialogHost.dialog.cancel();
		}
		// "1" reports code 0 with productPrice. Any other status is parsed to an int and reported
		// with 0.0F; a non-numeric status throws NumberFormatException.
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
