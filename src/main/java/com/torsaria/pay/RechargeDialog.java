/*
 * Lays out a recharge amount dialog in code and then sends the chosen recharge to the pay server.
 * show builds the amount field and two buttons and keeps amountInput and dialog in public fields,
 * which the confirm and cancel listeners can reach through the RechargeDialog they are given.
 * startRecharge turns the selected option into a pay type and hands the request, the amount and
 * payDialog to BalanceConnect. The static amount is not read or written by either method.
 */
package com.torsaria.pay;

import android.app.AlertDialog;
import android.content.Context;
import android.text.InputType;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.torsaria.login.utils.DensityUtils;
import com.torsaria.pay.recharge.BalancePayCallback;
import com.torsaria.pay.recharge.PayLoadingDialog;
import com.torsaria.webpay.ConfirmPayClickListener;
import com.torsaria.webpay.DismissDialogClickListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The amount dialog of a recharge by bank, Alipay or Tenpay: the channel's title, the amount field,
 * confirm (ConfirmPayClickListener checks the amount and calls startRecharge) and cancel.
 */
public class RechargeDialog {

	/** The amount last confirmed, in yuan. */
	public static float amount = 0;

	/**
	 * Created anew on each show call, so it refers to the field of the dialog shown last.
	 */
	public EditText amountInput;
	public AlertDialog dialog;
	/**
	 * Passed unchanged to BalanceConnect.send; nothing in this class assigns it.
	 */
	public PayLoadingDialog payDialog;

	public void show(Context context, String orderId, String userId, float amount,
			String cashCard, String cardNo, String cardPwd,
			BalancePayCallback listener, int type, List payTypes, String title) {
		// 16 dp is converted to pixels for the screen density, then used on all four sides of the
		// layout.
		int padding = DensityUtils.dp2px(context, 16);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setPadding(padding, padding, padding, padding);

		amountInput = new EditText(context);
		amountInput.setHint("请输入充值金额（元）");
		// A number keyboard with a decimal point allows amounts such as 12.5; without the signed
		// flag, no minus sign is offered.
		amountInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
		layout.addView(amountInput);

		LinearLayout buttonLayout = new LinearLayout(context);
		buttonLayout.setOrientation(LinearLayout.HORIZONTAL);
		Button confirmButton = new Button(context);
		confirmButton.setText("确定");
		confirmButton.setOnClickListener(new ConfirmPayClickListener(this, context, payTypes, type,
				userId, orderId, cashCard, cardNo, cardPwd, listener));
		Button cancelButton = new Button(context);
		cancelButton.setText("取消");
		cancelButton.setOnClickListener(new DismissDialogClickListener(this));
		// Zero width with weight 1 on both buttons splits the row evenly between confirm and
		// cancel.
		buttonLayout.addView(confirmButton, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		buttonLayout.addView(cancelButton, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		layout.addView(buttonLayout);

		dialog = new AlertDialog.Builder(context).setTitle(title).setView(layout).create();
		dialog.show();
	}

	/** Sends the channel recharge to the pay server; the answer closes payDialog and goes to the callback. */
	public void startRecharge(Context context, String userId, String orderId, float amount,
			String cashCard, String cardNo, String cardPwd, BalancePayCallback callback,
			int selectedIndex, List options) {
		// options holds boxed pay types, so an entry that is not an Integer throws
		// ClassCastException, and an index outside the list throws. For example, options [3, 5]
		// with selectedIndex 1 gives payType 5.
		int payType = (Integer) options.get(selectedIndex);
		Map<String, String> params = new HashMap<String, String>();
		params.put("userid", userId);
		params.put("orderid", orderId);
		// String.valueOf on a float always keeps a decimal part, so an amount of 10 is sent as
		// "10.0".
		params.put("amount", String.valueOf(amount));
		params.put("paytype", String.valueOf(payType));
		BalanceConnect.getInstance(context).send(context, "recharge", params, amount, payType, payDialog, callback);
	}
}
