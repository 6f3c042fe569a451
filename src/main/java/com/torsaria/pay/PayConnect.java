/*
 * Pays an order from the bound account's balance through BalancePayTask, which both entry points
 * start. The task reads the bound phone when it is constructed and shows a loading dialog. It
 * sends a DES-encoded GET to Pay_yuebao and routes the answer on the main thread. wapsPay passes
 * -1 as cardTotal, so a success switches PayView to its success page. payAfterCardRecharge passes
 * the recharged total, so a success shows PayConfirmDialog instead.
 */
package com.torsaria.pay;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.torsaria.base.ServerConfig;
import com.torsaria.base.TorsariaConnect;
import com.torsaria.pay.recharge.PayConfirmDialog;
import com.torsaria.pay.recharge.PayDialogBuilder;
import com.torsaria.pay.recharge.PayLoadingDialog;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

import java.net.URLEncoder;

/**
 * Pays an order from the user's balance on the pay server (the phone pay account bound in
 * "com.torsaria.payname" under "wuid").
 */
public class PayConnect {

	/** The SDK account (session) id that the pay account requests send. */
	public static String SESSIONID = "";

	private static PayConnect instance;

	/**
	 * The application context is kept so that the shared instance does not hold on to an Activity.
	 */
	private final Context context;

	private PayConnect(Context context) {
		this.context = context.getApplicationContext();
	}

	/** Stores the app id and the channel (pid) that the requests send. */
	public static PayConnect getInstance(String appId, String pid, Context context) {
		// The ids are handed to TorsariaConnect; the pay instance itself takes only the context.
		TorsariaConnect.getInstance(appId, pid, context);
		return getInstance(context);
	}

	public static synchronized PayConnect getInstance(Context context) {
		if (instance == null) {
			instance = new PayConnect(context);
		}
		return instance;
	}

	/** Pays amount yuan from the balance; the success page of the pay view then reports to listener. */
	public void wapsPay(Activity activity, String orderId, String appId, float amount,
			String goodsName, String goodsDesc, String extra, PayResultListener listener) {
		// A negative cardTotal marks a plain balance payment with no card recharge before it.
		new BalancePayTask(activity, orderId, appId, amount, goodsName, goodsDesc, extra, listener, -1)
				.execute();
	}

	/** Pays the order right after a card recharge of total yuan; PayConfirmDialog shows the result. */
	void payAfterCardRecharge(Activity activity, String orderId, String appId, float amount,
			String goodsName, String goodsDesc, String extra, PayResultListener listener, float total) {
		new BalancePayTask(activity, orderId, appId, amount, goodsName, goodsDesc, extra, listener, total)
				.execute();
	}

	/** The bound phone pay account, or "". */
	public static String getPayUser(Context context) {
		return context.getSharedPreferences("com.torsaria.payname", Context.MODE_PRIVATE).getString("wuid", "");
	}

	private class BalancePayTask extends AsyncTask<Void, Void, JSONObject> {
		private final Activity activity;
		private final String orderId;
		private final String appId;
		private final float amount;
		private final String goodsName;
		private final String goodsDesc;
		private final String extra;
		private final PayResultListener listener;
		private final float cardTotal;
		private final String user;
		private PayLoadingDialog loading;

		BalancePayTask(Activity activity, String orderId, String appId, float amount,
				String goodsName, String goodsDesc, String extra, PayResultListener listener,
				float cardTotal) {
			this.activity = activity;
			this.orderId = orderId;
			this.appId = appId;
			this.amount = amount;
			this.goodsName = goodsName;
			this.goodsDesc = goodsDesc;
			this.extra = extra;
			this.listener = listener;
			this.cardTotal = cardTotal;
			// The bound phone is read once, when the task is constructed.
			this.user = getPayUser(activity);
		}

		@Override
		protected void onPreExecute() {
			loading = new PayLoadingDialog(activity);
			loading.show("支付中,请稍后...");
		}

		@Override
		protected JSONObject doInBackground(Void... params) {
			try {
				// The amount is sent with two decimals, so 6 becomes "6.00". A null extra is sent
				// as an empty notifyurl, and only notifyurl is URL-encoded.
				String info = "username=" + user + "&orderid=" + orderId + "&appid=" + appId
						+ "&amount=" + PayTools.getDecFormat(amount) + "&sessionID=" + SESSIONID
						+ "&notifyurl=" + URLEncoder.encode(extra == null ? "" : extra, "UTF-8");
				// The whole info string is DES-encoded into upper-case hex, which can stand in the
				// query as it is.
				HttpGet request = new HttpGet(ServerConfig.url(ServerConfig.PAY_API) + "Pay_yuebao?info="
						+ PayTools.getDesEncodeString(info, "YOUR_DES_KEY"));
				HttpResponse response = new DefaultHttpClient().execute(request);
				// A status other than 200, like an exception, leaves the result null, which shows
				// the network failure toast.
				if (response.getStatusLine().getStatusCode() == 200) {
					return new JSONObject(EntityUtils.toString(response.getEntity()));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(JSONObject json) {
			loading.dismiss();
			if (json == null) {
				Toast.makeText(activity, "网络连接失败，请稍后再试", Toast.LENGTH_SHORT).show();
				return;
			}
			String status = json.optString("status");
			String money = json.optString("money");
			if ("1".equals(status)) {
				if (cardTotal < 0) {
					PayView.showSuccessPage(money);
				} else {
					new PayConfirmDialog().show(activity, true, orderId, status, goodsName,
							goodsDesc, cardTotal, amount, PayView.userId, listener);
				}
				return;
			}
			Toast.makeText(activity, json.optString("msg"), Toast.LENGTH_SHORT).show();
			// balance starts at amount, so an unparsable money value never opens the recharge
			// dialog. With amount 10, money "4.5" gives 4.5 < 10 and opens the dialog. An empty
			// money value keeps the balance at 10 and opens nothing.
			float balance = amount;
			try {
				balance = Float.parseFloat(money);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// A recharge is offered only when the server's balance is below the order amount.
			if (balance < amount) {
				new PayDialogBuilder().showRechargeDialog(activity, false, false, orderId, goodsDesc,
						goodsName, extra, amount, status, "支付失败", listener);
			}
		}
	}
}
