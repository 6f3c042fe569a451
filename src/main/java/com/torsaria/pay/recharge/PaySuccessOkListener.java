/*
 * Handles the OK button of the payment success view. It dismisses the dialog fragment that hosts
 * the given fragment, then reports the outcome through the PayResultListener using the order
 * details captured at construction.
 */
package com.torsaria.pay.recharge;

import android.content.Context;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;

import com.torsaria.pay.PayResultListener;

class PaySuccessOkListener implements View.OnClickListener {

	final PaySuccessView successView;
	final Fragment fragment;
	final String payStatus;
	final PayResultListener payListener;
	final Context context;
	final String orderId;
	final String subject;
	final float amount;
	final String userId;

	PaySuccessOkListener(PaySuccessView successView, Fragment fragment, String payStatus, PayResultListener payListener, Context context, String orderId, String subject, float amount, String userId) {
		this.successView = successView;
		this.fragment = fragment;
		this.payStatus = payStatus;
		this.payListener = payListener;
		this.context = context;
		this.orderId = orderId;
		this.subject = subject;
		this.amount = amount;
		this.userId = userId;
	}

	@Override
	public void onClick(View v) {
		// The cast requires the parent fragment, if there is one, to be a DialogFragment.
		BeanListHolder.dismissDialog((DialogFragment) fragment.getParentFragment());
        Log.e("pay",payStatus);
        // Only a status of exactly "1" reports code 0 with the real amount; any other status
        // reports code 11 with amount 0. The fifth argument is 5 in both cases, and nothing is
        // reported when the listener is null.
        if("1".equals(payStatus)){
        	if(payListener!= null){
        		payListener.onPayFinish(context, orderId, 0, subject, 5, amount, userId);
        	}
        }else{
        	if(payListener!= null){
        		payListener.onPayFinish(context, orderId, 11, subject, 5, 0f, userId);
        	}
        }
	}

}
