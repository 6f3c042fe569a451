/*
 * STAND-IN for the game-proxy host ("XM" framework), which loads this adapter and is not part of
 * this project. Only the members that the adapter calls, plain.
 */
package com.torberio.game.proxy;

import android.app.Activity;
import android.util.Log;

/** The host's hook on the game activity's lifecycle; the host itself only logs it. */
public class XMStatActivityStub {

	public void onCreate(Activity activity) {
		Log.i("XM", "onCreate " + activity.getClass().getSimpleName());
	}

	public void onResume(Activity activity) {
		Log.i("XM", "onResume " + activity.getClass().getSimpleName());
	}

	public void onPause(Activity activity) {
		Log.i("XM", "onPause " + activity.getClass().getSimpleName());
	}

	public void applicationDestroy(Activity activity) {
		Log.i("XM", "applicationDestroy " + activity.getClass().getSimpleName());
	}
}
