package com.torsaria.pay.recharge;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

class ListToggleListener implements View.OnClickListener {

	final BalanceFragment fragment;
	ListView list;
	TextView arrow;
	TextView title;
	int count;
	int selected;

	ListToggleListener(BalanceFragment fragment, ListView list, TextView arrow, TextView title, int count, int selected) {
		this.fragment=fragment;
		this.list=list;
		this.arrow=arrow;
		this.title=title;
		this.count=count;
		this.selected=selected;
	}

	public void onClick(View v) {
		if (list.isShown()) {
			if(arrow != null){
				arrow.setVisibility(View.GONE);
			}
			title.setText(fragment.getResources().getString(count));
			list.setVisibility(View.GONE);
		} else {
			if(arrow != null){
				arrow.setVisibility(View.VISIBLE);
			}
			title.setText(fragment.getResources().getString(selected));
			list.setVisibility(View.VISIBLE);
		}
	}

}
