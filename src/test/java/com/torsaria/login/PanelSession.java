package com.torsaria.login;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.torberio.game.proxy.XMActivityStubImpl;
import com.torsaria.login.dialog.LoginActivity;
import com.torsaria.login.dialog2.FloatWindowView;
import com.torsaria.login.utils.JavascriptInterfaces;

import org.robolectric.Robolectric;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The float panel as a player reaches it: logins on the login screen, the host's game activity
 * with its float icon, the web home's bridge call, and finders over the float windows.
 */
public final class PanelSession {

	public final XMActivityStubImpl host = new XMActivityStubImpl();
	public Activity game;

	/** Logs in on LoginActivity through its login dialog. */
	public static void login(String name, String password) {
		LoginActivity screen = Robolectric.buildActivity(LoginActivity.class).setup().get();
		idle();
		View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		List<EditText> fields = all(dialog, EditText.class, null, new ArrayList<EditText>());
		fields.get(0).setText(name);
		fields.get(1).setText(password);
		all(dialog, TextView.class, "登录", new ArrayList<TextView>()).get(0).performClick();
		await(screen::isFinishing);
	}

	/** A new game activity of the host's, resumed: its float icon shows. */
	public Activity play() {
		return play(Robolectric.buildActivity(Activity.class).setup().get());
	}

	public Activity play(Activity activity) {
		game = activity;
		host.onResume(game);
		idle();
		return game;
	}

	public void tapIcon() {
		find(FloatWindowView.class, null).performClick();
		idle();
	}

	/** The web home page calls SDKUtils.showAccountView() from its own thread, as a page does. */
	public void showAccountView() throws InterruptedException {
		JavascriptInterfaces bridge = (JavascriptInterfaces) shadowOf(find(WebView.class, null))
				.getJavascriptInterface("SDKUtils");
		Thread page = new Thread(bridge::showAccountView);
		page.start();
		page.join();
		idle();
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static void await(BooleanSupplier done) {
		for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
			idle();
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		assertTrue(done.getAsBoolean());
	}

	/** The views of the type (with the text, if given) in the float windows now shown. */
	public <T extends View> List<T> all(Class<T> type, String text) {
		idle();
		List<T> found = new ArrayList<T>();
		for (View root : ((ShadowWindowManagerImpl) Shadow.extract(game.getWindowManager())).getViews()) {
			if (!root.getClass().getName().endsWith("DecorView")) {
				all(root, type, text, found);
			}
		}
		return found;
	}

	/** The first such view, or null. */
	public <T extends View> T find(Class<T> type, String text) {
		List<T> found = all(type, text);
		return found.isEmpty() ? null : found.get(0);
	}

	/** Clicks the button or text of the float windows. */
	public void click(String text) {
		find(TextView.class, text).performClick();
		idle();
	}

	/** The title bar's back button, left of the title. */
	public void back(String title) {
		((ViewGroup) find(TextView.class, title).getParent()).getChildAt(0).performClick();
		idle();
	}

	private static <T extends View> List<T> all(View v, Class<T> type, String text, List<T> found) {
		if (type.isInstance(v) && (text == null || text.equals(((TextView) v).getText().toString()))) {
			found.add(type.cast(v));
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			all(((ViewGroup) v).getChildAt(i), type, text, found);
		}
		return found;
	}
}
