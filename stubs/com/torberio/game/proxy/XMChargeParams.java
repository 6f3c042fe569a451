/*
 * STAND-IN for the game-proxy host ("XM" framework), which loads this adapter and is not part of
 * this project. Only the members that the adapter calls, plain.
 */
package com.torberio.game.proxy;

import java.math.BigDecimal;

/** One item the game sells, its price and where the pay outcome goes. */
public class XMChargeParams {

	/** Told the outcome of a payment. */
	public interface PayCallBack {
		void onSuccess(String message);

		void onFail(String message);
	}

	private final String itemName;
	private final String chargeDesc;
	private final BigDecimal priceInFen;
	private final PayCallBack payCallBack;

	public XMChargeParams(String itemName, String chargeDesc, BigDecimal priceInFen,
			PayCallBack payCallBack) {
		this.itemName = itemName;
		this.chargeDesc = chargeDesc;
		this.priceInFen = priceInFen;
		this.payCallBack = payCallBack;
	}

	public String getItemName() {
		return itemName;
	}

	public String getChargeDesc() {
		return chargeDesc;
	}

	BigDecimal getPriceInFen() {
		return priceInFen;
	}

	public PayCallBack getPayCallBack() {
		return payCallBack;
	}
}
