/*
 * STAND-IN for the game-proxy host ("XM" framework), which loads this adapter and is not part of
 * this project. Only the members that the adapter calls, plain.
 */
package com.torberio.game.proxy;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/** The host's settings for the game and the user that the host has logged in. */
public class XMUtils {

	/** The host's user on the channel. */
	public static class XMUser {
		private final String channelUserId;

		public XMUser(String channelUserId) {
			this.channelUserId = channelUserId;
		}

		public String getChannelUserId() {
			return channelUserId;
		}
	}

	/** The host's config, read from the asset xm_config.properties on first use. */
	static Properties config;
	private static final XMUser loginedUser = new XMUser("guest");

	/** A meta-data value of the application's manifest, or null. */
	public static String getManifestMeta(Context context, String key) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			Bundle meta = info.metaData;
			return meta == null || meta.get(key) == null ? null : String.valueOf(meta.get(key));
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	/** A value of the host's config, or null. */
	public static synchronized String getXMConfig(Context context, String key) {
		if (config == null) {
			config = new Properties();
			try {
				InputStream in = context.getAssets().open("xm_config.properties");
				config.load(in);
				in.close();
			} catch (IOException e) {
				// no config shipped: every value is unset
			}
		}
		return config.getProperty(key);
	}

	public static String getChannel(Context context) {
		return getXMConfig(context, "channel");
	}

	public static String getProductCode(Context context) {
		return getXMConfig(context, "productCode");
	}

	public static XMUser getLoginedUser() {
		return loginedUser;
	}
}
