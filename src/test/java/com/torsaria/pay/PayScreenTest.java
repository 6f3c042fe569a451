/*
 * Tests the pay flow from the host's XinMeiPayActivity into WebPayActivity against a local
 * SdkServer holding balances by phone number, with PayScreens helpers finding views by resource
 * name or by text and waiting on conditions. buy() starts a purchase whose callback appends
 * "success" or "fail" to outcomes, so each test asserts the exact outcomes the host saw and how
 * many. openPayScreen binds PHONE and keeps the WebPayActivity in web; tests set server.balances
 * or server.rechargesPaid before or after opening, then check the balance left on the server.
 */
package com.torsaria.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.torsaria.pay.PayScreens.byText;
import static com.torsaria.pay.PayScreens.inLatestDialog;
import static com.torsaria.pay.PayScreens.inputs;
import static com.torsaria.pay.PayScreens.open;
import static com.torsaria.pay.PayScreens.payView;
import static com.torsaria.pay.PayScreens.pickPayType;
import static com.torsaria.pay.PayScreens.view;
import static com.torsaria.pay.PayScreens.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.torberio.game.proxy.XMChargeParams;
import com.torberio.game.proxy.XinMeiPayActivity;
import com.torsaria.webpay.WebPayActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import sdkserver.SdkServer;

