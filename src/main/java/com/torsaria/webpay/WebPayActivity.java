/*
 * Builds the pay screen in code and opens the pay view once the bound phone's balance is known.
 * onCreate lays out the title bar and the balance line, then either asks the user to bind a phone
 * or calls showPayView. showPayView queries the balance with MoneyQueryTask. Its callback shows
 * the balance and replaces any PayView fragment with one built from the intent extras and whatever
 * payResultListener holds at that moment.
 */
package com.torsaria.webpay;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torsaria.login.utils.DensityUtils;
import com.torsaria.login.utils.HttpUtils;
import com.torsaria.login.utils.RegisterForm;
import com.torsaria.pay.BindPhoneDialog;
import com.torsaria.pay.PayConnect;
import com.torsaria.pay.PayResultListener;
import com.torsaria.pay.PayTools;
import com.torsaria.pay.PayView;
import com.torsaria.pay.recharge.MoneyCallback;
import com.torsaria.pay.recharge.MoneyQueryTask;

/**
 * The pay screen that TorsariaConnect.pay starts: a title bar (back, hotline), the balance, and
 * the pay view over them. Without a bound phone it asks for one first.
 */
public class WebPayActivity extends FragmentActivity {

	/**
	 * Intent extra keys read in showPayView. The price is read as a float with default 0; the
	 * other extras are strings and are null when absent.
	 */
	public static final String EXTRA_ORDER_ID = "order_id";
	public static final String EXTRA_USER_ID = "user_id";
	public static final String EXTRA_PRICE = "price";
	public static final String EXTRA_GOODS_NAME = "goods_name";
	public static final String EXTRA_GOODS_DESC = "goods_desc";
	public static final String EXTRA_NOTIFY_URL = "notify_url";

	/** Told the outcome of the pay that started this screen. */
	public static PayResultListener payResultListener;

	/**
	 * Filled with the formatted balance only when the query answers; until then it stays empty.
	 */
	TextView balanceView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.WHITE);
		LinearLayout titleBar = new LinearLayout(this);
		titleBar.setGravity(Gravity.CENTER_VERTICAL);
		Button back = new DensityUtils(this).createSecondaryButton("返回", false);
		back.setOnClickListener(new FinishActivityClickListener(this));
		TextView title = new TextView(this);
		title.setText("支付中心");
		title.setTextSize(18);
		title.setGravity(Gravity.CENTER);
		// Zero width with weight 1 gives the title all the space between the back and hotline
		// buttons, which keeps the buttons at the edges.
		title.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		Button hotline = new DensityUtils(this).createSecondaryButton("客服热线", false);
		hotline.setOnClickListener(new CallServiceClickListener(this));
		titleBar.addView(back);
		titleBar.addView(title);
		titleBar.addView(hotline);
		root.addView(titleBar);
		balanceView = new TextView(this);
		balanceView.setPadding(DensityUtils.dp2px(this, 16), DensityUtils.dp2px(this, 16), 0, 0);
		root.addView(balanceView);
		setContentView(root);

		// A phone that PayTools.isNull rejects means no phone is bound, so balance pay cannot go
		// on. On this path the pay view is not opened.
		if (PayTools.isNull(PayConnect.getPayUser(this))) {
			new AlertDialog.Builder(this).setTitle("提示").setMessage("请先绑定手机号，再用余额支付")
					.setPositiveButton("绑定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Only the bind dialog opens here; this screen does not call
							// showPayView again on this path.
							new BindPhoneDialog(WebPayActivity.this).show();
						}
					}).setNegativeButton("取消", new CancelDialogClickListener(this)).show();
		} else {
			showPayView();
		}
	}

	/** Queries the bound phone's balance, then shows the pay view. */
	public void showPayView() {
		final String phone = PayConnect.getPayUser(this);
		RegisterForm form = new RegisterForm();
		form.setUsername(phone);
		new MoneyQueryTask(this, form, new MoneyCallback() {
			@Override
			public void onMoneyResult(String money) {
				// A null or non-numeric answer such as "abc" makes parseFloat throw. The catch
				// leaves the balance at 0, and the pay view still opens.
				float balance = 0;
				try {
					balance = Float.parseFloat(money);
				} catch (Exception e) {
					e.printStackTrace();
				}
				balanceView.setText(PayTools.getDecFormat(balance));
				// The answer arrives after the query ends. If the screen is finishing by then, no
				// fragment is added to it.
				if (isFinishing()) {
					return;
				}
				// Any earlier PayView under the same tag is dismissed first, so repeated calls
				// leave one pay view rather than a stack.
				DialogFragment shown = (DialogFragment) getSupportFragmentManager().findFragmentByTag("PayView");
				if (shown != null) {
					shown.dismissAllowingStateLoss();
				}
				PayView.newInstance(getIntent().getStringExtra(EXTRA_ORDER_ID), HttpUtils.getAppId(WebPayActivity.this),
						getIntent().getFloatExtra(EXTRA_PRICE, 0), getIntent().getStringExtra(EXTRA_GOODS_NAME),
						getIntent().getStringExtra(EXTRA_GOODS_DESC), getIntent().getStringExtra(EXTRA_NOTIFY_URL),
						payResultListener, getIntent().getStringExtra(EXTRA_USER_ID), phone, balance,
						new PayResultCallback(WebPayActivity.this))
						.show(getSupportFragmentManager().beginTransaction(), "PayView");
			}
		}).execute();
	}
}
