/*
 * Drives the float panel's account views end to end under Robolectric, against a local SdkServer
 * that each test starts with the single account player01/abc123. Each test calls open, which logs
 * accounts in, starts the game, taps the icon and asks for the account view; the helpers then find
 * buttons and EditTexts by text or by position among the session's current views. Assertions read
 * three stores side by side: the server's password map, FileStorage's saved password per account,
 * and the last-login entries in the "com.torsaria.login" shared preferences. tearDown destroys the
 * host application, clears LoginWindow's static change-user listener and stops the server.
 */
package com.torsaria.login.dialog2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.torsaria.login.PanelSession;
import com.torsaria.login.UserConnect;
import com.torsaria.login.utils.FileStorage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import sdkserver.SdkServer;

/**
 * The float panel's account views, reached as a player reaches them: a login on the
 * login screen, the host's game activity, a tap on the float icon and the web home's bridge call.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountPanelTest {

	/**
	 * Holds 31 characters (10 + 10 + 10 + 1), one more than the 30 the length messages allow, so
	 * it trips the maximum-length rule for both account names and passwords.
	 */
	private static final String LONG = "abcdefghij0123456789abcdefghij1";
	private SdkServer server;
	private SharedPreferences prefs;
	/**
	 * JUnit builds a new test instance per test method, so each test gets its own session without
	 * any reset.
	 */
	private final PanelSession session = new PanelSession();

	@Before
	public void setUp() throws Exception {
		server = new SdkServer().start();
		server.addAccount("player01", "abc123");
		// The same preferences file the login code writes, read here for last_login_username and
		// last_login_password.
		prefs = RuntimeEnvironment.getApplication().getSharedPreferences("com.torsaria.login", Context.MODE_PRIVATE);
	}

	@After
	public void tearDown() {
		session.host.applicationDestroy(session.game);
		// The listener is static, so leaving one set would fire in later tests.
		LoginWindow.setChangeUserListener(null);
		server.stop();
	}

	/** Logs in each account on the login screen, then opens the account view from the web home. */
	private void open(String... logins) throws Exception {
		for (String name : logins) {
			// The password comes from the server map, so an account must be added before it is
			// named here; the last name logged in becomes the last login, e.g. open("player02",
			// "player01") leaves player01 in the login view's name field.
			PanelSession.login(name, server.passwords.get(name));
		}
		session.play();
		session.tapIcon();
		session.showAccountView();
	}

	private Button button(String text) {
		return session.find(Button.class, text);
	}

	private EditText field(int i) {
		// Indexes every EditText in the session's current views, so field(0) and field(1) are the
		// name and password fields only while one form is on screen.
		return session.all(EditText.class, null).get(i);
	}

	private void click(String text) {
		session.click(text);
	}

	private void back(String title) {
		session.back(title);
	}

	private void awaitToast(String text) {
		// Compares only the latest toast, so a toast with the same text shown earlier in the test
		// also satisfies the wait.
		PanelSession.await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Opens the login view's saved-account list: the accounts it shows. */
	private ListView dropdown() {
		((ViewGroup) field(0).getParent()).getChildAt(3).performClick();
		// Clicking the fourth child (index 3) beside the name field pops up the list; reading the
		// latest popup right after that click is what makes it this list.
		return (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	private void pick(ListView list, String name) {
		// Clicks every row whose item equals name; when none matches nothing is clicked and the
		// caller's field assertions fail.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (name.equals(list.getAdapter().getItem(i))) {
				list.getAdapter().getView(i, null, list).performClick();
			}
		}
	}

	@Test
	public void accountViewReachesItsViewsTogglesAutoLoginAndGoesHome() throws Exception {
		open("player01");
		assertNotNull(button("切换账号"));
		click("修改密码");
		assertEquals("player01", field(0).getText().toString());
		back("修改密码");
		click("账号安全");
		back("账号安全");
		click("切换账号");
		assertNotNull(button("登录"));
		back("账号登录");

		// The auto-login toggle is taken as the last ImageView found; two clicks must flip the
		// flag and then restore it.
		List<ImageView> images = session.all(ImageView.class, null);
		View toggle = images.get(images.size() - 1);
		boolean before = UserConnect.getInstance(session.game).getAutoLogin();
		toggle.performClick();
		assertEquals(!before, UserConnect.getInstance(session.game).getAutoLogin());
		toggle.performClick();
		assertEquals(before, UserConnect.getInstance(session.game).getAutoLogin());

		back("player01");
		// The default of 0 is returned only when the key is absent, so -1 proves going home wrote
		// the float-ad flag.
		assertEquals(-1, session.game.getSharedPreferences("com.torsaria.payname", Context.MODE_PRIVATE).getInt("isfloatad", 0));
		assertNull(button("切换账号"));
		assertNotNull(session.find(WebView.class, null));
	}

	@Test
	public void changePasswordUpdatesServerAndSavedPasswordOrSaysTheOldIsWrong() throws Exception {
		open("player01");
		click("修改密码");
		// Only the new password is typed; the old one the form sends is the saved one, which is
		// why the server-side change below makes it wrong.
		field(1).setText("newpw456");
		click("提交");
		// A successful change returns to the account view, whose switch-account button is what the
		// wait looks for.
		PanelSession.await(() -> button("切换账号") != null);
		assertEquals("newpw456", server.passwords.get("player01"));
		assertEquals("newpw456", new FileStorage(session.game).getFirstField("player01"));
		assertEquals("newpw456", prefs.getString("last_login_password", ""));

		// Changing the server's password behind the app makes the old password it sends (newpw456
		// from the first change) wrong, so the server refuses and neither the server nor the saved
		// file changes.
		server.passwords.put("player01", "other789");
		click("修改密码");
		field(1).setText("again789");
		click("提交");
		awaitToast("旧密码错误");
		assertNotNull(session.find(TextView.class, "修改密码"));
		assertEquals("other789", server.passwords.get("player01"));
		assertEquals("newpw456", new FileStorage(session.game).getFirstField("player01"));
	}

	@Test
	public void securityPageLoadsForTheLastLoginAndGoesBack() throws Exception {
		open("player01");
		click("账号安全");
		WebView web = session.find(WebView.class, null);
		// The security URL carries the last login's name as its username parameter.
		assertEquals("https://www.sdk.example/GameSdk/safes.jsp?username=player01", shadowOf(web).getLastLoadedUrl());
		back("账号安全");
		assertNotNull(button("切换账号"));
	}

	@Test
	public void loginWithAPickedSavedAccountOrRefusesAWrongPassword() throws Exception {
		server.addAccount("player02", "xyz789");
		server.addAccount("player03", "pqr456");
		open("player02", "player01");
		String[] changed = new String[1];
		// The listener receives the account name after a successful switch, so changed[0] tells
		// which login went through.
		LoginWindow.setChangeUserListener(name -> changed[0] = name);
		click("切换账号");
		// player01 logged in last, so the login view opens with its name; the list then shows the
		// other two saved accounts? No: it shows both saved accounts, player01 and player02, hence
		// a count of 2.
		assertEquals("player01", field(0).getText().toString());
		ListView list = dropdown();
		assertEquals(2, list.getAdapter().getCount());
		pick(list, "player02");
		assertEquals("player02", field(0).getText().toString());
		assertEquals("xyz789", field(1).getText().toString());
		click("登录");
		PanelSession.await(() -> "player02".equals(changed[0]));
		assertEquals("player02", prefs.getString("last_login_username", ""));
		assertEquals("xyz789", prefs.getString("last_login_password", ""));
		assertNotNull(button("切换账号"));

		// an account saved since, then a new login view: its list and its fields are the new ones
		PanelSession.login("player03", "pqr456");
		// player03 was saved after the first login view, so a count of 3 shows a new login view
		// rebuilds its list rather than reusing the old one.
		click("切换账号");
		list = dropdown();
		assertEquals(3, list.getAdapter().getCount());
		pick(list, "player01");
		assertEquals("player01", field(0).getText().toString());
		assertEquals("abc123", field(1).getText().toString());

		// A wrong password shows its toast and keeps the login view, so the account view's button
		// is gone.
		field(1).setText("wrong999");
		click("登录");
		awaitToast("密码错误");
		assertNull(button("切换账号"));
	}

	@Test
	public void registerOpensTheLoginViewFilledOrRefusesATakenName() throws Exception {
		open("player01");
		click("切换账号");
		click("注册");
		// player01 already exists on the server, so registration is refused before any account is
		// created.
		field(0).setText("player01");
		field(1).setText("pass1234");
		click("注册");
		awaitToast("该账号已被注册");

		// Only the name changes; the password field keeps pass1234, which is the password the new
		// account gets and the one the login view opens filled with.
		field(0).setText("newuser1");
		click("注册");
		PanelSession.await(() -> button("登录") != null);
		assertEquals("pass1234", server.passwords.get("newuser1"));
		assertEquals("newuser1", field(0).getText().toString());
		assertEquals("pass1234", field(1).getText().toString());
	}

	/**
	 * Each case is name, password, expected toast; the message names the inputs so a failure shows
	 * which case broke, and since only the latest toast is read, a case that shows no toast would
	 * see the previous case's text.
	 */
	private void expect(String[][] cases, EditText name, EditText password, String button) {
		for (String[] c : cases) {
			name.setText(c[0]);
			password.setText(c[1]);
			click(button);
			assertEquals(c[0] + "/" + c[1], c[2], ShadowToast.getTextOfLatestToast());
		}
	}

	@Test
	public void formRulesStopEachBadInputWithItsMessage() throws Exception {
		open("player01");
		// Each row breaks one rule, e.g. abc12 has 5 characters against the 6 minimum and abc-123
		// holds a hyphen; abc_123 as password fails the letters-or-digits rule.
		String[][] account = {
				{"", "pass1234", "账号不能为空！"},
				{"abc12", "pass1234", "账号长度至少6位，请重新输入！"},
				{"abc-123", "pass1234", "账号中包含特殊字符，请重新输入"},
				{LONG, "pass1234", "账号长度最多30位,请重新输入"},
				{"newuser1", "", "密码不能为空！"},
				{"newuser1", "abc12", "密码长度至少6位，请重新输入！"},
				{"newuser1", LONG, "密码长度最多30位，请重新输入"},
				{"newuser1", "abc_123", "密码只能为数字或字母，请重新输入"}};
		click("切换账号");
		// The login and register forms get the same cases and must give the same messages.
		expect(account, field(0), field(1), "登录");
		click("注册");
		expect(account, field(0), field(1), "注册");
		back("账号注册");

		click("修改密码");
		// abc123 is player01's current password, so it trips the same-as-old rule rather than any
		// length rule.
		String[][] newPassword = {
				{"player01", "", "新密码不能为空,请输入"},
				{"player01", "abc123", "新密码与旧密码相同，请重新输入"},
				{"player01", "abc12", "新密码至少6位，请重新输入"},
				{"player01", LONG, "新密码长度最多30位，请重新输入"},
				{"player01", "abc_123", "新密码只能为数字或字母"}};
		expect(newPassword, field(0), field(1), "提交");
		// One account with its first password still on the server shows that no bad input reached
		// it.
		assertEquals(1, server.passwords.size());
		assertEquals("abc123", server.passwords.get("player01"));
	}
}
