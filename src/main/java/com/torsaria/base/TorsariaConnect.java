package com.torsaria.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;

import com.torsaria.login.UserConnect;
import com.torsaria.login.dialog2.LoginWindow;
import com.torsaria.pay.PayConnect;
import com.torsaria.pay.PayResultListener;
import com.torsaria.webpay.WebPayActivity;

/**
 * The SDK's entry point for the host: its settings, the float window and the pay screen.
 */
public class TorsariaConnect {

	/** The login settings that HttpUtils, JSUtils and the login screens read. */
	static final String LOGIN_PREFS = "com.torsaria.login";
	/** The window and pay settings that the panel and the pay screen read. */
	static final String PAY_PREFS = "com.torsaria.payname";

	private static TorsariaConnect instance;

	private final Context context;
	private LoginWindow loginWindow;

	private TorsariaConnect(Context context) {
		this.context = context.getApplicationContext();
	}

	/** Stores the app id and the channel (pid) that every request sends. */
	public static TorsariaConnect getInstance(String appId, String pid, Context context) {
		TorsariaConnect connect = getInstance(context);
		loginPrefs(context).edit().putString("app_id", appId).putString("channel", pid).commit();
		return connect;
	}

	public static synchronized TorsariaConnect getInstance(Context context) {
		if (instance == null) {
			instance = new TorsariaConnect(context);
		}
		return instance;
	}

	static SharedPreferences loginPrefs(Context context) {
		return context.getSharedPreferences(LOGIN_PREFS, Context.MODE_PRIVATE);
	}

	static SharedPreferences payPrefs(Context context) {
		return context.getSharedPreferences(PAY_PREFS, Context.MODE_PRIVATE);
	}

	public void setAutoLogin(Context context, boolean autoLogin) {
		UserConnect.getInstance(context).setUserAutoLogin(String.valueOf(autoLogin));
	}

	/** The panel's main colour, such as "#4388dc". */
	public void setWindowColor(Context context, String color) {
		payPrefs(context).edit().putString("windowcolor", color).commit();
	}

	/** The activity class that the login screen starts after a login. */
	public void setSkipClassName(Context context, String className) {
		loginPrefs(context).edit().putString("skip_class", className).commit();
	}

	/** The class set by setSkipClassName, or null. */
	public static String getSkipClassName(Context context) {
		return loginPrefs(context).getString("skip_class", null);
	}

	/** 1 portrait, 0 landscape. */
	public void setScreenOrientation(Context context, int orientation) {
		loginPrefs(context).edit().putInt("orientation", orientation).commit();
	}

	/** Shows the float window over the given activity. */
	public void OpenFloatWindow(Context context) {
		if (loginWindow == null) {
			loginWindow = new LoginWindow();
		}
		loginWindow.init(context);
	}

	/** Takes the float window off the screen. */
	public void closeFloatWindow(Context context) {
		if (loginWindow != null) {
			loginWindow.dismiss();
		}
	}

	/** Takes the float window off the screen and lets go of it, its panel's web view and timers. */
	public void close() {
		closeFloatWindow(context);
		new com.torsaria.login.utils.JSUtils(context).onDestroyWebView();
		LoginWindow.jsUtils = null;
		loginWindow = null;
	}

	/** Opens the pay screen for the order; listener is told the outcome. */
	public void pay(Context context, String orderId, String userId, float price, String goodsName,
			String goodsDesc, String notifyUrl, PayResultListener listener) {
		PayConnect.SESSIONID = userId;
		WebPayActivity.payResultListener = listener;
		Intent intent = new Intent(context, WebPayActivity.class);
		intent.putExtra(WebPayActivity.EXTRA_ORDER_ID, orderId);
		intent.putExtra(WebPayActivity.EXTRA_USER_ID, userId);
		intent.putExtra(WebPayActivity.EXTRA_PRICE, price);
		intent.putExtra(WebPayActivity.EXTRA_GOODS_NAME, goodsName);
		intent.putExtra(WebPayActivity.EXTRA_GOODS_DESC, goodsDesc);
		intent.putExtra(WebPayActivity.EXTRA_NOTIFY_URL, notifyUrl);
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	/** Closes the pay screen whose context the pay outcome came with. */
	public void closePayView(Context context) {
		if (context instanceof Activity) {
			((Activity) context).finish();
		}
	}

	/** The phone's device id, or "" when there is none. */
	public String getDeviceId(Activity activity) {
		String deviceId = null;
		try {
			TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
			if (tm != null) {
				deviceId = tm.getDeviceId();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return deviceId == null ? "" : deviceId;
	}
}
