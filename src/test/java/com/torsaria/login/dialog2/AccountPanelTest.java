package com.torsaria.login.dialog2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.torsaria.login.UserConnect;
import com.torsaria.login.utils.FileStorage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import sdkserver.SdkServer;

/** The float panel's account views (J6–J10), opened as the float window opens them, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountPanelTest {

	private static final String LONG = "abcdefghij0123456789abcdefghij1";
	private SdkServer server;
	private Activity activity;
	private SharedPreferences prefs;
	private LoginWindow panel;

	@Before
	public void setUp() throws Exception {
		server = new SdkServer().start();
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		activity.getSharedPreferences("com.torsaria.payname", 0).edit().putInt("isfloatad", 1).commit();
		prefs = activity.getSharedPreferences("com.torsaria.login", 0);
		prefs.edit().putBoolean("accountvisibility", true).putString("last_login_username", "player01")
				.putString("last_login_password", "abc123").commit();
		save("player01", "abc123");
		panel = new LoginWindow();
		panel.init(activity);
	}

	@After
	public void tearDown() {
		panel.dismiss();
		LoginWindow.jsUtils = null;
		LoginWindow.setChangeUserListener(null);
		server.stop();
	}

	private void save(String name, String password) {
		new FileStorage(activity).saveData(password + "," + server.addAccount(name, password) + ",1", name, "/TorsaRiaLogin", true);
	}

	private List<View> all(View v, Class<?> type, String text, List<View> found) {
		if (v.getClass() == type && (text == null || text.equals(((TextView) v).getText().toString()))) {
			found.add(v);
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			all(((ViewGroup) v).getChildAt(i), type, text, found);
		}
		return found;
	}

	private View find(Class<?> type, String text) {
		List<View> found = all(panel.rootLayout, type, text, new ArrayList<View>());
		return found.isEmpty() ? null : found.get(0);
	}

	private void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void click(String button) {
		find(Button.class, button).performClick();
		idle();
	}

	/** The title bar's back button, left of the title. */
	private void back(String title) {
		((ViewGroup) find(TextView.class, title).getParent()).getChildAt(0).performClick();
		idle();
	}

	private void await(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
			idle();
			Thread.sleep(100);
		}
		assertTrue(done.getAsBoolean());
	}

	private void awaitToast(String text) throws InterruptedException {
		await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void j6AccountViewReachesItsViewsTogglesAutoLoginAndGoesHome() {
		click("修改密码");
		assertNotNull(panel.newPasswordEdit.getParent());
		back("修改密码");
		click("账号安全");
		back("账号安全");
		click("切换账号");
		assertNotNull(find(Button.class, "登录"));
		back("账号登录");

		List<View> images = all(panel.rootLayout, ImageView.class, null, new ArrayList<View>());
		View toggle = images.get(images.size() - 1);
		boolean before = UserConnect.getInstance(activity).getAutoLogin();
		toggle.performClick();
		assertEquals(!before, UserConnect.getInstance(activity).getAutoLogin());
		toggle.performClick();
		assertEquals(before, UserConnect.getInstance(activity).getAutoLogin());

		back("player01");
		assertEquals(-1, activity.getSharedPreferences("com.torsaria.payname", 0).getInt("isfloatad", 0));
		assertTrue(LoginWindow.floatWindow.adView != panel.rootLayout);
	}

	@Test
	public void j7ChangePasswordUpdatesServerAndSavedPasswordOrSaysTheOldIsWrong() throws Exception {
		click("修改密码");
		panel.newPasswordEdit.setText("newpw456");
		click("提交");
		await(() -> find(Button.class, "切换账号") != null);
		assertEquals("newpw456", server.passwords.get("player01"));
		assertEquals("newpw456", new FileStorage(activity).getFirstField("player01"));
		assertEquals("newpw456", prefs.getString("last_login_password", ""));

		server.passwords.put("player01", "other789");
		click("修改密码");
		panel.newPasswordEdit.setText("again789");
		click("提交");
		awaitToast("旧密码错误");
		assertNotNull(panel.newPasswordEdit.getParent());
		assertEquals("other789", server.passwords.get("player01"));
		assertEquals("newpw456", new FileStorage(activity).getFirstField("player01"));
	}

	@Test
	public void j8SecurityPageLoadsForTheLastLoginAndGoesBack() {
		click("账号安全");
		WebView web = (WebView) find(WebView.class, null);
		assertEquals("http://www.sdk.example/GameSdk/safes.jsp?username=player01", shadowOf(web).getLastLoadedUrl());
		back("账号安全");
		assertNotNull(find(Button.class, "切换账号"));
	}

	@Test
	public void j9LoginWithAPickedSavedAccountOrRefusesAWrongPassword() throws Exception {
		save("player02", "xyz789");
		String[] changed = new String[1];
		LoginWindow.setChangeUserListener(name -> changed[0] = name);
		click("切换账号");
		((ViewGroup) panel.usernameEdit.getParent()).getChildAt(3).performClick();
		ListView list = (ListView) panel.dropdownPopup.getContentView();
		assertEquals(2, list.getAdapter().getCount());
		int pick = "player02".equals(list.getAdapter().getItem(0)) ? 0 : 1;
		list.getAdapter().getView(pick, null, list).performClick();
		assertEquals("player02", panel.usernameEdit.getText().toString());
		assertEquals("xyz789", panel.passwordEdit.getText().toString());
		click("登录");
		await(() -> "player02".equals(changed[0]));
		assertEquals("player02", prefs.getString("last_login_username", ""));
		assertEquals("xyz789", prefs.getString("last_login_password", ""));
		assertNotNull(find(Button.class, "切换账号"));

		click("切换账号");
		panel.passwordEdit.setText("wrong999");
		click("登录");
		awaitToast("密码错误");
		assertNull(find(Button.class, "切换账号"));
	}

	@Test
	public void j10RegisterOpensTheLoginViewFilledOrRefusesATakenName() throws Exception {
		click("切换账号");
		click("注册");
		panel.registerNameEdit.setText("player01");
		panel.registerPasswordEdit.setText("pass1234");
		click("注册");
		awaitToast("该账号已被注册");

		panel.registerNameEdit.setText("newuser1");
		click("注册");
		await(() -> find(Button.class, "登录") != null);
		assertEquals("pass1234", server.passwords.get("newuser1"));
		assertEquals("newuser1", panel.usernameEdit.getText().toString());
		assertEquals("pass1234", panel.passwordEdit.getText().toString());
	}

	private void expect(String[][] cases, EditText name, EditText password, String button) {
		for (String[] c : cases) {
			name.setText(c[0]);
			password.setText(c[1]);
			click(button);
			assertEquals(c[0] + "/" + c[1], c[2], ShadowToast.getTextOfLatestToast());
		}
	}

	@Test
	public void formRulesStopEachBadInputWithItsMessage() {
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
		expect(account, panel.usernameEdit, panel.passwordEdit, "登录");
		click("注册");
		expect(account, panel.registerNameEdit, panel.registerPasswordEdit, "注册");
		back("账号注册");

		click("修改密码");
		String[][] newPassword = {
				{"player01", "", "新密码不能为空,请输入"},
				{"player01", "abc123", "新密码与旧密码相同，请重新输入"},
				{"player01", "abc12", "新密码至少6位，请重新输入"},
				{"player01", LONG, "新密码长度最多30位，请重新输入"},
				{"player01", "abc_123", "新密码只能为数字或字母"}};
		expect(newPassword, panel.loginNameEdit, panel.newPasswordEdit, "提交");
		assertEquals(1, server.passwords.size());
		assertEquals("abc123", server.passwords.get("player01"));
	}
}
