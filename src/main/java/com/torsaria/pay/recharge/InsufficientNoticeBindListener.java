/*
 * Keeps the order data the notice was built with, so a click can run the same close-and-report
 * step as the back key before phone binding starts.
 */
package com.torsaria.pay.recharge;

import android.content.Context;
import android.view.View;

import com.torsaria.pay.BindPhoneDialog;
import com.torsaria.pay.PayResultListener;

/**
 * Bind button of the insufficient notice: closes it, reports the result, then opens
 * BindPhoneDialog.
 */
class InsufficientNoticeBindListener implements View.OnClickListener {
	final PayDialogBuilder dialogHost;
	final String product;
	final PayResultListener listener;
	final Context context;
	final String orderId;
	final String productName;
	final float price;
	final String status;

	InsufficientNoticeBindListener(PayDialogBuilder dialogHost, String product, PayResultListener listener,
			Context context, String orderId, String productName, float price, String status) {
		this.dialogHost = dialogHost;
		this.product = product;
		this.listener = listener;
		this.context = context;
		this.orderId = orderId;
		this.productName = productName;
		this.price = price;
		this.status = status;
	}

	@Override
	public void onClick(View v) {
		// The report runs first, so the pay listener hears the result even though the user goes on
		// to bind a phone. A status other than "1" that is not a number throws here, and
		// BindPhoneDialog then never opens.
		new PayConfirmListener(dialogHost, product, listener, context, orderId, productName, price,
				status).onFinished();
		new BindPhoneDialog(context).show();
	}
}
