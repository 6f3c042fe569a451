/*
 * Builds and shows the success dialog after a payment or a recharge. show picks one of two view
 * builders, wraps the chosen view in a dialog through DensityUtils.createDialog, and stores that
 * dialog in the dialog field. The listeners and callbacks created here keep a reference to this
 * instance and read that field when they fire, to cancel the dialog before reporting to the
 * PayResultListener. Each builder lays out a title, three amount lines, a red notice and one
 * button. It then centres nothing: the panel sits at the top-left of a display-sized container.
 */
package com.torsaria.pay.recharge;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torsaria.login.utils.DensityUtils;
import com.torsaria.login.utils.DeviceHelper;
import com.torsaria.pay.PayResultListener;
import com.torsaria.pay.PayTools;

public class PayConfirmDialog {

	/**
	 * Overwritten by each builder call, so it refers only to the button of the most recently built
	 * view.
	 */
	private Button confirmButton;
	/**
	 * Package-private so the listener and callback classes can cancel it. It is null until show
	 * has assigned it.
	 */
	Dialog dialog;

	/**
	 * 直接支付成功
	 */
	public View buildPaySuccessView(final Context context,
			final String orderId, final String payStatus,
			final String productName, final String productDes,
			final float productPrice, final float productAmount,
			final String uid, final PayResultListener resultListener) {

		// Vertical panel holding the whole visible content; its width comes from the orientation
		// rule below.
		LinearLayout rlRechargeDialog = new LinearLayout(context);
		int width = DeviceHelper.getInstance(context).getScreenWidth();
		int currentOrientation = DeviceHelper.getInstance(context)
				.getOrientation(context);
		// When getOrientation returns 1, width becomes screen×2−50 and is halved at the layout
		// params, e.g. 720 → 1390 → 695 px. Any other value uses half the screen, e.g. 1280 → 640
		// px.
		if (1 == currentOrientation) {
			width = DeviceHelper.getInstance(context).getScreenWidth() * 2 - 50;
		} else if (2 == currentOrientation) {
			width = DeviceHelper.getInstance(context).getScreenWidth();
		} else {
			width = DeviceHelper.getInstance(context).getScreenWidth();
		}
		ViewGroup.LayoutParams rlRParams = new ViewGroup.LayoutParams(width / 2,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		rlRechargeDialog.setLayoutParams(rlRParams);
		rlRechargeDialog.setOrientation(LinearLayout.VERTICAL);
		// getIdentifier returns 0 for a missing drawable, and setBackgroundResource(0) then leaves
		// the panel with no background instead of failing.
		final int wplogin_dialog_bg = context.getResources().getIdentifier(
				"wplogin_dialog_bg", "drawable", context.getPackageName());
		rlRechargeDialog.setBackgroundResource(wplogin_dialog_bg);
		rlRechargeDialog.setPadding(0, DensityUtils.dp2px(context, 16), 0, 0);

		DensityUtils helper = new DensityUtils(context);
		// The title row gets a DismissCallback, whose onFinished is empty.
		View paySuccLayout = helper.createTitleView(
				"支付成功", false, new DismissCallback(this), false, false);
		rlRechargeDialog.addView(paySuccLayout);

		LinearLayout space = new LinearLayout(context);
		space.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,
				DensityUtils.dp2px(context, 8)));
		rlRechargeDialog.addView(space);

		// 分割线
		ImageView line_split_line = new ImageView(context);
		// Looks up the drawable named wplogin_title_bottom_line2, with the same 0-on-missing
		// behaviour as the background.
		final int wplogin_title_bottom_line = context.getResources()
				.getIdentifier("wplogin_title_bottom_line2", "drawable",
						context.getPackageName());
		line_split_line.setBackgroundResource(wplogin_title_bottom_line);
		rlRechargeDialog.addView(line_split_line);