/** The pay screen from the host's pay activity: pay with balance, balance refresh, card recharge, pay dialogs, order failure, hotline. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class PayScreenTest {

	/**
	 * The screen shows this number masked as 138****1111, the middle four digits hidden.
	 */
	private static final String PHONE = "13800001111";
	private SdkServer server;
	private Context app;
	private WebPayActivity web;
	/**
	 * Filled by the pay callback; being per test instance, it starts empty in every test.
	 */
	private final List<String> outcomes = new ArrayList<String>();

	@Before
	public void setUp() throws Exception {
		server = new SdkServer().start();
		app = RuntimeEnvironment.getApplication();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private XinMeiPayActivity buy() {
		return PayScreens.buy(new XMChargeParams.PayCallBack() {
			public void onSuccess(String message) {
				outcomes.add("success");
			}

			public void onFail(String message) {
				outcomes.add("fail");
			}
		});
	}

	/** Buys one item, binds PHONE on the pay screen and waits for the balance page. */
	private void openPayScreen() {
		web = open(buy(), PHONE);
	}

	@Test
	public void paysFromBalance_successPageReportsToHostAndClosesPayView() {
		server.balances.put(PHONE, 50.0);
		openPayScreen();
		assertEquals("金币", ((TextView) view(web, "bvgoodsName")).getText().toString());
		assertEquals("￥6.00", ((TextView) view(web, "bvmoney")).getText().toString());
		assertEquals("138****1111", ((TextView) view(web, "bv_username")).getText().toString());

		view(web, "bp_btn_submit").performClick();
		waitFor(() -> byText(payView(web).getView(), "确    定") != null);
		// The item costs 6.00, so a balance of 50.0 drops to 44.0 before the success page shows.
		assertEquals(44.0, server.balances.get(PHONE), 1e-6);
		byText(payView(web).getView(), "确    定").performClick();
		waitFor(() -> web.isFinishing());
		// Confirming the success page reports one success and finishes the pay activity.
		assertEquals(List.of("success"), outcomes);
	}

	@Test
	public void payTypesStartFolded_toggleAndTooLittleBalanceUnfold() {
		server.balances.put(PHONE, 1.0);
		openPayScreen();
		TextView toggle = view(web, "bv_showhide");
		View list = view(web, "blistView");
		assertEquals("展开其他充值方式", toggle.getText().toString());
		assertEquals(View.GONE, list.getVisibility());
		view(web, "bv_showex").performClick();
		assertEquals("收起充值方式", toggle.getText().toString());
		assertEquals(View.VISIBLE, list.getVisibility());
		view(web, "bv_showex").performClick();
		assertEquals("展开其他充值方式", toggle.getText().toString());
		assertEquals(View.GONE, list.getVisibility());

		// A balance of 1.0 is below the 6.00 price, so submit is refused on the screen itself: the
		// server balance stays 1.0, nothing reaches the host and the pay-type list unfolds.
		view(web, "bp_btn_submit").performClick();
		assertEquals("余额不足，请您充值后再支付！", ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, list.getVisibility());
		assertEquals("收起充值方式", toggle.getText().toString());
		assertEquals(1.0, server.balances.get(PHONE), 1e-6);
		assertTrue(outcomes.isEmpty());
	}

	@Test
	public void balanceTextRefreshedFromServer() {
		server.balances.put(PHONE, 12.5);
		openPayScreen();
		// The balance text is refreshed from the server asynchronously, hence the wait; 12.5 is
		// shown with two decimals.
		waitFor(() -> "12.50 示例币".equals(((TextView) view(web, "bv_balance")).getText().toString()));
	}

	@Test
	public void aboutDialogAndRechargeNotice() {
		server.balances.put(PHONE, 1.0);
		server.rechargesPaid = true;
		openPayScreen();
		view(web, "about").performClick();
		for (String line : new String[] {"txt33", "txt38", "txt39"}) {
			// Each line is looked up as a string resource by name, so the check follows the
			// resource text rather than a copy of it.
			assertNotNull(line, inLatestDialog(app.getString(app.getResources().getIdentifier(line, "string", app.getPackageName()))));
		}
		byText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确    定").performClick();

		pickPayType(web, "支付宝充值");
		AlertDialog amountDialog = ShadowAlertDialog.getLatestAlertDialog();
		inputs(amountDialog.getWindow().getDecorView()).get(0).setText("2");
		byText(amountDialog.getWindow().getDecorView(), "确定").performClick();
		// A recharge of 2 on a balance of 1.0 makes 3.0, still under the 6.00 price, so it is kept
		// as balance and no outcome is reported.
		waitFor(() -> inLatestDialog("您充值的金额不足以支付该商品，已将此次充值的金额存入到您的游戏币账户中！") != null);
		assertEquals(3.0, server.balances.get(PHONE), 1e-6);
		inLatestDialog("确    定").performClick();
		assertTrue(outcomes.isEmpty());
	}

	@Test
	public void serverRefusal_insufficientNoticeReportsParsedStatusThenBind() {
		server.balances.put(PHONE, 10.0);
		openPayScreen();
		// Lowering the balance after opening means the screen still shows enough and sends the
		// payment, which the server then refuses.
		server.balances.put(PHONE, 1.0);
		view(web, "bp_btn_submit").performClick();
		waitFor(() -> inLatestDialog("支付失败") != null);
		assertEquals("账户余额不足", ShadowToast.getTextOfLatestToast());
		inLatestDialog("绑    定").performClick();
		// By the time the bind button is clicked exactly one fail has reached the host, and the
		// bind-phone dialog follows.
		assertEquals(List.of("fail"), outcomes);
		assertNotNull(inLatestDialog("绑定手机号"));
		assertEquals(1.0, server.balances.get(PHONE), 1e-6);
	}

	@Test
	public void cardRecharge_paysOrder_rechargeConfirmReportsOnceAndClosesPayView() {
		server.balances.put(PHONE, 0.0);
		server.rechargesPaid = true;
		openPayScreen();
		pickPayType(web, "充值卡充值");
		AlertDialog cardDialog = ShadowAlertDialog.getLatestAlertDialog();
		List<EditText> fields = inputs(cardDialog.getWindow().getDecorView());
		// Card number and card password for the recharge dialog; with rechargesPaid set the
		// recharge pays the order itself.
		fields.get(0).setText("1234567890");
		fields.get(1).setText("999999");
		byText(cardDialog.getWindow().getDecorView(), "确定").performClick();
		waitFor(() -> inLatestDialog("购买的商品价格为 6.0 元") != null);
		// The 6.0 order is paid from the card, so the 0.0 balance is never touched.
		assertEquals(0.0, server.balances.get(PHONE), 1e-6);
		assertNotNull(inLatestDialog("充值成功"));
		assertNotNull(inLatestDialog("总共扣除 6.0 元，其中："));
		assertNotNull(inLatestDialog("注：为避免您的经济损失，已将充值卡余额为您兑换为玩铺豆！"));
		assertNull(inLatestDialog("绑    定"));
		inLatestDialog("确    定").performClick();
		// Idling runs the posted dismiss and finish, after which no confirm or bind dialog is left
		// and the activity is finishing.
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(inLatestDialog("确    定"));
		assertNull(inLatestDialog("绑定手机号"));
		assertEquals(List.of("success"), outcomes);
		assertTrue(web.isFinishing());
	}

	@Test
	public void bindPhone_registersThenRefusesBadPhoneAndWrongPassword() {
		web = open(buy(), "13900002222");
		assertEquals("139****2222", ((TextView) view(web, "bv_username")).getText().toString());

		new BindPhoneDialog(web).show();
		List<EditText> fields = inputs(ShadowDialog.getLatestDialog().getWindow().getDecorView());
		// A three-digit phone fails the 11-digit check on the screen before any request is sent.
		fields.get(0).setText("123");
		fields.get(1).setText("wrong1");
		inLatestDialog("绑    定").performClick();
		assertEquals("请输入正确的11位手机号！", ShadowToast.getTextOfLatestToast());
		fields.get(0).setText("13900002222");
		inLatestDialog("绑    定").performClick();
		// With a valid phone the request reaches the server, whose wrong-password answer arrives
		// as a toast later, hence the wait.
		waitFor(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void orderCreationFails_hostTold() {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network the order cannot be created, so buy reports fail at once and
		// never starts the pay screen.
		shadowOf(cm).setActiveNetworkInfo(null);
		XinMeiPayActivity pay = buy();
		assertEquals(List.of("fail"), outcomes);
		assertNull(shadowOf(pay).getNextStartedActivity());
	}

	@Test
	public void hotlineButtonsDial() {
		openPayScreen();
		view(web, "btelephone").performClick();
		Intent call = shadowOf(web).getNextStartedActivity();
		// The hotline button starts an ACTION_CALL intent with the tel: number; the button
		// labelled with the hotline text starts the same number.
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:01000000000", call.getDataString());
		byText(web.getWindow().getDecorView(), "客服热线").performClick();
		assertEquals("tel:01000000000", shadowOf(web).getNextStartedActivity().getDataString());
	}
}
