package com.torsaria.pay;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * Helpers of the pay screens: empty checks, money format, the DES request parameter, dialogs and
 * the hotline call.
 */
public class PayTools {

	private Context context;

	public PayTools(Context context) {
		this.context = context;
	}

	/** null, "" and "null" (a JSON null read as a string) count as empty. */
	public static boolean isNull(String value) {
		return value == null || "".equals(value) || "null".equals(value);
	}

	/** 金额保留两位小数 */
	public static String getDecFormat(float value) {
		DecimalFormat format = new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US));
		return format.format(value);
	}

	/**
	 * DES/ECB/PKCS5Padding over the UTF-8 text, with the first 8 bytes of the key; the result is
	 * upper-case hex, so it can stand in a URL as it is.
	 */
	public static String getDesEncodeString(String text, String key) {
		try {
			DESKeySpec keySpec = new DESKeySpec(key.getBytes("UTF-8"));
			SecretKeyFactory factory = SecretKeyFactory.getInstance("DES");
			Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, factory.generateSecret(keySpec));
			byte[] bytes = cipher.doFinal(text.getBytes("UTF-8"));
			StringBuilder hex = new StringBuilder();
			for (byte b : bytes) {
				hex.append(String.format("%02X", b & 0xff));
			}
			return hex.toString();
		} catch (Exception e) {
			throw new IllegalStateException("DES encoding failed", e);
		}
	}

	/** 提示对话框, its 确定 button calls listener. */
	public static void showDialog(Context context, String title, String message, int icon,
			DialogInterface.OnClickListener listener) {
		new AlertDialog.Builder(context).setTitle(title).setMessage(message).setIcon(icon)
				.setPositiveButton("确定", listener).show();
	}

	/** 屏幕宽高中较小的一边(像素), e.g. 240, 320, 720, 1080 */
	public static int getDisplaySize(Context context) {
		DisplayMetrics dm = new DisplayMetrics();
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(dm);
		return Math.min(dm.widthPixels, dm.heightPixels);
	}

	/** 拨打电话 */
	public void callTel(String number) {
		Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number));
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}
}
