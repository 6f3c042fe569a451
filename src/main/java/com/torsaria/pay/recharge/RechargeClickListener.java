/*
 * Starts a recharge when a list row is tapped. The constructor fixes the amount from
 * BalanceFragment.amount, the user id from the stored wuid preference, and the currency name and
 * title. onClick builds an order number from the current time and the device id, then calls
 * fragment.startPayment with those values, the shared listener, the row's mode and the key list.
 * If the order number is empty, an alert instead offers a button that closes the activity.
 */
package com.torsaria.pay.recharge;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;

import com.torsaria.base.TorsariaConnect;
import com.torsaria.pay.PayTools;

import java.util.List;

class RechargeClickListener implements View.OnClickListener {

	final BalanceFragment fragment;
	String orderNo;
	String userId;
	String currencyName;
	float amount;
	String remark;
	String title;
	String extra;
	int mode;
	List keys;

	RechargeClickListener(BalanceFragment fragment, int mode, List keys) {
		this.fragment=fragment;
		orderNo="";
		userId="";
		currencyName="";
		amount=0.0F;
		remark="";
		title="";
		extra="";
		this.mode=mode;
		this.keys=keys;
		// The static amount is read once here, so a later change to BalanceFragment.amount does
		// not reach a listener that already exists.
		this.amount=BalanceFragment.amount;
		// Falls back to an empty user id when no wuid is stored.
		userId=fragment.getActivity().getSharedPreferences("com.torsaria.payname", Context.MODE_PRIVATE).getString("wuid", "");
		currencyName="示例币";
		title="示例币充值";
		extra="";
	}

	public void onClick(View view) {
		// Order number is the current time followed by the device id
		orderNo=System.currentTimeMillis() + TorsariaConnect.getInstance(fragment.getActivity())
				.getDeviceId(fragment.getActivity());
		if (PayTools.isNull(orderNo)) {
			AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getActivity());
			builder.setTitle("提示").setMessage("订单已超时，请返回重试").setPositiveButton("确定", new ExitDialogClickListener(this)).create().show();
		} else {
			// The mode is the row position from the adapter. Modes 0 to 4 all make the same
			// startPayment call, and any other position starts nothing.
			switch (this.mode) {
			case 0:
				fragment.startPayment(fragment.getActivity(), orderNo, userId, amount, currencyName, title, extra, BalanceFragment.getListener(), mode, keys);
				break;
			case 1:
				fragment.startPayment(fragment.getActivity(), orderNo, userId, amount, currencyName, title, extra, BalanceFragment.getListener(), mode, keys);
				break;
			case 2:
				fragment.startPayment(fragment.getActivity(), orderNo, userId, amount, currencyName, title, extra, BalanceFragment.getListener(), mode, keys);
				break;
			case 3:
				fragment.startPayment(fragment.getActivity(), orderNo, userId, amount, currencyName, title, extra, BalanceFragment.getListener(), mode, keys);
				break;
			case 4:
				fragment.startPayment(fragment.getActivity(), orderNo, userId, amount, currencyName, title, extra, BalanceFragment.getListener(), mode, keys);
				break;
			}
		}
	}

}
