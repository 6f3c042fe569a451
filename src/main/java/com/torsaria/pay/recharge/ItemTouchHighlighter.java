/*
 * Gives a recharge row press feedback. On touch down it shows the row's highlight layer and turns
 * the title white; on release or cancel it hides the layer and restores black text.
 */
package com.torsaria.pay.recharge;

import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

class ItemTouchHighlighter implements View.OnTouchListener {

	final RechargeItemAdapter adapter;
	LinearLayout selectedBackgroundLayout;
	TextView titleText;

	ItemTouchHighlighter(RechargeItemAdapter adapter, LinearLayout selectedBackgroundLayout, TextView titleText) {
		this.adapter=adapter;
		this.selectedBackgroundLayout=selectedBackgroundLayout;
		this.titleText=titleText;
	}

	public boolean onTouch(View view, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			selectedBackgroundLayout.setVisibility(View.VISIBLE);
			titleText.setTextColor(Color.WHITE);
			break;
		case MotionEvent.ACTION_UP:
			selectedBackgroundLayout.setVisibility(View.INVISIBLE);
			titleText.setTextColor(Color.BLACK);
			break;
		case MotionEvent.ACTION_CANCEL:
			selectedBackgroundLayout.setVisibility(View.INVISIBLE);
			titleText.setTextColor(Color.BLACK);
			break;
		}
		// Returning false leaves the event unconsumed, so the row's click listener still receives
		// the tap after the colours change.
		return false;
	}

}
