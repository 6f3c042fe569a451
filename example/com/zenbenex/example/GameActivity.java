package com.zenbenex.example;

import android.app.Activity;
import android.os.Bundle;

import com.torberio.game.proxy.BasePayActivity;
import com.torberio.game.proxy.XMActivityStubImpl;
import com.torberio.game.proxy.XMChargeParams;
import com.torberio.game.proxy.XinMeiPayActivity;

import java.math.BigDecimal;

/** A game's activity doing the host's part: it forwards its lifecycle and buys one item. */
public class GameActivity extends Activity {

	final XMActivityStubImpl stub = new XMActivityStubImpl();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		stub.onCreate(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		stub.onResume(this);
	}

	@Override
	protected void onPause() {
		stub.onPause(this);
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		stub.applicationDestroy(this);
		super.onDestroy();
	}

	/** Buys one item at 6 yuan; the callback says how it went. */
	void buy(XMChargeParams.PayCallBack callBack) {
		XMChargeParams params = new XMChargeParams("元宝礼包", "60个元宝", new BigDecimal(600), callBack);
		BasePayActivity.startPay(this, XinMeiPayActivity.class, params, 1);
	}
}
