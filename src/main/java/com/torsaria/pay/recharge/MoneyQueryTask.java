/*
 * Queries the user's balance off the main thread and reports it through MoneyCallback.
 * doInBackground sends requestParams through PayHttpRequester and reads the "money" field of the
 * JSON reply. onPostExecute passes that value to the callback, or an empty string when there is no
 * network, the request fails, the field is missing or the value is empty. onPreExecute reads the
 * user name from requestParams before the request runs.
 */
package com.torsaria.pay.recharge;

import org.json.JSONObject;

import android.content.Context;
import android.os.AsyncTask;

import com.torsaria.base.ServerConfig;
import com.torsaria.login.utils.DeviceHelper;
import com.torsaria.login.utils.RegisterForm;

public class MoneyQueryTask extends AsyncTask<Void, Void, Boolean> {

	private Context context;
	private RegisterForm requestParams;
	private MoneyCallback callback;
	/**
	 * Written only in doInBackground and read in onPostExecute, which AsyncTask runs on the main
	 * thread after the background step has finished.
	 */
	private String money;

	private String userName;
	private String fallback = "";
	/**
	 * Cleared only when no network is available, so onPostExecute can tell that case apart, though
	 * it reports an empty string there too.
	 */
	private boolean queryOk = true;

	public MoneyQueryTask(Context context, RegisterForm requestParams,
			MoneyCallback callback) {
		this.context = context;
		this.requestParams = requestParams;
		this.callback = callback;
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		boolean flag = false;

		try {
			if (DeviceHelper.getInstance(context).isNetworkAvailable()) {
				JSONObject jsonResponse = PayHttpRequester.requestJson(context, ServerConfig.url("https://u.paysdk.example/"),
						this.requestParams, "LoginUser_yuebao");
				money = jsonResponse.getString("money");
				// An empty "money" value counts as failure; a missing key makes getString throw,
				// and the catch below also turns that into failure.
				flag = !money.equals("");

			} else {
				queryOk = false;
				flag = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
			flag = false;
		}
		return flag;
	}

	@Override
	protected void onPostExecute(Boolean result) {
		try {
			if (queryOk) {
				if (result) {
					if (callback != null) {
						callback.onMoneyResult(money);

					}
				}
				else {
					if ("".equals(fallback)) {
					}
					if (callback != null) {
						callback.onMoneyResult("");
					}
				}
			} else {
				if (callback != null) {
					callback.onMoneyResult("");
				}
			}
		} catch (Exception e) {
			if (callback != null) {
				callback.onMoneyResult("");
			}

		}
	}

	@Override
	protected void onPreExecute() {
		userName = requestParams.getUserName();
		int length = userName.length();
		if (length > 16) {
			// A name longer than 16 characters keeps its first 15 plus "...", so a 20-character
			// name becomes 18 characters; a name of exactly 16 is left as it is.
			userName = userName.substring(0, 15) + "...";
		}
		super.onPreExecute();
	}
	
}
