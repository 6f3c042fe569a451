/*
 * Click handler that toggles a list between shown and gone, hides or shows the optional about text
 * with it, and sets the title to the string resource for the next action.
 */
package com.torsaria.pay.recharge;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

class ListToggleListener implements View.OnClickListener {

	final BalanceFragment fragment;
	ListView list;
	TextView about;
	TextView title;
	int expandText;
	int hideText;

	ListToggleListener(BalanceFragment fragment, ListView list, TextView about, TextView title, int expandText, int hideText) {
		this.fragment=fragment;
		this.list=list;
		this.about=about;
		this.title=title;
		this.expandText=expandText;
		this.hideText=hideText;
	}

	public void onClick(View v) {
		// isShown is true only when the list and all its ancestors are visible, so a list inside a
		// hidden parent counts as hidden and the click expands it.
		if (list.isShown()) {
			if(about != null){
				about.setVisibility(View.GONE);
			}
			title.setText(fragment.getResources().getString(expandText));
			list.setVisibility(View.GONE);
		} else {
			if(about != null){
				about.setVisibility(View.VISIBLE);
			}
			title.setText(fragment.getResources().getString(hideText));
			list.setVisibility(View.VISIBLE);
		}
	}

}
