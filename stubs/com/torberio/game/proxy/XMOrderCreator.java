/*
 * STAND-IN for the game-proxy host ("XM" framework), which loads this adapter and is not part of
 * this project. Only the members that the adapter calls, plain.
 */
package com.torberio.game.proxy;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicLong;

/** Creates the host's own order for a charge, then tells the caller. */
public class XMOrderCreator {

	/** Told whether the own order was created. */
	public interface AfterOrderCreation {
		void afterOrderCreationSuccess(XMOrder ownOrder);

		void afterOrderCreationFailed(String err, Exception e);
	}

	/** The host's own order. */
	public static class XMOrder {
		private final String xmOrderId;

		XMOrder(String xmOrderId) {
			this.xmOrderId = xmOrderId;
		}

		public String getXMOrderId() {
			return xmOrderId;
		}
	}

	private static final AtomicLong SEQUENCE = new AtomicLong();

	private final Context context;

	public XMOrderCreator(Context context) {
		this.context = context;
	}

	/**
	 * Makes a local order id; the host's order service needs the network, so without one the
	 * order fails.
	 */
	public void createOwnOrderAndDo(XMChargeParams params, int num, XMMoney money,
			AfterOrderCreation after) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = cm == null ? null : cm.getActiveNetworkInfo();
		if (network == null || !network.isConnected()) {
			after.afterOrderCreationFailed("no network",
					new IOException("the order service cannot be reached"));
			return;
		}
		String orderId = "XM" + System.currentTimeMillis() + "-" + SEQUENCE.incrementAndGet();
		after.afterOrderCreationSuccess(new XMOrder(orderId));
	}
}
