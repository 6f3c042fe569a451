package com.torsaria.pay;

import android.content.Context;

/**
 * Told when a pay ends. resultCode 0 is success.
 */
public interface PayResultListener {

	void onPayFinish(Context context, String orderId, int resultCode, String resultString,
			int payType, float amount, String goodsName);
}
