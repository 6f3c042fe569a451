/*
 * Sends account requests as HTTP GETs and returns the reply as text or JSON. requestJson calls
 * requestString, which calls getHttpResponse. That method builds the action's parameter string
 * from the RegisterForm, the session id and, for registration, the stored udid and the IMSI,
 * DES-encodes it with PayTools, and appends it as the info query value to baseUrl plus the action
 * name.
 */
package com.torsaria.pay.recharge;

import android.content.Context;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.torsaria.login.utils.RegisterForm;
import com.torsaria.pay.PayConnect;
import com.torsaria.pay.PayTools;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

public class PayHttpRequester {

	/**
	 * Returns an empty string when the telephony service gives no subscriber id, so the register
	 * query carries an empty imsi value instead of null.
	 */
	private static String getImsi(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String imsi = tm.getSubscriberId();
		if (null == imsi) {
			imsi = "";
		}
		return imsi;
	}

	private static HttpResponse getHttpResponse(Context context, String baseUrl, RegisterForm rf,String action) throws IOException {
		SharedPreferences prefs = context.getSharedPreferences("com.torsaria.login", Context.MODE_PRIVATE);
		// Null when no login has stored a udid; only the register action puts it into the query.
		final String udid = prefs.getString("last_login_udid", null);
		// Request parameters are DES-encoded and sent as the "info" query value
		String info = null;
		if ("Login_yuebao".equals(action)) {
			info = "username=" + rf.getUsername() + "&password=" + rf.getPassword() + "&sessionID=" + PayConnect.SESSIONID;
			info = PayTools.getDesEncodeString(info, "YOUR_DES_KEY");
		}else if("Register_yuebao".equals(action)){
			info = "username=" + rf.getUsername() + "&password=" + rf.getPassword() + "&sessionID=" + PayConnect.SESSIONID+"&udid="+udid+"&imsi="+getImsi(context);
			info = PayTools.getDesEncodeString(info, "YOUR_DES_KEY");
		}else if ("modifypwd".equals(action)){
		    
		}else if("LoginUser_yuebao".equals(action)){
			info = "username=" + rf.getUsername();
			info = PayTools.getDesEncodeString(info, "YOUR_DES_KEY");
		}
		String httpUrl = baseUrl + action + "?info=" + info;
		HttpGet httpRequest = new HttpGet(httpUrl);
		HttpClient httpclient = new DefaultHttpClient();
		try {
			HttpResponse httpResponse = httpclient.execute(httpRequest);
			// Read whole, so that the client can be shut down before the caller reads it.
			if (httpResponse.getEntity() != null) {
				httpResponse.setEntity(new BufferedHttpEntity(httpResponse.getEntity()));
			}
			return httpResponse;
		} finally {
			// The finally block shuts the connection manager down on success and on exception, so
			// the entity has to be buffered before this runs.
			httpclient.getConnectionManager().shutdown();
		}
	}

	public static JSONObject requestJson(Context context, String baseUrl, RegisterForm rf,String action) throws JSONException, IOException {
		String result = requestString(context, baseUrl, rf,action);
		return new JSONObject(result);
	}

	public static String requestString(Context context, String baseUrl, RegisterForm rf,
			String action) throws IOException {
		String result = "";
		HttpResponse httpResponse = getHttpResponse(context, baseUrl, rf,action);
		// Any status other than 200 is only logged and yields an empty string, which requestJson
		// then fails to parse with a JSONException.
		if (httpResponse.getStatusLine().getStatusCode() == 200) {
			result = EntityUtils.toString(httpResponse.getEntity());
		} else {
			Log.i("TAG", "请求错误!");
		}
		return result;
	}
}
