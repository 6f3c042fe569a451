package com.torsaria.login.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.DisplayMetrics;
import android.view.WindowManager;

/**
 * Screen, network and input checks for the login and pay views.
 */
public class DeviceHelper {

	private static DeviceHelper instance;

	private Context context;

	public static synchronized DeviceHelper getInstance(Context context) {
		if (instance == null) {
			instance = new DeviceHelper();
		}
		// the caller's context: the screen and network are read through the latest one
		instance.context = context;
		return instance;
	}

	private DisplayMetrics getMetrics(Context context) {
		DisplayMetrics dm = new DisplayMetrics();
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(dm);
		return dm;
	}

	/**
	 * 屏幕方向 1 竖屏, 2 横屏: the stored "orientation" (1 portrait, 0 landscape), else the
	 * screen's.
	 */
	public int getOrientation(Context context) {
		int ori = context.getSharedPreferences("com.torsaria.login", Context.MODE_PRIVATE)
				.getInt("orientation", -1);
		if (ori == 1) {
			return 1;
		} else if (ori == 0) {
			return 2;
		}
		if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			return 2;
		}
		return 1;
	}

	/** "portrait" or "landscape", as getOrientation gives it. */
	public String getOrientationName(Context context) {
		return 2 == getOrientation(context) ? "landscape" : "portrait";
	}

	/** 屏幕宽度(像素) */
	public int getScreenWidth() {
		return getMetrics(context).widthPixels;
	}

	/** 屏幕高度(像素) */
	public int getScreenHeight(Context context) {
		return getMetrics(context).heightPixels;
	}

	/** The screen width in pixels, which the panel sorts into below 800, 800-1080 and above. */
	public int getScreenBucket(Context context) {
		return getMetrics(context).widthPixels;
	}

	/** 网络是否可用 */
	public boolean isNetworkAvailable() {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null) {
			return false;
		}
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public boolean isNotEmpty(String str) {
		return str != null && str.length() > 0;
	}

	/** 账号只能包含字母、数字和下划线 */
	public boolean isValidUsername(String str) {
		return str != null && str.matches("[A-Za-z0-9_]+");
	}

	/** 只能为数字或字母 */
	public boolean isAlphanumeric(String str) {
		return str != null && str.matches("[A-Za-z0-9]+");
	}

	public String getLastLoginUsername(Context context) {
		return context.getSharedPreferences("com.torsaria.login", Context.MODE_PRIVATE)
				.getString("last_login_username", "");
	}
}
