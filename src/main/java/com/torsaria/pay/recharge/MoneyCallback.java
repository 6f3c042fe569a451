/*
 * Declares the one callback through which a balance query hands back its result string.
 */
package com.torsaria.pay.recharge;

public interface MoneyCallback {

	public void onMoneyResult(String money);
	
}
