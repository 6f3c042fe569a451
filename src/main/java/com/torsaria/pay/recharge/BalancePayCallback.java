package com.torsaria.pay.recharge;

import android.content.Context;

/**
 * Told when a recharge or a pay with balance ends. resultCode 0 is success; total and balance are
 * the amount added and the new balance as the server answered them.
 */
public interface BalancePayCallback {

	void onRechargeResult(Context context, int resultCode, String message, String total,
			String balance, String payType, int payFlag);
}
