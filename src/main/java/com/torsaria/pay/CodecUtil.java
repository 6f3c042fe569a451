package com.torsaria.pay;

import android.util.Base64;

/**
 * Base64 for the pay cache files; flags as android.util.Base64 takes them.
 */
public class CodecUtil {

	public static byte[] decode(String input, int flags) {
		return Base64.decode(input, flags);
	}

	public static String encode(byte[] input, int flags) {
		return Base64.encodeToString(input, flags);
	}
}
