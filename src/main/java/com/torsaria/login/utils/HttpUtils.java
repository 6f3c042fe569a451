/*
 * Sends form-encoded POST requests to the login server and returns the response body as text.
 * requestData builds the form from the method name in three stages. First come per-method fields,
 * then the app id and channel or fixed values, and last a common block of app, device, locale,
 * network and screen details from the private helpers. requestJson parses the body as JSON, and
 * requestAccount points it at the login API, returning null on failure. Only status 200 yields a
 * body; other statuses give "".
 */
package com.torsaria.login.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

import com.torsaria.base.ServerConfig;

public class HttpUtils {

	/**
	 * Read from the com.torsaria.login preferences; "" when unset.
	 */
	static String getChannel(Context context) {
		SharedPreferences settings = context.getSharedPreferences("com.torsaria.login",
				Context.MODE_WORLD_READABLE);
		String ch = settings.getString("channel", "");
		return ch;
	}

	/**
	 * 从配置中读取app_id
	 */
	public static String getAppId(Context context) {
		SharedPreferences settings = context.getSharedPreferences("com.torsaria.login",
				Context.MODE_WORLD_READABLE);
		String appId = settings.getString("app_id", "");
		return appId;
	}

	/**
	 * Posts an empty form to the given URL. An IOException still propagates after the finally
	 * block shuts the client down.
	 */
	public static String httpPost(Context context, String url) throws IOException {
		HttpPost httpost = new HttpPost(url);
		List<NameValuePair> nvps = new ArrayList<NameValuePair>();

		// The form is encoded as gb2312, matching requestData.
		UrlEncodedFormEntity entity = new UrlEncodedFormEntity(nvps, "gb2312");
		nvps.toString();

		httpost.setEntity(entity);

		String strResult = "";
		DefaultHttpClient httpClient = new DefaultHttpClient();
		/** 读取超时 */
		httpClient.getParams().setIntParameter(HttpConnectionParams.SO_TIMEOUT, 20000);
		/** 连接超时 */
		httpClient.getParams().setIntParameter(HttpConnectionParams.CONNECTION_TIMEOUT, 30000);
		try {
			HttpResponse httpResponse = httpClient.execute(httpost);
			int status = httpResponse.getStatusLine().getStatusCode();
			if (status == 200) {
				/** 读返回数据 */
				strResult = EntityUtils.toString(httpResponse.getEntity());
			} else {
				Log.i("TAG", "请求错误!");
			}
		} finally {
			// Runs on success and on exception, so the connection manager is released in both
			// cases.
			httpClient.getConnectionManager().shutdown();
		}
		return strResult;
	}

	public static JSONObject requestJson(Context context, String URL, RegisterForm requestParam,
			String method) {
		JSONObject json;
		try {
			String data = requestData(context, URL, requestParam, method);
			// A non-200 reply leaves data as "", which makes the JSONObject constructor throw.
			// sneakyThrow rethrows that checked exception unchanged without a throws clause.
			json = new JSONObject(data);
			return json;
		} catch (Throwable t) {
			// rethrows checked exceptions without declaring them
			throw sneakyThrow(t);
		}
	}

