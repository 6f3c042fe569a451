/*
 * Runs the card recharge of the pay account. cardPay either uses the card number and password it
 * is given or first asks for them in a dialog it builds in code. sendCardPay then builds the form
 * and shows a loading dialog, and send starts a RechargeTask. The task posts the form in the
 * background and reports on the main thread to a BalancePayCallback. The shared instance holds no
 * request state, so each request carries its own data through its task.
 */
package com.torsaria.pay;

import android.app.AlertDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torsaria.base.ServerConfig;
import com.torsaria.login.utils.DensityUtils;
import com.torsaria.pay.recharge.BalancePayCallback;
import com.torsaria.pay.recharge.PayLoadingDialog;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Recharges the pay account: the card recharge (cardpay) and, for RechargeDialog, the channel
 * recharge (recharge). The answer's status "1" is a recharge paid, with the new balance in "money".
 */
public class BalanceConnect {

	/**
	 * Created lazily by getInstance; the Context argument is not stored.
	 */
	private static BalanceConnect instance;

	/**
	 * Synchronized so that concurrent first calls still create only one instance.
	 */
	public static synchronized BalanceConnect getInstance(Context context) {
		if (instance == null) {
			instance = new BalanceConnect();
		}
		return instance;
	}

	/** Recharges amount yuan with a card; without a card number and password the user is asked for them. */
	public void cardPay(final Context context, final String orderId, final String userId,
			final float amount, String cashCard, String cardNo, String cardPwd,
			final BalancePayCallback callback) {
		// The dialog is skipped only when both card fields are given. PayTools.isNull also counts
		// the string "null" as missing, so such a value brings up the dialog.
		if (!PayTools.isNull(cardNo) && !PayTools.isNull(cardPwd)) {
			sendCardPay(context, orderId, userId, amount, cardNo, cardPwd, callback);
			return;
		}
		int padding = DensityUtils.dp2px(context, 16);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setPadding(padding, padding, padding, padding);
		TextView amountView = new TextView(context);
		amountView.setText("充值金额：" + PayTools.getDecFormat(amount) + " 元");
		layout.addView(amountView);
		final EditText cardNoInput = new EditText(context);
		cardNoInput.setHint("请输入充值卡卡号");
		cardNoInput.setInputType(InputType.TYPE_CLASS_NUMBER);
		layout.addView(cardNoInput);
		final EditText cardPwdInput = new EditText(context);
		cardPwdInput.setHint("请输入充值卡密码");
		// The number class with the password variation masks the card password as it is typed.
		cardPwdInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
		layout.addView(cardPwdInput);

		LinearLayout buttonLayout = new LinearLayout(context);
		buttonLayout.setOrientation(LinearLayout.HORIZONTAL);
		Button confirmButton = new Button(context);
		confirmButton.setText("确定");
		Button cancelButton = new Button(context);
		cancelButton.setText("取消");
		buttonLayout.addView(confirmButton, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		buttonLayout.addView(cancelButton, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		layout.addView(buttonLayout);

		// The dialog is created before the button listeners so that both buttons can close it. Its
		// own buttons are not used, which lets confirm keep it open when a field is empty.
		final AlertDialog dialog = new AlertDialog.Builder(context).setTitle("充值卡充值").setView(layout).create();
		confirmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String no = cardNoInput.getText().toString().trim();
				String pwd = cardPwdInput.getText().toString().trim();
				// An empty field only shows a toast, and the dialog stays open so the user can
				// complete it.
				if (PayTools.isNull(no) || PayTools.isNull(pwd)) {
					Toast.makeText(context, "请输入充值卡卡号和密码！", Toast.LENGTH_SHORT).show();
					return;
				}
				// Both values were read above, so the input dialog can close before the request
				// starts.
				dialog.cancel();
				sendCardPay(context, orderId, userId, amount, no, pwd, callback);
			}
		});
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
		dialog.show();
	}

	private void sendCardPay(Context context, String orderId, String userId, float amount,
			String cardNo, String cardPwd, BalancePayCallback callback) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("userid", userId);
		params.put("orderid", orderId);
		// The amount goes as String.valueOf, so 10f is sent as "10.0", unlike the two-decimal text
		// shown in the dialog.
		params.put("amount", String.valueOf(amount));
		// This matches the payType 3 passed to send, which comes back as the callback's last
		// argument. PayView's callback treats 3 as a card recharge that may pay the order
		// directly.
		params.put("paytype", "3");
		params.put("cardno", cardNo);
		params.put("cardpwd", cardPwd);
		PayLoadingDialog loading = new PayLoadingDialog(context);
		loading.show("充值中,请稍后...");
		// The loading dialog is handed to the task, which dismisses it when the answer arrives.
		send(context, "cardpay", params, amount, 3, loading, callback);
	}

	/** Posts a recharge to the pay server; the answer closes the loading dialog and goes to the callback. */
	void send(Context context, String action, Map<String, String> params, float amount,
			int payType, PayLoadingDialog loading, BalancePayCallback callback) {
		new RechargeTask(context, action, params, amount, payType, loading, callback).execute();
	}

	private static class RechargeTask extends AsyncTask<Void, Void, JSONObject> {
		private final Context context;
		private final String action;
		private final Map<String, String> params;
		private final float amount;
		private final int payType;
		private final PayLoadingDialog loading;
		private final BalancePayCallback callback;

		RechargeTask(Context context, String action, Map<String, String> params, float amount,
				int payType, PayLoadingDialog loading, BalancePayCallback callback) {
			this.context = context;
			this.action = action;
			this.params = params;
			this.amount = amount;
			this.payType = payType;
			this.loading = loading;
			this.callback = callback;
		}

		@Override
		protected JSONObject doInBackground(Void... nothing) {
			try {
				// The URL is the pay API base followed by the action name, for example "cardpay".
				HttpPost request = new HttpPost(ServerConfig.url(ServerConfig.PAY_API) + action);
				List<BasicNameValuePair> form = new ArrayList<BasicNameValuePair>();
				for (Map.Entry<String, String> e : params.entrySet()) {
					form.add(new BasicNameValuePair(e.getKey(), e.getValue()));
				}
				// The form fields are URL-encoded in the gb2312 charset.
				request.setEntity(new UrlEncodedFormEntity(form, "gb2312"));
				HttpClient client = new DefaultHttpClient();
				// Both the socket timeout and the connection timeout are 20000 ms, that is, 20
				// seconds.
				client.getParams().setIntParameter("http.socket.timeout", 20000);
				client.getParams().setIntParameter("http.connection.timeout", 20000);
				HttpResponse response = client.execute(request);
				// A status other than 200 falls through to return null, just like an exception.
				// onPostExecute reports both as a network failure.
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
			// The loading dialog is closed first, even when there is no callback to tell.
			if (loading != null) {
				loading.dismiss();
			}
			if (callback == null) {
				return;
			}
			// Two decimals, so 12.5f becomes "12.50". This text fills two of the callback's string
			// arguments.
			String total = PayTools.getDecFormat(amount);
			// With no answer the result code is 1, the message is fixed and the new balance is
			// empty.
			if (json == null) {
				callback.onRechargeResult(context, 1, "网络连接失败，请稍后再试", total, "", total, payType);
			} else if ("1".equals(json.optString("status"))) {
				callback.onRechargeResult(context, 0, json.optString("msg"), total, json.optString("money"), total, payType);
			} else {
				callback.onRechargeResult(context, 1, json.optString("msg"), total, "", total, payType);
			}
		}
	}
}
