/*
 * Builds the balance-payment screen: it shows the goods name, amount, masked phone number and
 * current balance, lists the recharge types parsed from payTypes, and wires the buttons to
 * listener classes in this package. Order data lives in static fields that the factory methods
 * fill and that PayClickListener and startPayment read, so every instance shares one payment's
 * state. Call newInstanceWithParams before the fragment is shown. onCreate then installs a
 * RechargeResultHandler as the static listener, and onCreateView inflates the layout by resource
 * name and starts a MoneyQueryTask for the phone number with handler as its callback.
 */
package com.torsaria.pay.recharge;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torsaria.login.utils.RegisterForm;
import com.torsaria.pay.BalanceConnect;
import com.torsaria.pay.PayResultListener;
import com.torsaria.pay.PayTools;
import com.torsaria.pay.RechargeDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BalanceFragment extends Fragment {

	/**
	 * Static, so every instance shares it; onCreate replaces it and onCreateView empties it each
	 * time the view is built.
	 */
	public static Map itemMap;

	private static ViewPager viewPager;
	/**
	 * Order fields are written by newInstanceWithParams and read by onCreateView and
	 * PayClickListener; a later factory call overwrites them for all instances.
	 */
	static String orderId = "";
	static String appId = "";
	static String goodsName = "";
	static float amount = 0;
	private static String phoneNumber = "";
	static float balance = 0;
	private static float minBalance = 0;
	static String goodsDesc = "";
	static String extra = "";
	static BalancePayCallback listener;
	static PayResultListener payListener;
	/**
	 * Sets the display order of the types; onCreateView keeps entries below 7 and shows the
	 * suspension dialog if this is null, "0", or nothing is left.
	 */
	private static String payTypes = "1,2,4,3";// 1-银联 2-支付宝 3-充值卡 4-财付通
												// 6-银联

	MoneyCallback handler = new BalanceTextUpdater(this);

	/**
	 * Balance label, null until onCreateView assigns it.
	 */
	TextView balanceView;

	/**
	 * Returns a solid fill with every corner rounded by radius; backgroundColor goes through
	 * Color.parseColor, which throws IllegalArgumentException for a colour string it does not
	 * recognise.
	 */
	final ShapeDrawable createRoundedBackground(
			final float radius, final String backgroundColor) {
		// Eight values give an x and a y radius for each of the four corners; the null inset
		// arguments give a filled shape with no hole.
		final float[] outerRadii = new float[] { radius, radius, radius,
				radius, radius, radius, radius, radius };
		final RoundRectShape bgRectShape = new RoundRectShape(outerRadii,
				null, null);
		final ShapeDrawable bgRectDrawable = new ShapeDrawable(bgRectShape);
		bgRectDrawable.getPaint().setColor(Color.parseColor(backgroundColor));
		return bgRectDrawable;
	}

	/**
	 * Sets only the static pager; the order fields keep whatever an earlier newInstanceWithParams
	 * call stored.
	 */
	public static BalanceFragment newInstance(ViewPager viewPager) {
		BalanceFragment balanceFragment = new BalanceFragment();
		BalanceFragment.viewPager = viewPager;
		return balanceFragment;
	}

	/**
	 * Stores every argument in the shared static fields and returns a fresh fragment; the
	 * arguments are not put into a Bundle.
	 */
	public static BalanceFragment newInstanceWithParams(String orderId1,
			String appId1, float amount1, String goodsName1, String goodsDesc1,
			String extra1, PayResultListener payListener1, ViewPager viewPager, String phone,
			float userBalance) {
		BalanceFragment balanceFragment = new BalanceFragment();
		BalanceFragment.orderId = orderId1;
		BalanceFragment.appId = appId1;
		BalanceFragment.amount = amount1;
		BalanceFragment.goodsName = goodsName1;
		BalanceFragment.goodsDesc = goodsDesc1;
		BalanceFragment.extra = extra1;
		BalanceFragment.viewPager = viewPager;
		BalanceFragment.phoneNumber = phone;
		BalanceFragment.balance = userBalance;
		BalanceFragment.payListener = payListener1;
		return balanceFragment;
	}

	public static BalancePayCallback getListener() {
		return listener;
	}

	/**
	 * Starts a recharge for the entry at index type of payTypes: types 1, 2, 4 and 6 open a
	 * RechargeDialog titled with the matching label, type 3 hands the card data to
	 * BalanceConnect.cardPay, and any other value does nothing.
	 */
	void startPayment(final Context context, final String orderId,
			final String userId, final float amount, final String cashCard,
			final String cardNo, final String cardPwd,
			final BalancePayCallback listener, final int type,
			final List payTypes) {

		// type is a list position, not a type number: with payTypes [1, 2, 4, 3], index 3 gives 3
		// and takes the card branch.
		final int paytype = ((Integer) payTypes.get(type)).intValue();
		if (paytype == 1) { // 1-银联
			new RechargeDialog().show(context, orderId, userId, amount, cashCard, cardNo,
                    cardPwd, listener, type, payTypes, "银联手机充值");


		} else if (paytype == 2) { // 2-支付宝
			new RechargeDialog().show(context, orderId, userId, amount, cashCard, cardNo,
					cardPwd, listener, type, payTypes, "支付宝充值");
		} else if (paytype == 4) { // 4-财付通
			new RechargeDialog().show(context, orderId, userId, amount, cashCard, cardNo,
					cardPwd, listener, type, payTypes, "财付通充值");


		} else if (paytype == 3) { // 卡充值
			// Uses the static listener from getListener, not the listener parameter that the
			// dialog branches pass on.
			BalanceConnect.getInstance(context).cardPay(context, orderId,
					userId, amount, cashCard, cardNo, cardPwd,
					BalanceFragment.getListener());
		} else if (paytype == 6) {

			new RechargeDialog().show(context, orderId, userId, amount, cashCard, cardNo,
					cardPwd, listener, type, payTypes, "银联手机充值");

		}
	}

	public static void setListener(BalancePayCallback listener1) {
		listener = listener1;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		itemMap = new HashMap();
		// The newest fragment becomes the static listener, so recharge results reach the instance
		// created last.
		BalanceFragment.setListener(new RechargeResultHandler(this));
	}

	@SuppressWarnings("unchecked")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The layout and view ids are resolved by name in the host package; a name that is missing
		// yields 0.
		int viewId = getResources().getIdentifier("balance_view", "layout",
				getActivity().getPackageName());

		try {
			// A null orderId resets the order to placeholder values, with the current time in
			// milliseconds as the order id.
			if (orderId == null) {
				amount = 0;
				phoneNumber = "";
				orderId = System.currentTimeMillis() + "";
				appId = "";
				goodsName = "123";
				goodsDesc = "asd";
				extra = "";
			}
		} catch (Exception e) {
			// Any exception in the check applies the same placeholders, prints the trace and
			// carries on building the view.
			amount = 0;
			phoneNumber = "";
			orderId = System.currentTimeMillis() + "";
			appId = "";
			goodsName = "123";
			goodsDesc = "asd";
			extra = "";
			e.printStackTrace();
		}
		itemMap.clear();
		View balanceView = inflater.inflate(viewId, container, false);
		balanceView.setId(995);
		LinearLayout rechargeDetail = (LinearLayout) balanceView.findViewById(getResources()
				.getIdentifier("goods_info", "id", getActivity().getPackageName()));
		TextView goodsNameView = (TextView) balanceView.findViewById(getResources()
				.getIdentifier("bvgoodsName", "id", getActivity().getPackageName()));
		TextView amountView = (TextView) balanceView.findViewById(getResources()
				.getIdentifier("bvmoney", "id", getActivity().getPackageName()));
		TextView hotLineTel = (TextView) balanceView.findViewById(getResources()
				.getIdentifier("btelephone", "id", getActivity().getPackageName()));
		ListView listView = (ListView) balanceView.findViewById(getResources()
				.getIdentifier("blistView", "id", getActivity().getPackageName()));
		LinearLayout userNameLayout = (LinearLayout) balanceView
				.findViewById(getResources().getIdentifier("bd_usernamelayout", "id",
						getActivity().getPackageName()));
		getResources().getIdentifier("bd_username", "id",
				getActivity().getPackageName());
		TextView about = (TextView) balanceView.findViewById(getResources()
				.getIdentifier("about", "id", getActivity().getPackageName()));
		TextView userNameView = (TextView) balanceView.findViewById(getResources()
				.getIdentifier("bv_username", "id", getActivity().getPackageName()));

		RelativeLayout userNameRelayiveLayout = (RelativeLayout) balanceView
				.findViewById(getResources().getIdentifier("bd_check", "id",
						getActivity().getPackageName()));
		Button submitButton = (Button) balanceView.findViewById(getResources()
				.getIdentifier("bp_btn_submit", "id", getActivity().getPackageName()));
		RelativeLayout showEx = (RelativeLayout) balanceView
				.findViewById(getResources().getIdentifier("bv_showex", "id",
						getActivity().getPackageName()));
		TextView showhide = (TextView) balanceView.findViewById(getResources()
				.getIdentifier("bv_showhide", "id", getActivity().getPackageName()));

		int hideText = getResources().getIdentifier("txt32", "string",
				getActivity().getPackageName());
		int expandText = getResources().getIdentifier("txt30", "string",
				getActivity().getPackageName());
		rechargeDetail.setFocusable(true);
		goodsNameView.setText(goodsName);
		amountView.setText("￥" + PayTools.getDecFormat(amount));
		// Numbers of 11 or more characters show the first three, four asterisks and characters 7
		// to 10, so "12345678901" becomes "123****8901"; shorter values appear unchanged.
		userNameView.setText(phoneNumber.length() < 11 ? phoneNumber : phoneNumber.subSequence(0, 3) + "****"
				+ phoneNumber.subSequence(7, 11));
		this.balanceView = (TextView) balanceView.findViewById(getResources()
				.getIdentifier("bv_balance", "id", getActivity().getPackageName()));
		this.balanceView.setText(PayTools.getDecFormat(balance) + " 玩铺豆");

		hotLineTel.setOnClickListener(new CallHotlineListener(this));

		about.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		about.setOnClickListener(new InfoDialogListener(this));

		listView.setCacheColorHint(Color.TRANSPARENT);

		Map payTypeMap = new HashMap<>();
		Map payIconMap = new HashMap<>();
		int logoBankpay = getResources().getIdentifier("wppay_logo_bankpay",
				"drawable", getActivity().getPackageName());
		int logoAlipay = getResources().getIdentifier("wppay_logo_alipay",
				"drawable", getActivity().getPackageName());
		int logoTenpay = getResources().getIdentifier("wppay_logo_tenpay",
				"drawable", getActivity().getPackageName());
		int logoCardpay = getResources().getIdentifier("wppay_logo_cardpay",
				"drawable", getActivity().getPackageName());
		int logoMobile = getResources().getIdentifier("wppay_logo_bankpay",
				"drawable", getActivity().getPackageName());
		payTypeMap.put(1, "银联手机充值");
		payTypeMap.put(2, "支付宝充值");
		payTypeMap.put(3, "充值卡充值");
		payTypeMap.put(4, "财付通充值");
		payTypeMap.put(6, "银联手机充值");

		payIconMap.put(1, logoBankpay);
		payIconMap.put(2, logoAlipay);
		payIconMap.put(3, logoCardpay);
		payIconMap.put(4, logoTenpay);
		payIconMap.put(6, logoMobile);
		List<String> payTypeNames = new ArrayList();
		List<Integer> payTypeNums = new ArrayList();
		// payTypes is split on commas, or taken as one entry if it has none; each entry must parse
		// as an int, or parseInt throws NumberFormatException.
		if (!PayTools.isNull(payTypes) && !"0".equals(payTypes)) {
			String[] payTypes1;
			if (payTypes.contains(",")) {
				payTypes1 = payTypes.split(",");
			} else {
				payTypes1 = new String[] { payTypes };
			}
			int[] typenums = new int[payTypes1.length];
			for (int i = 0; i < payTypes1.length; i++) {
				typenums[i] = Integer.parseInt(payTypes1[i]);
				// Entries of 7 and above are skipped; names come from payTypeMap, so "1,2,4,3"
				// gives four rows in that order.
				if (typenums[i] < 7) {
					payTypeNames.add((String) payTypeMap.get(typenums[i]));
					payTypeNums.add(typenums[i]);
				}
			}
			listView.setAdapter(new RechargeItemAdapter(this, getActivity(),
					payTypeNames, payTypeNums, payIconMap));
			// Published through the static BeanListHolder field; each new view replaces it.
			BeanListHolder.adapter = (RechargeItemAdapter) listView.getAdapter();
			// The list is sized to show every row without scrolling: the first row is measured
			// unconstrained, and its height plus the divider is multiplied by the row count.
			View listItem = listView.getAdapter().getView(0, null, listView);
			listItem.measure(0, 0);
			int itemHeight = listItem.getMeasuredHeight();
			int divideHeight = listView.getDividerHeight();
			// An unmeasured row falls back to 70 pixels; for example, 70 plus a 1-pixel divider,
			// times four types, gives 284.
			if (itemHeight == 0) {
				itemHeight = 70;
			}
			itemHeight = (itemHeight + divideHeight) * payTypeNums.size();

			android.view.ViewGroup.LayoutParams params = listView
					.getLayoutParams();
			params.height = itemHeight;
			listView.setLayoutParams(params);

		}

		// With no usable type the list stays empty, and the dialog's button finishes the activity
		// through FinishActivityListener.
		if (payTypeNames.size() == 0) {
			PayTools.showDialog(
					getActivity(),
					"提示",
					"支付功能暂停，请稍后再试",
					android.R.drawable.ic_dialog_info,
					new FinishActivityListener(this));
		}

		userNameLayout.setOnClickListener(new EmptyClickListener(this));
		userNameRelayiveLayout.setOnClickListener(new IgnoreClickListener(this));
		submitButton.setOnClickListener(new PayClickListener(this,
				showhide, hideText, listView));
		showEx.setOnClickListener(new ListToggleListener(this, listView, about,
				showhide, expandText, hideText));
		// Queries the balance for the unmasked phone number; the results go to handler.
		RegisterForm moneyForm = new RegisterForm();
		moneyForm.setUsername(phoneNumber);
		new MoneyQueryTask(getActivity(), moneyForm, handler).execute();
		return balanceView;
	}

}
