package com.torsaria.pay.recharge;

import android.content.Context;

import com.torsaria.login.utils.LoadingCallback;
import com.torsaria.pay.PayResultListener;

/**
 * Back key of the dialog that showRechargeDialog shows: closes it and reports the result as its
 * buttons do.
 */
class PayConfirmListener implements LoadingCallback {
	final PayDialogBuilder dialogHost;
	final String product;
	final PayResultListener listener;
	final Context context;
	final String orderId;
	final String productName;
	final float price;
	final String status;

	PayConfirmListener(PayDialogBuilder dialogHost, String product, PayResultListener listener,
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
	public void onFinished() {
		if (dialogHost.dialog != null && dialogHost.dialog.isShowing()) {
			dialogHost.dialog.cancel();
		}
		if (listener == null) {
			return;
		}
		// "1" reports code 0 with the price; any other status is parsed as the code, price 0.
		if ("1".equals(status)) {
			listener.onPayFinish(context, orderId, 0, productName, 3, price, product);
		} else {
			listener.onPayFinish(context, orderId, Integer.parseInt(status), productName, 3, 0.0F,
					product);
		}
	}
}
