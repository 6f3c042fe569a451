/*
 * Drives LoginActivity under Robolectric against a local SdkServer to check login, auto login, the
 * saved-account dropdown, registration, the customer service page and form validation. setUp
 * starts the server, sets the game class the screen opens after a login, and collects login
 * results in heard. The helpers look for views only in the topmost dialog still showing, click
 * them by their text, and wait on toasts or results with PanelSession.await.
 */
package com.torsaria.login.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.torsaria.login.PanelSession.await;
import static com.torsaria.login.PanelSession.idle;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.torsaria.base.TorsariaConnect;
import com.torsaria.login.PanelSession;
import com.torsaria.login.UserConnect;
import com.torsaria.login.utils.FileStorage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import sdkserver.SdkServer;

/** The login screen from LoginActivity, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LoginScreenTest {

	/**
	 * Registered as the skip class in setUp, and expected as the next started activity after any
	 * successful login.
	 */
	private static final String GAME = "android.app.Activity";
	private SdkServer server;
	private SharedPreferences prefs;
	private LoginActivity activity;
	/**
	 * Names delivered to the login result listener, in order; assertLoggedIn waits until the
	 * expected name appears.
	 */
	private final List<String> heard = new ArrayList<String>();

	@Before
	public void setUp() throws Exception {
		server = new SdkServer().start();
		prefs = RuntimeEnvironment.getApplication().getSharedPreferences("com.torsaria.login", Context.MODE_PRIVATE);
		TorsariaConnect.getInstance(RuntimeEnvironment.getApplication())
				.setSkipClassName(RuntimeEnvironment.getApplication(), GAME);
		LoginActivity.setLoginResultListener(heard::add);
	}

	@After
	public void tearDown() {
		// The listener is static, so it is cleared to keep this test's list from receiving later
		// results.
		LoginActivity.setLoginResultListener(null);
		server.stop();
	}

	/** An account that logged in on the login screen before: saved and the last login. */
	private void save(String name, String password) {
		// The account is created on the server, then logged in once, which saves it and makes it
		// the last login. heard is cleared afterwards, so a test sees only its own results.
		server.addAccount(name, password);
		PanelSession.login(name, password);
		heard.clear();
	}

	private void start() {
		activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
		idle();
	}

	/** Does the action, then waits for a new toast with the text. */
	private void toastAfter(Runnable action, String text) throws InterruptedException {
		// Counting first means an older toast with the same text cannot end the wait. For example,
		// with 3 toasts before, a 4th toast with matching text is needed.
		int before = ShadowToast.shownToastCount();
		action.run();
		await(() -> ShadowToast.shownToastCount() > before && text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/**
	 * Depth-first walk that collects every view of the type below v, including v itself.
	 */
	private <T extends View> List<T> all(View v, Class<T> type, List<T> found) {
		if (type.isInstance(v)) {
			found.add(type.cast(v));
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			all(((ViewGroup) v).getChildAt(i), type, found);
		}
		return found;
	}

	/** The views of the type in the dialog showing last. */
	private <T extends View> List<T> shown(Class<T> type) {
		List<Dialog> dialogs = ShadowDialog.getShownDialogs();
		// The search runs from the newest dialog, so closed dialogs are skipped and the top one
		// still showing is used.
		for (int i = dialogs.size() - 1; i >= 0; i--) {
			if (dialogs.get(i).isShowing()) {
				return all(dialogs.get(i).getWindow().getDecorView(), type, new ArrayList<T>());
			}
		}
		throw new AssertionError("no dialog");
	}

	private boolean has(String text) {
		return shown(TextView.class).stream().anyMatch(v -> text.equals(v.getText().toString()));
	}

	private void touch(View v) {
		long now = SystemClock.uptimeMillis();
		// A single ACTION_DOWN with no up event reaches the field's touch handling without a
		// click.
		v.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
	}

	private void click(String text) {
		for (TextView v : shown(TextView.class)) {
			if (text.equals(v.getText().toString())) {
				v.performClick();
				idle();
				return;
			}
		}
		// Failing here tells the test which text was missing, rather than letting it go on
		// silently.
		throw new AssertionError("no " + text);
	}

	private EditText field(int i) {
		return shown(EditText.class).get(i);
	}

	private void type(String name, String password) {
		field(0).setText(name);
		field(1).setText(password);
	}

	/** The title bar's back (or close) button beside the title. */
	private void titleButton(String title, int index) {
		// Index 0 of the title row is the back button and index 2 the close button. A missing
		// title does nothing rather than fail.
		for (TextView v : shown(TextView.class)) {
			if (title.equals(v.getText().toString())) {
				((ViewGroup) v.getParent()).getChildAt(index).performClick();
				idle();
				return;
			}
		}
	}

	private void assertLoggedIn(String name, String password) throws InterruptedException {
		await(() -> heard.contains(name));
		// The password must be both in the account file and in the last-login preferences, the
		// game must have been started, and the screen must be finishing.
		assertEquals(password, new FileStorage(activity).getFirstField(name));
		assertEquals(name, prefs.getString("last_login_username", ""));
		assertEquals(password, prefs.getString("last_login_password", ""));
		assertEquals(GAME, shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void loginDialogRefusesAWrongPasswordThenLogsInAndStartsTheGame() throws Exception {
		// External storage is mounted, so the last assertion proves the account file goes
		// elsewhere even when shared storage is available.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		server.addAccount("player01", "abc123");
		start();
		assertEquals("", field(0).getText().toString());
		type("player01", "wrong99");
		// A wrong password gives a toast, no login result, and the login dialog stays shown.
		toastAfter(() -> click("登录"), "密码错误");
		assertTrue(heard.isEmpty());
		assertTrue(has("账号登录"));

		field(1).setText("abc123");
		click("登录");
		assertLoggedIn("player01", "abc123");
		// the saved account stays in the app's own storage, out of shared storage
		assertFalse(new File(Environment.getExternalStorageDirectory(), "TorsaRiaLogin/wp_player01").exists());
	}

	@Test
	public void autoLoginLogsInWithoutADialogElseTheDialogShowsTheLastAccount() throws Exception {
		save("player01", "abc123");
		// With auto login off, the dialog is prefilled with the last account, and the close button
		// finishes the screen without a login.
		UserConnect.getInstance(RuntimeEnvironment.getApplication()).setUserAutoLogin("false");
		start();
		assertEquals("player01", field(0).getText().toString());
		assertEquals("abc123", field(1).getText().toString());
		titleButton("账号登录", 2);
		assertTrue(activity.isFinishing());

		UserConnect.getInstance(RuntimeEnvironment.getApplication()).setUserAutoLogin("true");
		// The dialog count is taken before the second start; an equal count afterwards shows that
		// auto login opened no dialog.
		int dialogs = ShadowDialog.getShownDialogs().size();
		start();
		assertLoggedIn("player01", "abc123");
		assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
	}

	@Test
	public void dropdownPicksAndDeletesSavedAccounts() throws Exception {
		save("player02", "xyz789");
		// player01 is saved second, so it becomes the last login and its deletion below clears the
		// last-login preferences.
		save("player01", "abc123");
		start();
		((ViewGroup) field(0).getParent()).getChildAt(3).performClick();
		ListView list = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		assertEquals(2, list.getAdapter().getCount());
		// The adapter order is not assumed; pick is whichever row holds player02.
		int pick = "player02".equals(((AccountListAdapter) list.getAdapter()).accounts.get(0)) ? 0 : 1;
		ViewGroup item = (ViewGroup) list.getAdapter().getView(pick, null, list);
		item.getChildAt(0).performClick();
		assertEquals("player02", field(0).getText().toString());
		assertEquals("xyz789", field(1).getText().toString());

		// The other row holds player01, which is deleted through the confirm dialog below.
		item = (ViewGroup) list.getAdapter().getView(1 - pick, null, list);
		((ViewGroup) item.getChildAt(1)).getChildAt(0).performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertFalse(activity.getFileStreamPath("wp_player01").exists());
		// The default "x" tells an emptied value apart from a missing one: deleting the last login
		// sets both preferences to "".
		assertEquals("", prefs.getString("last_login_username", "x"));
		assertEquals("", prefs.getString("last_login_password", "x"));
		list = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("player02", field(0).getText().toString());
	}

	@Test
	public void registerChecksTheNameRefusesATakenOneAndLogsInANewOne() throws Exception {
		server.addAccount("player01", "abc123");
		start();
		click("注册");
		type("player01", "pass1234");
		// Touching the password field already checks the name with the server, before the form is
		// submitted.
		toastAfter(() -> touch(field(1)), "该账号已被注册");
		toastAfter(() -> click("提交"), "该账号已被注册");
		click("返回");
		assertTrue(has("账号登录"));

		click("注册");
		type("newuser1", "pass1234");
		click("提交");
		assertLoggedIn("newuser1", "pass1234");
		// Confirms the server stored the new account with the password that was typed.
		assertEquals("pass1234", server.passwords.get("newuser1"));
	}

	@Test
	public void customerServiceOpensItsPageAndGoesBack() {
		start();
		click("联系客服");
		WebView web = shown(WebView.class).get(0);
		// The page URL is the server address fixed for the service page.
		assertEquals("https://login-sdk.example/service.html", shadowOf(web).getLastLoadedUrl());
		titleButton("联系客服", 0);
		assertTrue(has("账号登录"));
	}

	@Test
	public void loginAndRegisterFormsStopEachBadInputWithItsMessage() {
		// 31 characters, one more than the 30 that both the name and the password allow.
		String long31 = "abcdefghij0123456789abcdefghij1";
		// Each row holds a name, a password and the expected toast. Name checks come first, so
		// "abc-123" passes the length check at 7 characters and fails on its special character.
		String[][] cases = {
				{"", "pass1234", "账号不能为空！"},
				{"abc12", "pass1234", "账号长度至少6位，请重新输入！"},
				{"abc-123", "pass1234", "账号中包含特殊字符，请重新输入"},
				{long31, "pass1234", "账号长度最多30位,请重新输入"},
				{"newuser1", "", "密码不能为空！"},
				{"newuser1", "abc12", "密码长度至少6位，请重新输入！"},
				{"newuser1", long31, "密码长度最多30位，请重新输入"},
				{"newuser1", "abc_123", "密码只能为数字或字母，请重新输入"}};
		start();
		// The same rows run first on the login form, then on the register form after switching to
		// it.
		for (String button : new String[] {"登录", "提交"}) {
			if ("提交".equals(button)) {
				click("注册");
			}
			for (String[] c : cases) {
				type(c[0], c[1]);
				click(button);
				assertEquals(button + " " + c[0] + "/" + c[1], c[2], ShadowToast.getTextOfLatestToast());
			}
		}
		// A short name checked by touching the password field gives a toast worded with "六位", not
		// "6位", so this path is asserted on its own.
		type("abc12", "");
		touch(field(1));
		assertEquals("账号长度至少六位，请重新输入！", ShadowToast.getTextOfLatestToast());
		// None of the bad inputs reached the server, so no account was created.
		assertTrue(server.passwords.isEmpty());
	}
}