		LinearLayout spaceKong = new LinearLayout(context);
		spaceKong.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,
				DensityUtils.dp2px(context, 16)));
		rlRechargeDialog.addView(spaceKong);

		LinearLayout messageLayout = new LinearLayout(context);
		messageLayout.setOrientation(LinearLayout.VERTICAL);
		messageLayout.setGravity(Gravity.CENTER);
		LayoutParams rlSparams = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		messageLayout.setLayoutParams(rlSparams);
		// These paddings of 12 are raw pixels, not passed through dp2px, unlike the 16 dp paddings
		// around them.
		messageLayout.setPadding(12, 0, 12, 0);

		TextView pay_coin = new TextView(context);
		pay_coin.setTextColor(Color.parseColor("#555555"));
		pay_coin.setTextSize(16);
		pay_coin.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT));
		pay_coin.setPadding(12, 0, 12, 0);
		// productPrice is concatenated as a float, so 10 shows as "10.0".
		pay_coin.setText("总共扣除 " + productPrice + " 元，其中：");

		TextView pay_price = new TextView(context);
		pay_price.setTextColor(Color.parseColor("#555555"));
		pay_price.setTextSize(16);
		pay_price.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT));
		pay_price.setPadding(12, 0, 12, 0);
		// productAmount is the item price; the line above shows the total deducted.
		pay_price.setText("购买的商品价格为 " + productAmount + " 元");

		TextView pay_dec = new TextView(context);
		pay_dec.setTextColor(Color.parseColor("#555555"));
		pay_dec.setTextSize(16);
		pay_dec.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT));
		pay_dec.setPadding(12, 0, 12, 0);
		// The converted amount is the difference, formatted by PayTools.getDecFormat; for example,
		// price 10.0 and amount 7.5 pass 2.5.
		pay_dec.setText("兑换玩铺豆 "
				+ PayTools.getDecFormat(productPrice - productAmount)
				+ " 元！");

		LinearLayout charge_notice = new LinearLayout(context);
		charge_notice.setOrientation(LinearLayout.VERTICAL);
		charge_notice.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT));
		charge_notice.setPadding(0, 12, 0, 0);
		TextView notice_text = new TextView(context);
		notice_text.setTextSize(14);
		notice_text.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT));
		notice_text.setPadding(12, 0, 12, 0);
		notice_text.setTextColor(Color.RED);
		// This notice asks the user to bind a phone, which the button below then leads to.
		notice_text.setText("注：为避免您的经济损失，已将充值卡余额为您兑换为玩铺豆，请绑定手机号后使用！");
		charge_notice.addView(notice_text);

		messageLayout.addView(pay_coin);
		messageLayout.addView(pay_price);
		messageLayout.addView(pay_dec);
		messageLayout.addView(charge_notice);

		rlRechargeDialog.addView(messageLayout);

		LinearLayout buttonRootLayout = new LinearLayout(context);
		LinearLayout.LayoutParams bLayoutParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		buttonRootLayout.setLayoutParams(bLayoutParams);
		buttonRootLayout.setOrientation(LinearLayout.HORIZONTAL);
		buttonRootLayout.setPadding(0, DensityUtils.dp2px(context, 16), 0, 0);
		LinearLayout buttonLayout = new LinearLayout(context);
		LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1);
		buttonLayout.setLayoutParams(lParams);
		buttonLayout.setPadding(DensityUtils.dp2px(context, 16), 0,
				DensityUtils.dp2px(context, 16), 0);
		buttonLayout.setGravity(Gravity.RIGHT);

		DensityUtils buttonHelper = new DensityUtils(context);
		confirmButton = buttonHelper.createButton("绑    定", false);
		buttonLayout.addView(confirmButton);
		buttonRootLayout.addView(buttonLayout);

		LinearLayout space0 = new LinearLayout(context);
		space0.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,
				DensityUtils.dp2px(context, 16)));
		rlRechargeDialog.addView(buttonRootLayout);
		// space0 is added after the button row to give a 16 dp bottom margin inside the panel.
		rlRechargeDialog.addView(space0);

		final RelativeLayout containtRelLayout = new RelativeLayout(context);
		// The cast requires an Activity context; any other Context type throws ClassCastException.
		// The container takes the full display size, with the panel at its top-left.
		int displayWidth = ((Activity) context).getWindowManager().getDefaultDisplay()
				.getWidth();
		int displayHeight = ((Activity) context).getWindowManager().getDefaultDisplay()
				.getHeight();
		RelativeLayout.LayoutParams rlContainParams = new RelativeLayout.LayoutParams(
				displayWidth, displayHeight);
		containtRelLayout.setLayoutParams(rlContainParams);
		containtRelLayout.addView(rlRechargeDialog);

		// The uid argument reaches onPayFinish as its last argument.
		confirmButton.setOnClickListener(new ExchangeConfirmListener(this,
				payStatus, resultListener, context, orderId, productName,
				productPrice, uid));

		// The returned view is not shown yet; show wraps it in the dialog.
		return containtRelLayout;
	}

	/**
	 * 根据是否为充值显示对应的成功对话框
	 */
	public void show(Context context, boolean isRecharge, String payId,
			String payStatus, String productName, String addWaiDuoBao,
			float productPrice, float productAmount, String uid,
			PayResultListener resultListener) {
		// Arguments are forwarded by position: payId becomes orderId and addWaiDuoBao becomes
		// productDes. payStatus must be "1" or a string Integer.parseInt accepts. Otherwise the
		// confirm and finish callbacks throw NumberFormatException.
		View successView;
		// isRecharge true picks the 确定 variant, which only reports. false picks the 绑定 variant,
		// which also opens BindPhoneDialog after reporting.
		if (isRecharge) {
			successView = buildRechargeSuccessView(context, payId, payStatus,
					productName, addWaiDuoBao, productPrice, productAmount,
					uid, resultListener);
		} else {
			successView = buildPaySuccessView(context, payId, payStatus,
					productName, addWaiDuoBao, productPrice, productAmount,
					uid, resultListener);
		}
		// The dialog is kept in the field so the listeners can cancel it. The finish callback and
		// the confirm buttons both report uid.
		DensityUtils helper = new DensityUtils(context);
		// Assigned after the view and its listeners exist, which works because they read
		// dialogHost.dialog only when clicked or finished.
		dialog = helper.createDialog(successView, new ExchangeFinishCallback(this,
				payStatus, resultListener, context, payId, productName,
				productPrice, uid));
	}

	/**
	 * 充值支付成功
	 */
	public View buildRechargeSuccessView(final Context context,
			final String orderId, final String payStatus,
			final String productName, final String productDes,
			final float productPrice, final float productAmount,
			final String uid, final PayResultListener resultListener) {

		// Recharge variant. Same layout and width rule as buildPaySuccessView, but the title reads
		// 充值成功, the notice has no bind-phone request, and the 确定 button uses
		// RechargeSuccessConfirmListener, which opens no further dialog.
		LinearLayout rlRechargeDialog = new LinearLayout(context);
		int width = DeviceHelper.getInstance(context).getScreenWidth();
		int currentOrientation = DeviceHelper.getInstance(context)
				.getOrientation(context);
		// Same width rule as the pay variant, e.g. screen 720 with orientation 1 gives a 695 px
		// panel.
		if (1 == currentOrientation) {
			width = DeviceHelper.getInstance(context).getScreenWidth() * 2 - 50;
		} else if (2 == currentOrientation) {
			width = DeviceHelper.getInstance(context).getScreenWidth();
		} else {
			width = DeviceHelper.getInstance(context).getScreenWidth();
		}
		ViewGroup.LayoutParams rlRParams = new ViewGroup.LayoutParams(width / 2,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		rlRechargeDialog.setLayoutParams(rlRParams);
		rlRechargeDialog.setOrientation(LinearLayout.VERTICAL);
		final int wplogin_dialog_bg = context.getResources().getIdentifier(
				"wplogin_dialog_bg", "drawable", context.getPackageName());
		rlRechargeDialog.setBackgroundResource(wplogin_dialog_bg);
		rlRechargeDialog.setPadding(0, DensityUtils.dp2px(context, 16), 0, 0);

		DensityUtils helper = new DensityUtils(context);
		// RechargeDismissCallback has an empty onFinished, like DismissCallback.
		View paySuccLayout = helper.createTitleView(
				"充值成功", false, new RechargeDismissCallback(this), false,
				false);
		rlRechargeDialog.addView(paySuccLayout);

		LinearLayout space = new LinearLayout(context);
		space.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,
				DensityUtils.dp2px(context, 8)));
		rlRechargeDialog.addView(space);

		// 分割线
		ImageView line_split_line = new ImageView(context);
		final int wplogin_title_bottom_line = context.getResources()
				.getIdentifier("wplogin_title_bottom_line2", "drawable",
						context.getPackageName());
		line_split_line.setBackgroundResource(wplogin_title_bottom_line);
		rlRechargeDialog.addView(line_split_line);

		LinearLayout spaceKong = new LinearLayout(context);
		spaceKong.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,
				DensityUtils.dp2px(context, 16)));
		rlRechargeDialog.addView(spaceKong);

		LinearLayout messageLayout = new LinearLayout(context);
		messageLayout.setOrientation(LinearLayout.VERTICAL);
		messageLayout.setGravity(Gravity.CENTER);
		LayoutParams rlSparams = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		messageLayout.setLayoutParams(rlSparams);
		messageLayout.setPadding(12, 0, 12, 0);

		TextView pay_coin = new TextView(context);
		pay_coin.setTextColor(Color.parseColor("#555555"));
		pay_coin.setTextSize(16);
		pay_coin.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT));
		pay_coin.setPadding(12, 0, 12, 0);
		// Same three amount lines as the pay variant, with the converted amount again equal to
		// productPrice − productAmount.
		pay_coin.setText("总共扣除 " + productPrice + " 元，其中：");

		TextView pay_price = new TextView(context);
		pay_price.setTextColor(Color.parseColor("#555555"));
		pay_price.setTextSize(16);
		pay_price.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT));
		pay_price.setPadding(12, 0, 12, 0);
		pay_price.setText("购买的商品价格为 " + productAmount + " 元");

		TextView pay_dec = new TextView(context);
		pay_dec.setTextColor(Color.parseColor("#555555"));
		pay_dec.setTextSize(16);
		pay_dec.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT));
		pay_dec.setPadding(12, 0, 12, 0);
		pay_dec.setText("兑换玩铺豆 "
				+ PayTools.getDecFormat(productPrice - productAmount)
				+ " 元！");

		LinearLayout charge_notice = new LinearLayout(context);
		charge_notice.setOrientation(LinearLayout.VERTICAL);
		charge_notice.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT));
		charge_notice.setPadding(0, 12, 0, 0);
		TextView notice_text = new TextView(context);
		notice_text.setTextSize(14);
		notice_text.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT));
		notice_text.setPadding(12, 0, 12, 0);
		notice_text.setTextColor(Color.RED);
		// Unlike the pay variant, this notice carries no bind-phone request, in step with the
		// plain confirm button.
		notice_text.setText("注：为避免您的经济损失，已将充值卡余额为您兑换为玩铺豆！");
		charge_notice.addView(notice_text);

		messageLayout.addView(pay_coin);
		messageLayout.addView(pay_price);
		messageLayout.addView(pay_dec);
		messageLayout.addView(charge_notice);

		rlRechargeDialog.addView(messageLayout);

		LinearLayout buttonRootLayout = new LinearLayout(context);
		LinearLayout.LayoutParams bLayoutParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		buttonRootLayout.setLayoutParams(bLayoutParams);
		buttonRootLayout.setOrientation(LinearLayout.HORIZONTAL);
		buttonRootLayout.setPadding(0, DensityUtils.dp2px(context, 16), 0, 0);
		LinearLayout buttonLayout = new LinearLayout(context);
		LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1);
		buttonLayout.setLayoutParams(lParams);
		buttonLayout.setPadding(DensityUtils.dp2px(context, 16), 0,
				DensityUtils.dp2px(context, 16), 0);
		buttonLayout.setGravity(Gravity.RIGHT);

		DensityUtils buttonHelper = new DensityUtils(context);
		// Reassigns the shared confirmButton field, replacing any button from an earlier build.
		confirmButton = buttonHelper.createButton("确    定", false);
		buttonLayout.addView(confirmButton);
		buttonRootLayout.addView(buttonLayout);

		LinearLayout space0 = new LinearLayout(context);
		space0.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,
				DensityUtils.dp2px(context, 16)));
		rlRechargeDialog.addView(buttonRootLayout);
		rlRechargeDialog.addView(space0);

		final RelativeLayout containtRelLayout = new RelativeLayout(context);
		// Again requires an Activity context and sizes the container to the full display.
		int displayWidth = ((Activity) context).getWindowManager().getDefaultDisplay()
				.getWidth();
		int displayHeight = ((Activity) context).getWindowManager().getDefaultDisplay()
				.getHeight();
		RelativeLayout.LayoutParams rlContainParams = new RelativeLayout.LayoutParams(
				displayWidth, displayHeight);
		containtRelLayout.setLayoutParams(rlContainParams);
		containtRelLayout.addView(rlRechargeDialog);

		// As in the pay variant, the uid argument ends up as the last argument of onPayFinish.
		confirmButton.setOnClickListener(new RechargeSuccessConfirmListener(this,
				payStatus, resultListener, context, orderId, productName,
				productPrice, uid));

		// Returned unshown; show passes it to createDialog.
		return containtRelLayout;
	}
}
