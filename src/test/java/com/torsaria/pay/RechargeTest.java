/*
 * Robolectric tests of the balance page's recharge dialogs against the in-memory SdkServer. Each
 * test starts the server with a balance of 1.00 for one phone, binds that phone through PayScreens
 * and waits for the page to show it. pick taps a pay-type row and checks the dialog's title;
 * confirm fills its fields in tree order and taps 确定. The server adds a recharge only when
 * rechargesPaid is set, so tests that leave it unset expect the unpaid message and an unchanged
 * balance. The amount test checks that refused input never changes the server balance.
 */
package com.torsaria.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.torsaria.pay.PayScreens.byText;
import static com.torsaria.pay.PayScreens.inputs;
import static com.torsaria.pay.PayScreens.open;
import static com.torsaria.pay.PayScreens.pickPayType;
import static com.torsaria.pay.PayScreens.view;
import static com.torsaria.pay.PayScreens.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.database.DataSetObserver;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.torsaria.pay.recharge.BalanceFragment;
import com.torsaria.webpay.WebPayActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;

import sdkserver.SdkServer;

/** Recharges from the pay screen's pay-type list, the amount rules and the server's answer. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class RechargeTest {

	private static final String PHONE = "13800002222";
	/**
	 * Created and stopped around every test; start also sets the system property that points the
	 * SDK at it.
	 */
	private SdkServer server;
	private WebPayActivity web;

	@Before
	public void setUp() throws Exception {
		server = new SdkServer().start();
		server.balances.put(PHONE, 1.0);
		// buy(null) passes no pay callback, so these tests observe only the page and the server.
		web = open(PayScreens.buy(null), PHONE);
		// The balance is loaded after binding, so the test waits until the page shows the server's
		// 1.0 formatted as 1.00.
		waitFor(() -> "1.00 示例币".equals(balanceText()));
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** Taps a row of the pay-type list and returns the dialog it opens. */
	private AlertDialog pick(String label) {
		pickPayType(web, label);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(label, shadowOf(dialog).getTitle().toString());
		return dialog;
	}

	/** Types the values into the dialog's fields and taps 确定. */
	private void confirm(AlertDialog dialog, String... values) {
		// Values go to the fields in depth-first order; fields beyond values.length keep their
		// text.
		List<EditText> inputs = inputs(dialog.getWindow().getDecorView());
		View ok = byText(dialog.getWindow().getDecorView(), "确定");
		for (int i = 0; i < values.length; i++) {
			inputs.get(i).setText(values[i]);
		}
		ok.performClick();
	}

	private String balanceText() {
		return ((TextView) view(web, "bv_balance")).getText().toString();
	}

	@Test
	public void channelRecharge_paid_addsAmountAndRefreshesBalanceAndList() throws Exception {
		server.rechargesPaid = true;
		final boolean[] refreshed = {false};
		((ListView) view(web, "blistView")).getAdapter().registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				refreshed[0] = true;
			}
		});
		AlertDialog dialog = pick("银联手机充值");
		confirm(dialog, "20");
		assertFalse(dialog.isShowing());
		waitFor(() -> ShadowToast.showedToast("充值成功 20.00 示例币"));
		// The server merges 20 into the 1.0 set in setUp, giving 21.0.
		assertEquals(21.0, server.balances.get(PHONE), 1e-6);
		assertEquals("21.00 示例币", balanceText());
		// get(null) reads the field as static: the fragment keeps the balance in a class-wide
		// Float.
		Field balance = BalanceFragment.class.getDeclaredField("balance");
		balance.setAccessible(true);
		assertEquals(21.0f, (Float) balance.get(null), 1e-6);
		assertTrue(refreshed[0]);
	}

	@Test
	public void amountDialog_refusesBadAmountsWithoutRecharging() {
		server.rechargesPaid = true;
		// Each row is a channel, a typed amount and the expected toast. The lower bound differs by
		// channel: 0.6 for 银联手机充值 and 0.01 for 支付宝充值, while 财付通充值 refuses 0 with its own message.
		String[][] cases = {
				{"银联手机充值", "", "请输入您要充值的金额！"},
				{"支付宝充值", "1.2.3", "请您检查您的输入金额格式是否正确！"},
				{"银联手机充值", "0.5", "充值金额必须大于 0.6 元！"},
				{"银联手机充值", "0", "充值金额必须大于 0.6 元！"},
				{"财付通充值", "0", "充值金额不能为 0 元！"},
				{"支付宝充值", "0.001", "充值金额必须大于 0.01 元！"}};
		for (String[] c : cases) {
			AlertDialog dialog = pick(c[0]);
			confirm(dialog, c[1]);
			// The typed amount is the assertion message, naming the failing case.
			assertEquals(c[1], c[2], ShadowToast.getTextOfLatestToast());
			// A refused amount keeps the dialog open; cancelling it lets the next case's dialog
			// become the latest.
			assertTrue(dialog.isShowing());
			dialog.cancel();
		}
		// Runs anything the dialogs queued before the balance is checked. With rechargesPaid set,
		// any recharge that reached the server would have raised the 1.0.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1.0, server.balances.get(PHONE), 1e-6);
	}

	@Test
	public void channelRecharge_unpaid_showsMessageAndKeepsBalance() {
		// rechargesPaid stays false, so the server answers with the unpaid message, which the page
		// shows as its toast.
		confirm(pick("财付通充值"), "10");
		waitFor(() -> "充值未成功，订单未支付".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1.0, server.balances.get(PHONE), 1e-6);
		assertEquals("1.00 示例币", balanceText());
	}

	@Test
	public void cardPay_asksForCardThenUnpaidKeepsBalance() {
		AlertDialog dialog = pick("充值卡充值");
		// The two fields are card number, then password. An empty password is refused on the
		// device and leaves the dialog open for the second try.
		confirm(dialog, "1234567890", "");
		assertEquals("请输入充值卡卡号和密码！", ShadowToast.getTextOfLatestToast());
		// With both fields filled, cardpay reaches the server, which answers unpaid because
		// rechargesPaid is unset.
		confirm(dialog, "1234567890", "999999");
		assertFalse(dialog.isShowing());
		waitFor(() -> "充值未成功，订单未支付".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1.0, server.balances.get(PHONE), 1e-6);
		assertEquals("1.00 示例币", balanceText());
	}
}
