/*
 * Takes a money string and, when it is not null and the fragment's balance view exists, shows it
 * formatted by PayTools.getDecFormat with the currency suffix.
 */
package com.torsaria.pay.recharge;

import com.torsaria.pay.PayTools;

class BalanceTextUpdater implements MoneyCallback {

	final BalanceFragment fragment;

	BalanceTextUpdater(BalanceFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onMoneyResult(String money) {
		if (!PayTools.isNull(money)) {
			if (fragment.balanceView != null) {
				try {
					// Text that is not a number throws here; the catch logs it and leaves the old
					// balance text in place.
					float f = Float.parseFloat(money);
					fragment.balanceView.setText(PayTools.getDecFormat(f) + " 示例币");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

}
