/*
 * Posts a form to an HTTP endpoint chosen by a request code and returns the response body as text
 * or as a JSONObject. postForm maps each request code to a fixed set of form fields taken from a
 * RegisterForm, or from the device ID for "byimsi". It sends them with a fresh Apache HttpClient
 * and hides every network failure behind an empty-string result. requestJson turns that text into
 * JSON, so failures surface there as a JSONException.
 */
package com.torsaria.pay.recharge;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

import com.torsaria.login.utils.RegisterForm;

public class PayApiClient {

	/**
	 * Returns "" when the telephony service is absent or the lookup throws, for example a
	 * SecurityException without phone-state permission. Otherwise it returns whatever getDeviceId
	 * yields.
	 */
	private static String getDeviceImei(Context context) {
		String deviceId = "";
		try {
			TelephonyManager tm = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			if (tm != null) {
				deviceId = tm.getDeviceId();
			}
		} catch (Exception e) {
		}
		return deviceId;
	}

	/**
	 * On any failure or a non-200 reply, postForm returns "", and new JSONObject("") throws
	 * JSONException. The caller therefore gets that exception rather than an empty object.
	 */
	public static JSONObject requestJson(Context context, String url,
			RegisterForm registerForm, String requestCode)
			throws JSONException {
		return new JSONObject(postForm(context, url, registerForm,
				requestCode));
	}

	public static String postForm(Context context, String url,
			RegisterForm registerForm, String requestCode) {
		String jsonContent = "";
		// The request code is appended straight to url, so url "base/" with code "regist" posts to
		// "base/regist"; any separator must already be in url.
		HttpPost httpRequest = new HttpPost(url + requestCode);

		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();

		// ExistUser uses a separate if; it then matches none of the else-if codes below, so it
		// sends only "name". An unrecognised code sends an empty form.
		if ("ExistUser".equals(requestCode)) {
			params.add(new BasicNameValuePair("name", registerForm.getUsername()));
		}
		if ("ExistPayUser".equals(requestCode)) {
			params.add(new BasicNameValuePair("username", registerForm.getUsername()));
			params.add(new BasicNameValuePair("torsaria_user", registerForm.getUsername()));
			params.add(new BasicNameValuePair("pwd", registerForm.getPassword()));
		} else if ("regist".equals(requestCode)) {
			params.add(new BasicNameValuePair("username", registerForm.getUsername()));
			params.add(new BasicNameValuePair("password", registerForm.getPassword()));
		} else if ("modifypwd".equals(requestCode)) {
			params.add(new BasicNameValuePair("id", registerForm.getId()));
			params.add(new BasicNameValuePair("oldpwd", registerForm.getPassword()));
			params.add(new BasicNameValuePair("newpwd", registerForm.getNewPassword()));
		} else if ("auto".equals(requestCode)) {
			params.add(new BasicNameValuePair("ip", ""));
		} else if ("checkname".equals(requestCode)) {
			params.add(new BasicNameValuePair("username", registerForm.getUsername()));
		} else if ("getnotice".equals(requestCode)) {
			params.add(new BasicNameValuePair("id", registerForm.getNoticeId()));
			params.add(new BasicNameValuePair("size", registerForm.getNoticeSize() + ""));
		} else if ("modifyname".equals(requestCode)) {
			params.add(new BasicNameValuePair("id", registerForm.getId()));
			params.add(new BasicNameValuePair("newname", registerForm.getNewName()));
		} else if ("byimsi".equals(requestCode)) {
			Log.e("TAG",
					"IMEI=========" + PayApiClient.getDeviceImei(context));
			// getDeviceImei is called a second time here; an empty result is sent as an empty
			// "imsi" value.
			params.add(new BasicNameValuePair("imsi", PayApiClient.getDeviceImei(context)));
		}

		HttpEntity httpEntity;
		HttpClient httpClient = new DefaultHttpClient();
		try {
			// The body is form-encoded in gb2312. Failures below are only printed, so jsonContent
			// stays "".
			httpEntity = new UrlEncodedFormEntity(params, "gb2312");
			params.toString();
			httpRequest.setEntity(httpEntity);

			// Socket and connection timeouts are both 20000 ms (20 s). A new DefaultHttpClient is
			// created on every call and shut down after it.
			httpClient.getParams().setIntParameter(
					"http.socket.timeout", 20000);

			httpClient.getParams().setIntParameter(
					"http.connection.timeout", 20000);

			HttpResponse httpResponse = httpClient.execute(httpRequest);

			// Only status 200 produces a body; any other status is logged, and the method returns
			// "".
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				jsonContent = EntityUtils.toString(httpResponse.getEntity());

			} else {
				Log.i("TAG", "请求错误!");
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// Running in finally, the shutdown releases the per-call client's connections on
			// success, on error and on non-200 replies.
			httpClient.getConnectionManager().shutdown();
		}
		// The result is "" on every failure path and the raw response text otherwise.
		return jsonContent;
	}
}
