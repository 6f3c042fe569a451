package com.torsaria.pay;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torsaria.pay.recharge.BalanceFragment;
import com.torsaria.pay.recharge.BalancePayCallback;
import com.torsaria.pay.recharge.PayDialogBuilder;
import com.torsaria.pay.recharge.PaySuccessView;

/**
 * The pay view: a dialog whose pager holds the balance page (BalanceFragment) and, once the order
 * is paid, the success page that PaySuccessView builds.
 */
public class PayView extends DialogFragment {

	static String orderId;
	static String appId;
	static float amount;
	static String goodsName;
	static String goodsDesc;
	static String extra;
	static PayResultListener listener;
	static String userId;
	private static String phone;
	private static float balance;
	/** The hosting activity's handler of balance results. */
	private static BalancePayCallback hostCallback;
	private static PayView current;

	private ViewPager viewPager;
	private boolean paid;
	private String money = "";

	/** Told after a recharge: the hosting activity, then the recharge notice or the card's payment. */
	private static final BalancePayCallback myBalancePayResultListener = new BalancePayCallback() {
		@Override
		public void onRechargeResult(Context context, int resultCode, String message, String total,
				String newBalance, String payType, int payFlag) {
			if (hostCallback != null) {
				hostCallback.onRechargeResult(context, resultCode, message, total, newBalance,
						payType, payFlag);
			}
			if (resultCode != 0) {
				return;
			}
			float now = 0;
			float recharged = 0;
			try {
				now = Float.parseFloat(newBalance);
				recharged = Float.parseFloat(total);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (payFlag == 3 && now >= amount && context instanceof Activity) {
				// 充值卡直接支付: the card was bought for this order
				PayConnect.getInstance(context).payAfterCardRecharge((Activity) context, orderId,
						appId, amount, goodsName, goodsDesc, extra, listener, recharged);
			} else {
				// the order is still unpaid: the notice reports nothing, the user pays from the page
				new PayDialogBuilder().showRechargeDialog(context, true, now < amount, orderId,
						goodsDesc, goodsName, extra, amount, "0", "充值成功", null);
			}
		}
	};

	public static PayView newInstance(String orderId1, String appId1, float amount1,
			String goodsName1, String goodsDesc1, String extra1, PayResultListener listener1,
			String userId1, String phone1, float balance1, BalancePayCallback hostCallback1) {
		orderId = orderId1;
		appId = appId1;
		amount = amount1;
		goodsName = goodsName1;
		goodsDesc = goodsDesc1;
		extra = extra1;
		listener = listener1;
		userId = userId1;
		phone = phone1;
		balance = balance1;
		hostCallback = hostCallback1;
		return new PayView();
	}

	public BalancePayCallback getMyBalancePayResultListener() {
		return myBalancePayResultListener;
	}

	/** After a payment from the balance: shows the success page. */
	static void showSuccessPage(String money) {
		PayView view = current;
		if (view != null && view.viewPager != null) {
			view.paid = true;
			view.money = money;
			view.viewPager.getAdapter().notifyDataSetChanged();
			view.viewPager.setCurrentItem(1);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(STYLE_NO_TITLE, 0);
		current = this;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		viewPager = new ViewPager(getActivity());
		viewPager.setId(996);
		viewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
			@Override
			public int getCount() {
				return paid ? 2 : 1;
			}

			@Override
			public Fragment getItem(int position) {
				if (position == 0) {
					return BalanceFragment.newInstanceWithParams(orderId, appId, amount, goodsName,
							goodsDesc, extra, listener, viewPager, phone, balance);
				}
				return new SuccessPage();
			}
		});
		return viewPager;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (current == this) {
			current = null;
		}
	}

	/** 支付成功页: its OK button closes the pay view and reports the payment. */
	public static class SuccessPage extends Fragment {
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			return new PaySuccessView().buildSuccessView(getActivity(), orderId, "1", goodsName,
					((PayView) getParentFragment()).money, amount, userId, listener, this);
		}
	}
}
