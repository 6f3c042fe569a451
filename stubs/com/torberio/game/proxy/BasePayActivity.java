/*
 * STAND-IN for the game-proxy host ("XM" framework), which loads this adapter and is not part of
 * this project. Only the members that the adapter calls, plain.
 */
package com.torberio.game.proxy;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.math.BigDecimal;

/**
 * The host's pay activity: started for one charge, it hands the charge to the channel's
 * onPay once it is created.
 */
public abstract class BasePayActivity extends Activity {

	private static XMChargeParams pendingParams;
	private static int pendingNum;

	/** Starts the given pay activity for num pieces of the item that params describes. */
	public static void startPay(Activity host, Class<? extends BasePayActivity> payActivity,
			XMChargeParams params, int num) {
		pendingParams = params;
		pendingNum = num;
		host.startActivity(new Intent(host, payActivity));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		doOnCreate(savedInstanceState);
		XMChargeParams params = pendingParams;
		pendingParams = null;
		if (params != null) {
			BigDecimal total = params.getPriceInFen().multiply(BigDecimal.valueOf(pendingNum));
			onPay(params, pendingNum, XMMoney.createFromRMBFen(total));
		}
	}

	protected abstract void doOnCreate(Bundle savedInstanceState);

	protected abstract void onPay(XMChargeParams params, int num, XMMoney total);
}
