/*
 * Click handler for the 绑定 button of the pay success view. It cancels the host's dialog if it is
 * showing and reports the result to the PayResultListener. It then opens a BindPhoneDialog.
 */
package com.torsaria.pay.recharge;

import android.content.Context;
import android.view.View;

import com.torsaria.pay.BindPhoneDialog;
import com.torsaria.pay.PayResultListener;

class ExchangeConfirmListener implements View.OnClickListener {
	final PayConfirmDialog dialogHost;
	final String payStatus;
	final PayResultListener listener;
	final Context context;
	final String orderId;
	final String productName;
	final float productPrice;
	final String uid;

	ExchangeConfirmListener(PayConfirmDialog dialogHost, String payStatus,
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
	 * dialogHost.dialog is read at click time, not at construction, because show assigns the field
	 * only after this listener is built.
	 */
	public void onClick(View v) {
		if ((this.dialogHost.dialog != null)
				&& (this.dialogHost.dialog.isShowing())) {
			this.dialogHost.dialog.cancel();
		}
		// Status "1" is reported as code 0 with the real price. Any other status is parsed to an
		// int and reported with price 0.0; for example, "2" gives code 2. A non-numeric status
		// throws NumberFormatException before the bind dialog opens.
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
		// Opened after reporting, whether or not a listener was supplied.
		BindPhoneDialog dialog = new BindPhoneDialog(this.context);
		dialog.show();
	}
}
