/*
 * On a click, posts a UI task, then checks the network. When online, it hides the progress bar and
 * reads the shared isfloatad preference: 1 opens the login window, and any other value puts a web
 * layout from JSUtils into the float window. When offline, it posts a retry task.
 */
package com.torsaria.login.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.ProgressBar;

import com.torsaria.login.dialog2.FloatWindowView;
import com.torsaria.login.dialog2.LoginWindow;

class AdClickListener implements View.OnClickListener {
	final JSUtils jsUtils;
	final Context context;
	final ProgressBar progressBar;
	
	AdClickListener(JSUtils jsutils, Context context , ProgressBar progressBar){
		this.jsUtils = jsutils;
		this.context = context;
		this.progressBar = progressBar;
	}

	@Override
	public void onClick(View v) {
		((Activity) context).runOnUiThread(new UiUpdateTask(this));
		if (DeviceHelper.getInstance(context).isNetworkAvailable()) {
			progressBar.setVisibility(View.GONE);
			if (JSUtils.payPrefs == null) {
				JSUtils.payPrefs = context.getSharedPreferences(
						"com.torsaria.payname", Context.MODE_PRIVATE);
			}
			// A missing key gives -1, so the float-window branch is taken until the value is
			// stored as exactly 1.
			int isfloatad = JSUtils.payPrefs.getInt("isfloatad", -1);
			if (isfloatad == 1) {
				new LoginWindow().show(context);
			} else {

				FloatWindowView.getInstance(context).setAdView(
						jsUtils.initWebLayout(context));
			}
		} else {
			// Posts to the looper of the thread handling the click, one second later.
			new Handler().postDelayed(new DelayedOpenTask(this), 1000);
		}
	}

}
