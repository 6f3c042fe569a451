/*
 * Sets up the Torsaria SDK the first time this stub is created. App keys come from manifest
 * metadata, and login, launch-class and orientation settings come from the XM config. It then
 * shows the SDK's floating window on resume, hides it on pause, and closes the SDK when the
 * application is destroyed.
 */
package com.torberio.game.proxy;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.util.Log;

import com.torsaria.base.TorsariaConnect;

@SuppressLint("UseValueOf")
public class XMActivityStubImpl extends XMStatActivityStub {
	/**
	 * Per-instance guard so the SDK setup in onCreate runs only once for this stub.
	 */
	private boolean inited = false;

	@Override
	@SuppressLint("UseValueOf")
	public void onCreate(Activity context) {
		super.onCreate(context);

		if (inited == false) {
			inited = true;
			// DO SDK Init
			Log.i("XM", "Init SDK");
			String APP_ID = XMUtils.getManifestMeta(context, "APP_ID");
			String APP_PID = XMUtils.getManifestMeta(context, "APP_PID");

			// new Boolean(String) is true only for "true" in any letter case, so a missing or
			// other value gives false.
			boolean isAutoLogin = new Boolean(XMUtils.getXMConfig(context,
					"isAutoLogin"));

			String gameMainClass = XMUtils.getXMConfig(context, "gameMainClass");

			boolean isLandscape = new Boolean(XMUtils.getXMConfig(context,
					"isLandscape"));

			// The keyed getInstance call runs before the context-only calls below, which pass no
			// app keys.
			TorsariaConnect.getInstance(APP_ID, APP_PID, context);
			TorsariaConnect.getInstance(context).setAutoLogin(context, isAutoLogin);// 设置自动登录
			TorsariaConnect.getInstance(context).setWindowColor(context, "#4388dc");// 设置窗口主色

			// Testing "".equals first avoids dereferencing null, and a launch class is set only
			// when the value is non-empty and not "default".
			if (!"".equals(gameMainClass) && gameMainClass!=null && !"default".equals(gameMainClass)) {
				TorsariaConnect.getInstance(context).setSkipClassName(context,
						gameMainClass);
			}

			if (isLandscape) {
				TorsariaConnect.getInstance(context).setScreenOrientation(context,
						0);// 设置启动的方向为横向
			} else {
				TorsariaConnect.getInstance(context).setScreenOrientation(context,
						1);// 设置启动的方向为纵向
			}
		}

	}

	@Override
	public void onResume(Activity context) {
		super.onResume(context);
		TorsariaConnect.getInstance(context).OpenFloatWindow(context);
	}

	@Override
	public void onPause(Activity context) {
		super.onPause(context);
		TorsariaConnect.getInstance(context).closeFloatWindow(context);
	}

	@Override
	public void applicationDestroy(Activity activity) {
		super.applicationDestroy(activity);
		TorsariaConnect.getInstance(activity).close();
	}
}
