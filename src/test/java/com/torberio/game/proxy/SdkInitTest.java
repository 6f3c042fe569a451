/*
 * Checks under Robolectric that the proxy stub's onCreate copies the settings in XMUtils.config
 * into the login and pay preferences and into TorsariaConnect, and that a second onCreate keeps
 * the first values. Each test fills the config through the helper, calls onCreate on a real
 * activity, and reads the results back from SharedPreferences.
 */
package com.torberio.game.proxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.torsaria.base.TorsariaConnect;
import com.torsaria.login.UserConnect;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Properties;

/** The SDK's init from the host's onCreate. */
@RunWith(RobolectricTestRunner.class)
public class SdkInitTest {

	/**
	 * A real activity, created through its onCreate, that serves as the host game's context for
	 * the stub.
	 */
	private final Activity game = Robolectric.buildActivity(Activity.class).create().get();
	private final SharedPreferences login = game.getSharedPreferences("com.torsaria.login", Context.MODE_PRIVATE);

	/**
	 * Replaces the whole Properties object, so no key from an earlier call carries over.
	 */
	private static void config(String autoLogin, String mainClass, String landscape) {
		XMUtils.config = new Properties();
		XMUtils.config.setProperty("isAutoLogin", autoLogin);
		XMUtils.config.setProperty("gameMainClass", mainClass);
		XMUtils.config.setProperty("isLandscape", landscape);
	}

	@Test
	public void onCreateStoresTheSettingsOnlyOnce() {
		config("true", "com.example.GameMain", "true");
		XMActivityStubImpl stub = new XMActivityStubImpl();
		stub.onCreate(game);

		// The app id and channel are checked as fixed values; config does not set them.
		assertEquals("app1001", login.getString("app_id", null));
		assertEquals("pid2001", login.getString("channel", null));
		assertTrue(UserConnect.getInstance(game).getAutoLogin());
		assertEquals("#4388dc",
				game.getSharedPreferences("com.torsaria.payname", Context.MODE_PRIVATE).getString("windowcolor", null));
		assertEquals("com.example.GameMain", TorsariaConnect.getSkipClassName(game));
		// Landscape "true" is stored as orientation 0, while the next test shows that "false"
		// gives 1.
		assertEquals(0, login.getInt("orientation", -1));

		// Every value changes on the second call, yet auto login, the skip class and the
		// orientation all keep the first call's values.
		config("false", "com.example.Other", "false");
		stub.onCreate(game);
		assertTrue(UserConnect.getInstance(game).getAutoLogin());
		assertEquals("com.example.GameMain", TorsariaConnect.getSkipClassName(game));
		assertEquals(0, login.getInt("orientation", -1));
	}

	@Test
	public void defaultOrEmptyMainClassLeavesTheSkipClassUnset() {
		// "no" is read as auto login off, and the main class "default" leaves the skip class null.
		config("no", "default", "false");
		new XMActivityStubImpl().onCreate(game);
		assertNull(TorsariaConnect.getSkipClassName(game));
		assertFalse(UserConnect.getInstance(game).getAutoLogin());
		assertEquals(1, login.getInt("orientation", -1));

		// An empty main class leaves the skip class null, just as "default" does.
		config("no", "", "false");
		new XMActivityStubImpl().onCreate(game);
		assertNull(TorsariaConnect.getSkipClassName(game));
	}
}
