/*
 * Shows a modal loading indicator. show builds a view with a spinner above a message and passes it
 * to DensityUtils.createDialog, keeping the returned Dialog. dismiss, LoadingDismissListener and
 * DismissTimerTask each cancel that dialog only if it exists and is showing. showAutoDismiss
 * changes the message and schedules DismissTimerTask one second later; the task cancels the dialog
 * and then the timer. show has to run first, since setCancelable and the message change act only
 * on a dialog and view that already exist.
 */
package com.torsaria.pay.recharge;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torsaria.login.utils.DensityUtils;
import com.torsaria.login.utils.DeviceHelper;

import java.util.Timer;

public class PayLoadingDialog {
	private Context context;
	/**
	 * Package-visible so LoadingDismissListener and DismissTimerTask can cancel it; null until
	 * show runs.
	 */
	Dialog dialog;
	/**
	 * Holds the pending auto-dismiss; showAutoDismiss replaces it on each call.
	 */
	Timer timer;
	private TextView messageView;
	private ProgressBar progressBar;

	public PayLoadingDialog(Context context) {
		this.context = context;
	}

	public void dismiss() {
		if (dialog != null) {
			if (dialog.isShowing()) {
				dialog.cancel();
			}
		}
	}

	/**
	 * Each call builds a new view and dialog and overwrites both fields, so dismiss reaches only
	 * the most recent dialog.
	 */
	public void show(String text) {
		View view = createLoadingView(text);
		dialog = new DensityUtils(context).createDialog(view,new LoadingDismissListener(this));
	}

	public void setCancelable(boolean cancelable) {
		if (null != dialog) {
			dialog.setCancelable(cancelable);
		}
	}

	/**
	 * Builds a vertical stack: a 16 dp spacer, an 80 by 80 spinner centred horizontally, an 8 dp
	 * spacer, a 120 wide centred message in 14 sp text, and an 8 dp bottom spacer. The background,
	 * spinner drawable and text colour are looked up by name in the app's package.
	 */
	public View createLoadingView(String msg) {
		LinearLayout mainLayout = new LinearLayout(context);
		int width = 80;
		int height = 80;
		int msgWidth = 120;
		width = DensityUtils.dp2px(context, width);
		height = DensityUtils.dp2px(context, height);
		msgWidth = DensityUtils.dp2px(context, msgWidth);
		
		DeviceHelper.getInstance(context).getOrientation(context);
		
			mainLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			mainLayout.setOrientation(LinearLayout.VERTICAL);
			mainLayout.setBackgroundResource(context.getResources().getIdentifier("payeco_radiu_dialog", "drawable", context.getPackageName()));
			
			LinearLayout topLayout = new LinearLayout(context);
			topLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, DensityUtils.dp2px(context, 16f)));
			mainLayout.addView(topLayout);
			
			LinearLayout contentLayout = new LinearLayout(context);
			contentLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
			contentLayout.setGravity(Gravity.CENTER_HORIZONTAL);
			
			progressBar = new ProgressBar(context);
			LinearLayout.LayoutParams pbLp = new LinearLayout.LayoutParams(width, height);
			progressBar.setLayoutParams(pbLp);
			progressBar.setIndeterminateDrawable(context.getResources().getDrawable(context.getResources().getIdentifier("payeco_plugin_progressbar", "drawable", context.getPackageName())));
			contentLayout.addView(progressBar);
			mainLayout.addView(contentLayout);

			LinearLayout centerLayout = new LinearLayout(context);
			centerLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, DensityUtils.dp2px(context, 8f)));
			mainLayout.addView(centerLayout);
			
			LinearLayout bottomLayout = new LinearLayout(context);
			bottomLayout.setOrientation(LinearLayout.HORIZONTAL);
			bottomLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			bottomLayout.setGravity(Gravity.CENTER_HORIZONTAL);
			
			messageView = new TextView(context);
			LinearLayout.LayoutParams msgLp = new LinearLayout.LayoutParams(msgWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
			msgLp.gravity = Gravity.CENTER;
			messageView.setLayoutParams(msgLp);
			messageView.setGravity(Gravity.CENTER);
			// String.valueOf turns a null message into the text null instead of failing.
			messageView.setText(String.valueOf(msg));
			messageView.setTextSize(14);
			messageView.setTextColor(context.getResources().getColor(context.getResources().getIdentifier("payeco_textColorBlack", "color", context.getPackageName())));
			bottomLayout.addView(messageView);
			mainLayout.addView(bottomLayout);

			LinearLayout bottomSpace = new LinearLayout(context);
			bottomSpace.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, DensityUtils.dp2px(context, 8f)));
			mainLayout.addView(bottomSpace);

		return mainLayout;
	}

	/**
	 * The message can change only if show has built the view; without it only the timer is
	 * scheduled.
	 */
	public void showAutoDismiss(String msg) {
		if (messageView != null) {
			messageView.setText(msg);
		}
		// Cancelling the previous timer first keeps only one pending dismissal, counted from the
		// latest call.
		if (timer != null) {
			timer.cancel();
		}
		timer = new Timer();
		DismissTimerTask dismissTask = new DismissTimerTask(this);
		// The task runs once, 1000 ms later, on the timer's own background thread.
		timer.schedule(dismissTask, 1000);
	}
}
