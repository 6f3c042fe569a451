package com.torsaria.pay.recharge;

import android.support.v4.app.DialogFragment;
import android.widget.BaseAdapter;

/**
 * Holds the pay-type list's adapter of the shown balance page, and closes the pay view.
 */
public class BeanListHolder {

	static BaseAdapter adapter;

	public BaseAdapter getAdapter() {
		return adapter;
	}

	public static void dismissDialog(DialogFragment dialogFragment) {
		if (dialogFragment != null) {
			dialogFragment.dismissAllowingStateLoss();
		}
	}
}
