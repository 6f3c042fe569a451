/*
 * Supplies the rows of the recharge method list. getView builds each row from scratch and ignores
 * convertView: an optional icon looked up by the row's key, the label text and an arrow, laid out
 * in a RelativeLayout over a hidden highlight layer. Each row gets a RechargeClickListener whose
 * mode is the row position, and an ItemTouchHighlighter that shows the highlight while the row is
 * pressed. labels and keys are read at the same position, so keys must hold at least as many
 * entries as labels.
 */
package com.torsaria.pay.recharge;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torsaria.pay.PayTools;

import java.util.List;
import java.util.Map;

class RechargeItemAdapter extends BaseAdapter {

	final BalanceFragment owner;
	Context context;
	/**
	 * Row texts; their size is the row count, and each one is cast to CharSequence when shown.
	 */
	List labels;
	List keys;
	/**
	 * Maps each key to an Integer drawable id that getView uses for the row's icon.
	 */
	Map iconResByKey;

	public RechargeItemAdapter(BalanceFragment owner, Context context, List labels, List keys, Map iconResByKey) {
		this.owner = owner;
		this.context = context;
		this.labels = labels;
		this.keys = keys;
		this.iconResByKey = iconResByKey;
	}

	public int getCount() {
		return this.labels.size();
	}

	public Object getItem(int position) {
		return this.labels.get(position);
	}

	/**
	 * The id is the position itself, so it follows the order of labels.
	 */
	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// This value picks the paddings below: 240, 320, 720 and 1080 have their own sets, and any
		// other value uses the middle set. For example 720 gives 15 px around the icon and 21 px
		// around the texts, while 480 falls back to 10 and 15.
		int displaySize = PayTools.getDisplaySize(this.context);
		
		LinearLayout mainLayout = new LinearLayout(this.context);
		mainLayout.setPadding(1, 6, 1, 6);
		
		RelativeLayout subLayout = new RelativeLayout(this.context);
		subLayout.setPadding(1, 1, 1, 1);
		
		RelativeLayout itemLayout = new RelativeLayout(this.context);
		itemLayout.setGravity(Gravity.CENTER);
		itemLayout.setLayoutParams(new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT));

		LinearLayout logoLayout = new LinearLayout(this.context);
		logoLayout.setGravity(Gravity.CENTER);
		// The ids 1, 2 and 3 exist only so the RelativeLayout rules below can align the highlight
		// and title with these siblings inside the row.
		logoLayout.setId(3);
		ImageView imgView = new ImageView(this.context);
		try{
			// A key missing from the map unboxes null and throws; the catch logs it and the row
			// keeps an empty image, as it does for a resource id of 0.
			int resId=(Integer) iconResByKey.get(keys.get(position));
			if(resId!=0){
				imgView.setBackgroundResource(resId);
				if(displaySize == 320){
					logoLayout.setPadding(7, 7, 7, 7);
				}else if(displaySize == 240){
					logoLayout.setPadding(5, 5, 5, 5);
				}else if(displaySize == 720){
					logoLayout.setPadding(15, 15, 15, 15);
				}else if(displaySize == 1080){
					logoLayout.setPadding(20, 20, 20, 20);
				}else{
					logoLayout.setPadding(10, 10, 10, 10);
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		logoLayout.addView(imgView);

		TextView titleText = new TextView(this.context);
		titleText.setText((CharSequence) this.labels.get(position));
		titleText.setGravity(Gravity.CENTER_VERTICAL);
		titleText.setTextSize(17.0F);
		titleText.setTextColor(Color.BLACK);
		// These params are replaced by titleTextLp when the title is added to the row below.
		RelativeLayout.LayoutParams textLp=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		titleText.setLayoutParams(textLp);
		titleText.setId(1);
		if(displaySize == 320){
			titleText.setPadding(10, 10, 0, 10);
		}else if(displaySize == 240){
			titleText.setPadding(7, 7, 0, 7);
		}else if(displaySize == 720){
			titleText.setPadding(21, 21, 0, 21);
		}else if(displaySize == 1080){
			titleText.setPadding(30, 30, 0, 30);
		}else{
			titleText.setPadding(15, 15, 0, 15);
		}

		TextView arrowText = new TextView(this.context);
		arrowText.setText("〉");
		arrowText.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		arrowText.setTextSize(17.0F);
		arrowText.setTextColor(Color.parseColor("#BEBEBE"));
		arrowText.getPaint().setFakeBoldText(true);
		arrowText.setLayoutParams(new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.FILL_PARENT));
		arrowText.setId(2);
		if(displaySize == 320){
			arrowText.setPadding(10, 10, 0, 10);
		}else if(displaySize == 240){
			arrowText.setPadding(7, 7, 0, 7);
		}else if(displaySize == 720){
			arrowText.setPadding(21, 21, 0, 21);
		}else if(displaySize == 1080){
			arrowText.setPadding(30, 30, 0, 30);
		}else{
			arrowText.setPadding(15, 15, 0, 15);
		}

		// Highlight shown behind the row while it is pressed
		LinearLayout selectedBackgroundLayout = new LinearLayout(this.context);
		selectedBackgroundLayout.setBackgroundDrawable(owner.createRoundedBackground(5, "#4D5666"));
	
		selectedBackgroundLayout.setVisibility(View.INVISIBLE);
		
		RelativeLayout.LayoutParams selectedBackgroundLayoutLp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
		
		// The highlight runs from the icon's left edge to the arrow's right edge and from the
		// title's top to the arrow's bottom, so it covers the row behind the other views.
		selectedBackgroundLayoutLp.addRule(RelativeLayout.ALIGN_LEFT, logoLayout.getId());
		selectedBackgroundLayoutLp.addRule(RelativeLayout.ALIGN_TOP,titleText.getId());
		selectedBackgroundLayoutLp.addRule(RelativeLayout.ALIGN_RIGHT,arrowText.getId());
		selectedBackgroundLayoutLp.addRule(RelativeLayout.ALIGN_BOTTOM,arrowText.getId());
		selectedBackgroundLayoutLp.addRule(RelativeLayout.CENTER_VERTICAL);
		
		RelativeLayout.LayoutParams logoLayoutLp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		logoLayoutLp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		logoLayoutLp.addRule(RelativeLayout.CENTER_VERTICAL);
		
		RelativeLayout.LayoutParams titleTextLp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		titleTextLp.addRule(RelativeLayout.RIGHT_OF, logoLayout.getId());
		titleTextLp.addRule(RelativeLayout.CENTER_VERTICAL);
		
		// arrowTextLp has no horizontal rule, so the arrow fills the row and its right gravity
		// pushes the glyph to the right edge.
		RelativeLayout.LayoutParams arrowTextLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
		arrowTextLp.addRule(RelativeLayout.CENTER_VERTICAL);
		
		// Added first so it is drawn beneath the icon, title and arrow.
		itemLayout.addView(selectedBackgroundLayout, selectedBackgroundLayoutLp);
		itemLayout.addView(logoLayout, logoLayoutLp);
		itemLayout.addView(titleText, titleTextLp);
		itemLayout.addView(arrowText, arrowTextLp);
		
		subLayout.addView(itemLayout);
		mainLayout.addView(subLayout);
		
		// Each row gets its own listener, and the position doubles as the payment mode.
		itemLayout.setOnClickListener(new RechargeClickListener(owner, position, keys));
		// The highlighter does not consume touches, so the click listener set above still fires on
		// a tap.
		itemLayout.setOnTouchListener(new ItemTouchHighlighter(this, selectedBackgroundLayout, titleText));
		return mainLayout;
	}

}
