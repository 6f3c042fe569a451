/*
 * Drives the pay flow under Robolectric the way the host would. buy starts the host's pay activity
 * for one 600-fen item. open follows the intent that activity fires into the web pay screen,
 * confirms the first dialog, fills the bind dialog's two fields and waits for the balance page.
 * The other helpers search view trees depth-first, by exact text or by EditText type, and look up
 * views of the "PayView" fragment by resource name. waitFor polls by advancing the main looper and
 * sleeping, so work on other threads, such as requests to the test server, can finish.
 */
package com.torsaria.pay;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.torberio.game.proxy.BasePayActivity;
import com.torberio.game.proxy.XMChargeParams;
import com.torberio.game.proxy.XinMeiPayActivity;
import com.torsaria.webpay.WebPayActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.math.BigDecimal;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** The pay screen as the host opens it, and the finders that the pay tests share. */
final class PayScreens {

	private PayScreens() {
	}

	/** The host buys one item at 6 yuan: its pay activity, created. */
	static XinMeiPayActivity buy(XMChargeParams.PayCallBack callBack) {
		// The plain activity stands in for the game. startPay only stores the charge statically
		// and records the intent, so the pay activity must be built from that intent before
		// another startPay replaces the stored charge.
		Activity game = Robolectric.buildActivity(Activity.class).setup().get();
		// 600 fen times one piece gives the 6.00-yuan total that onPay receives when the pay
		// activity is created below.
		BasePayActivity.startPay(game, XinMeiPayActivity.class, new XMChargeParams("金币", "100金币",
				new BigDecimal(600), callBack), 1);
		return Robolectric.buildActivity(XinMeiPayActivity.class, shadowOf(game).getNextStartedActivity())
				.setup().get();
	}

	/** Starts the pay screen that the pay activity asked for, binds phone there and waits for the balance page. */
	static WebPayActivity open(XinMeiPayActivity pay, String phone) {
		final WebPayActivity web = Robolectric.buildActivity(WebPayActivity.class,
				shadowOf(pay).getNextStartedActivity()).setup().get();
		// Confirming the first alert dialog and idling the looper lets the bind dialog become the
		// latest dialog.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		List<EditText> fields = inputs(ShadowDialog.getLatestDialog().getWindow().getDecorView());
		// Fields come in depth-first tree order: the first takes the phone, the second a password.
		fields.get(0).setText(phone);
		fields.get(1).setText("abc123");
		// The label must match exactly, spaces included.
		inLatestDialog("绑    定").performClick();
		// The balance page appears only after the bind is answered, so it is polled for rather
		// than assumed.
		waitFor(() -> payView(web) != null && payView(web).getView() != null && view(web, "bv_balance") != null);
		return web;
	}

	/**
	 * Null until a fragment tagged PayView has been added.
	 */
	static DialogFragment payView(WebPayActivity web) {
		return (DialogFragment) web.getSupportFragmentManager().findFragmentByTag("PayView");
	}

	/**
	 * Resolves the id from its resource name at run time; the PayView fragment and its view must
	 * already exist.
	 */
	static <T extends View> T view(WebPayActivity web, String name) {
		return payView(web).getView().findViewById(web.getResources().getIdentifier(name, "id", web.getPackageName()));
	}

	/**
	 * Runs at most 200 rounds. Each round advances the main looper's clock by 50 ms and sleeps 25
	 * ms of real time so other threads can progress, about 10 s of looper time in all; then the
	 * final check fails the test.
	 */
	static void waitFor(BooleanSupplier condition) {
		for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			try {
				Thread.sleep(25);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		assertTrue("condition not met in time", condition.getAsBoolean());
	}

	/**
	 * Depth-first, children in index order; returns the first TextView, buttons included, whose
	 * whole text equals text, or null.
	 */
	static View byText(View root, String text) {
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
			return root;
		}
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			View found = byText(((ViewGroup) root).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	static List<EditText> inputs(View root) {
		List<EditText> into = new ArrayList<EditText>();
		collectInputs(root, into);
		return into;
	}

	private static void collectInputs(View root, List<EditText> into) {
		if (root instanceof EditText) {
			into.add((EditText) root);
		}
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			collectInputs(((ViewGroup) root).getChildAt(i), into);
		}
	}

	/**
	 * Null when no dialog has been shown or the latest one is no longer showing.
	 */
	static View inLatestDialog(String text) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		return dialog == null || !dialog.isShowing() ? null : byText(dialog.getWindow().getDecorView(), text);
	}

	/** Unfolds the balance page's list if folded and clicks a pay type of it. */
	static void pickPayType(WebPayActivity web, String label) {
		ListView list = view(web, "blistView");
		if (!list.isShown()) {
			view(web, "bv_showex").performClick();
		}
		// Each position's row view is built afresh with no recycled view, and the click goes to
		// the parent of the matching text in that row. If no row carries the label, nothing is
		// clicked.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View title = byText(list.getAdapter().getView(i, null, list), label);
			if (title != null) {
				((View) title.getParent()).performClick();
				return;
			}
		}
	}
}
