/*
 * Handles the outcome of a recharge. On result code 0, if the fragment's balance view exists, it
 * stores the parsed balance in BalanceFragment.balance, shows it, refreshes the shared list
 * adapter and shows a toast with the total. It then forwards the result to PayView's balance
 * result listener. Any other code only shows the message as a toast.
 */
package com.torsaria.pay.recharge;

import android.content.Context;
import android.widget.Toast;

import com.torsaria.pay.PayTools;
import com.torsaria.pay.PayView;

class RechargeResultHandler implements BalancePayCallback {

	final BalanceFragment fragment;

	RechargeResultHandler(BalanceFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onRechargeResult(Context context, int resultCode,
			String message, String total, String balance, String payType, int payFlag) {
		if(resultCode == 0){
			if (fragment.balanceView != null) {
				// An empty total or balance becomes "0", so a success without a balance stores 0
				// and the toast shows 0.
				if(PayTools.isNull(total)){
					total = "0";
				}
				if(PayTools.isNull(balance)){
					balance = "0";
				}
				try {
					float f = Float.parseFloat(balance);
					BalanceFragment.balance = f;
					fragment.balanceView.setText(PayTools.getDecFormat(f) + " 示例币");
				} catch (Exception e) {
					e.printStackTrace();
				}
			
				if(new BeanListHolder().getAdapter()!=null){
					new BeanListHolder().getAdapter().notifyDataSetChanged();
				}
				Toast.makeText(context, "充值成功 "+total+" 示例币", Toast.LENGTH_SHORT).show();
			}
			try {
				// Exceptions from the forwarded listener are caught and logged, so they cannot
				// escape this handler.
				new PayView().getMyBalancePayResultListener().onRechargeResult(context, resultCode, message, total, balance, payType, payFlag);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else{
			Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
		}
	}

}
