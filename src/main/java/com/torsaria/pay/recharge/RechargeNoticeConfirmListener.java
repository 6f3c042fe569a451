/*
 * Keeps the order data of the recharge notice, so its confirm button closes the notice and reports
 * the result exactly as the back key does.
 */
package com.torsaria.pay.recharge;

import android.content.Context;
import android.view.View;

import com.torsaria.pay.PayResultListener;

/**
 * Confirm button of the recharge notice: closes it and reports the result.
 */
class RechargeNoticeConfirmListener implements View.OnClickListener {
	final PayDialogBuilder dialogHost;
	final String product;
	final PayResultListener listener;
	final Context context;
	final String orderId;
	final String productName;
	final float price;
	final String status;
	final String title;

	RechargeNoticeConfirmListener(PayDialogBuilder dialogHost, String product, PayResultListener listener,
			Context context, String orderId, String productName, float price, String status,
			String title) {
		this.dialogHost = dialogHost;
		this.product = product;
		this.listener = listener;
		this.context = context;
		this.orderId = orderId;
		this.productName = productName;
		this.price = price;
		this.status = status;
		this.title = title;
	}

	@Override
	public void onClick(View v) {
		// Each click builds a new PayConfirmListener. Status "1" reports code 0 with the price, a
		// numeric status reports that code with price 0, and a non-numeric status throws.
		new PayConfirmListener(dialogHost, product, listener, context, orderId, productName, price,
				status).onFinished();
	}
}
