package com.torsaria.login;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The auto-login setting, shared by the host's init and the panel's toggle.
 */
public class UserConnect {

	private static UserConnect instance;

	private Context context;

	public static synchronized UserConnect getInstance(Context context) {
		if (instance == null) {
			instance = new UserConnect();
		}
		// the caller's context: the settings are read through the latest one
		instance.context = context;
		return instance;
	}

	private SharedPreferences getPreferences() {
		return context.getSharedPreferences("com.torsaria.login", Context.MODE_PRIVATE);
	}

	/** The stored setting; false until it is set. */
	public boolean getAutoLogin() {
		return "true".equals(getPreferences().getString("auto_login", "false"));
	}

	/** Stores "true" or "false". */
	public void setUserAutoLogin(String autoLogin) {
		getPreferences().edit().putString("auto_login", autoLogin).commit();
	}
}