	/** A request to the account (login) API; null when it fails. */
	public static JSONObject requestAccount(Context context, RegisterForm form, String method) {
		try {
			// Any exception from requestJson, including rethrown checked ones, is turned into null
			// here.
			return requestJson(context, ServerConfig.url(ServerConfig.LOGIN_API), form, method);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public static String requestData(Context context, String URL, RegisterForm requestParam,
			String method) throws IOException {
		// The endpoint is the base URL followed by the method, such as base + "login".
		HttpPost httpost = new HttpPost(URL + method);
		List<NameValuePair> nvps = new ArrayList<NameValuePair>();

		SharedPreferences settings = context.getSharedPreferences("com.torsaria.payname",
				Context.MODE_PRIVATE);
		// Read from the com.torsaria.payname preferences, "" when unset. Only login and Get_Gift
		// send it, and "auto" sends an empty ip.
		String IP = settings.getString("ip", "");
		if ("login".equals(method)) {
			nvps.add(new BasicNameValuePair("username", requestParam.getUsername()));
			nvps.add(new BasicNameValuePair("password", requestParam.getPassword()));
			nvps.add(new BasicNameValuePair("ip", IP));
		} else if ("regist".equals(method)) {
			nvps.add(new BasicNameValuePair("username", requestParam.getUsername()));
			nvps.add(new BasicNameValuePair("password", requestParam.getPassword()));
		} else if ("modifypwd".equals(method)) {
			nvps.add(new BasicNameValuePair("id", requestParam.getId()));
			nvps.add(new BasicNameValuePair("oldpwd", requestParam.getPassword()));
			nvps.add(new BasicNameValuePair("newpwd", requestParam.getNewPassword()));
		} else if ("auto".equals(method)) {
			nvps.add(new BasicNameValuePair("ip", ""));
		} else if ("checkname".equals(method)) {
			nvps.add(new BasicNameValuePair("username", requestParam.getUsername()));
		} else if ("getnotice".equals(method)) {
			nvps.add(new BasicNameValuePair("id", requestParam.getUserId()));
			nvps.add(new BasicNameValuePair("size", requestParam.getSize() + ""));
		} else if ("modifyname".equals(method)) {
			nvps.add(new BasicNameValuePair("id", requestParam.getId()));
			nvps.add(new BasicNameValuePair("newname", requestParam.getNewName()));
		} else if ("byimsi".equals(method)) {
			Log.e("TAG", "IMEI=========" + getImei(context));
			nvps.add(new BasicNameValuePair("imsi", getImei(context)));
		}

		// This chain is independent of the one above. Every method named there falls into the
		// final else, so "login" sends username, password, ip, app_id and channel.
		if ("Get_Message0".equals(method)) {
			// Get_Message0 and Get_Message1 replace the endpoint with URL + "Get_Message",
			// whatever method string was passed.
			httpost = new HttpPost(URL + "Get_Message");
			nvps.add(new BasicNameValuePair("username", requestParam.getUsername()));
			nvps.add(new BasicNameValuePair("type", "new"));
			nvps.add(new BasicNameValuePair("menu_id", "5"));
			nvps.add(new BasicNameValuePair("look", "look"));
			nvps.add(new BasicNameValuePair("app_id", getAppId(context)));
			nvps.add(new BasicNameValuePair("channel", getChannel(context)));
		} else if ("Get_Message1".equals(method)) {
			httpost = new HttpPost(URL + "Get_Message");
			nvps.add(new BasicNameValuePair("username", "100000001"));
			nvps.add(new BasicNameValuePair("type", "all"));
			nvps.add(new BasicNameValuePair("menu_id", "5"));
			nvps.add(new BasicNameValuePair("app_id", "1"));
			nvps.add(new BasicNameValuePair("channel", "1"));
		} else if ("Get_Gift".equals(method)) {
			nvps.add(new BasicNameValuePair("ip", IP));
			nvps.add(new BasicNameValuePair("app_id", "1"));
			nvps.add(new BasicNameValuePair("channel", "1"));
			nvps.add(new BasicNameValuePair("user_id", "1"));
		} else if ("ExistUser".equals(method)) {
			nvps.add(new BasicNameValuePair("appid", getAppId(context)));
			nvps.add(new BasicNameValuePair("name", requestParam.getUsername()));
		} else {
			nvps.add(new BasicNameValuePair("app_id", getAppId(context)));
			nvps.add(new BasicNameValuePair("channel", getChannel(context)));
		}
		// The common block below is added for every method.
		nvps.add(new BasicNameValuePair("app_version", getAppVersion(context)));
		nvps.add(new BasicNameValuePair("device_type", "android"));
		nvps.add(new BasicNameValuePair("device_name", getDeviceName(context)));
		nvps.add(new BasicNameValuePair("os_version", getOsVersion()));

		nvps.add(new BasicNameValuePair("country_code", Locale.getDefault().getCountry()));
		nvps.add(new BasicNameValuePair("language", Locale.getDefault().getLanguage()));
		nvps.add(new BasicNameValuePair("imsi", getImsi(context)));
		nvps.add(new BasicNameValuePair("package_name", context.getPackageName()));
		nvps.add(new BasicNameValuePair("mac", getMacAddress(context)));
		nvps.add(new BasicNameValuePair("net", getNetworkType(context)));
		nvps.add(new BasicNameValuePair("udid", getDeviceId(context)));

		nvps.add(new BasicNameValuePair("sdk_version", "3.0"));

		nvps.add(new BasicNameValuePair("device_width", getScreenWidth(context)));
		nvps.add(new BasicNameValuePair("device_height", getScreenHeight(context)));

		// The whole parameter list is encoded as gb2312.
		UrlEncodedFormEntity entity = new UrlEncodedFormEntity(nvps, "gb2312");
		nvps.toString();

		httpost.setEntity(entity);

		String strResult = "";
		DefaultHttpClient httpClient = new DefaultHttpClient();
		/** 读取超时 */
		httpClient.getParams().setIntParameter(HttpConnectionParams.SO_TIMEOUT, 20000);
		/** 连接超时 */
		httpClient.getParams().setIntParameter(HttpConnectionParams.CONNECTION_TIMEOUT, 30000);
		try {
			HttpResponse httpResponse = httpClient.execute(httpost);
			int status = httpResponse.getStatusLine().getStatusCode();
			if (status == 200) {
				/** 读返回数据 */
				strResult = EntityUtils.toString(httpResponse.getEntity());
			} else {
				Log.i("TAG", "请求错误!");
			}
		} finally {
			httpClient.getConnectionManager().shutdown();
		}
		return strResult;
	}

	/**
	 * Returns "" rather than null so the form value is never null.
	 */
	private static String getOsVersion() {
		String osVersion = android.os.Build.VERSION.RELEASE;
		if (osVersion == null) {
			osVersion = "";
		}
		return osVersion;
	}

	public static String getImsi(Context context) {
		String imsi;
		TelephonyManager telephonyManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		// A device without a subscriber id yields "".
		imsi = telephonyManager.getSubscriberId();
		if (imsi == null) {
			imsi = "";
		}
		return imsi;
	}

	/**
	 * Return App Version
	 */
	private static String getAppVersion(Context context) {
		// Stays "" if the package isn't found or has no versionName.
		String version = "";
		try {
			PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(),
					0);
			version = pi.versionName;
			if (version == null) {
				version = "";
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return version;
	}

	/**
	 * Return Device Name
	 */
	private static String getDeviceName(Context context) {
		String deviceName = android.os.Build.MODEL;
		if (deviceName == null) {
			deviceName = "deviceName";
		}
		return deviceName;
	}

	/**
	 * Returns "mac" plus the address without colons, so aa:bb:cc:dd:ee:ff gives macaabbccddeeff.
	 * If the Wi-Fi service or its info is unavailable, the exception is swallowed and "" is
	 * returned.
	 */
	private static String getMacAddress(Context context) {
		String wifiMac = "";
		String prefix = "mac";
		try {
			WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
			WifiInfo info = (null == wifiManager ? null : wifiManager.getConnectionInfo());
			// 手机MAC地址
			wifiMac = prefix + info.getMacAddress().replaceAll(":", "");
		} catch (Exception e) {

		}
		return wifiMac;
	}

	private static String getNetworkType(Context context) {
		String networkTypeName = "";
		try {
			ConnectivityManager cm = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo activeNetInfo = cm.getActiveNetworkInfo();
			// A non-mobile network gives its lowercased type name, such as "wifi". A mobile
			// network gives its lowercased extra info. With no active network the else branch
			// throws, and the catch leaves "".
			if (activeNetInfo != null
					&& !activeNetInfo.getTypeName().toLowerCase().equals("mobile")) {
				networkTypeName = activeNetInfo.getTypeName().toLowerCase();
			} else {
				networkTypeName = activeNetInfo.getExtraInfo().toLowerCase();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return networkTypeName;
	}

	private static String getDeviceId(Context context) {
		String deviceId = "";
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			if (tm != null) {
				deviceId = tm.getDeviceId();
				// Falls back to the MAC string only when the id is exactly "". A null id is
				// returned as null.
				if ("".equals(deviceId) && !"".equals(getMacAddress(context).trim())) {
					deviceId = getMacAddress(context);
				}
			}
		} catch (Exception e) {
		}
		return deviceId;
	}

	private static String getImei(Context context) {
		String imei = "";
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			if (tm != null) {
				// Same source as getDeviceId but with no MAC fallback; any exception leaves "".
				imei = tm.getDeviceId();
			}
		} catch (Exception e) {
		}
		return imei;
	}

	private static String getScreenWidth(Context context) {
		String screenWidth = "";
		try {
			DisplayMetrics dm = new DisplayMetrics();
			WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
			wm.getDefaultDisplay().getMetrics(dm);
			// Pixel width as a decimal string; "" on failure, and getScreenHeight works the same
			// way.
			screenWidth = dm.widthPixels + "";
		} catch (Exception e) {
		}
		return screenWidth;
	}

	private static String getScreenHeight(Context context) {
		String screenHeight = "";
		try {
			DisplayMetrics dm = new DisplayMetrics();
			WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
			wm.getDefaultDisplay().getMetrics(dm);
			screenHeight = dm.heightPixels + "";
		} catch (Exception e) {
		}
		return screenHeight;
	}

	/**
	 * The unchecked cast is erased at runtime, so the original throwable is thrown as is. The
	 * RuntimeException return type only lets callers write throw sneakyThrow(t).
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
	
}
