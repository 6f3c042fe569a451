/*
 * Builds the payment success screen in code and wires its OK button. buildSuccessView stacks a
 * title bar, a divider, a message with the paid amount and a centred OK button into a vertical
 * panel. It wraps the panel in a RelativeLayout sized to the full display and gives the button a
 * PaySuccessOkListener that carries the order data, so a tap closes the dialog and reports the
 * result. The context must be an Activity, because the display size is read through its window
 * manager.
 */
package com.torsaria.pay.recharge;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torsaria.login.utils.DensityUtils;
import com.torsaria.login.utils.DeviceHelper;
import com.torsaria.pay.PayResultListener;

public class PaySuccessView {

	/**
	 * Kept as a field so the click listener can be attached after the whole layout is built;
	 * replaced on every build.
	 */
	private Button okButton;

	public View buildSuccessView(Context context, final String orderId, final String payStatus, 
			final String subject, final String bean, final float amount, final String userId, final PayResultListener payListener,final Fragment fragment){
		LinearLayout mainLayout = new LinearLayout(context);
		
		int width = DeviceHelper.getInstance(context).getScreenWidth();
		int screenOrientation = DeviceHelper.getInstance(context).getOrientation(context);
		// The panel gets half of this width. Orientation 1 uses twice the screen width minus 50,
		// so a 720 px screen gives (1440 - 50) / 2 = 695 px. Orientation 2 and any other value use
		// the screen width, giving 360 px.
		if(1 == screenOrientation){
			width = DeviceHelper.getInstance(context).getScreenWidth()*2-50;
		}else if(2 == screenOrientation){
			width = DeviceHelper.getInstance(context).getScreenWidth();
		}
			mainLayout.setLayoutParams(new ViewGroup.LayoutParams(width/2, ViewGroup.LayoutParams.FILL_PARENT));
			mainLayout.setOrientation(LinearLayout.VERTICAL);
			mainLayout.setBackgroundResource(context.getResources().getIdentifier("wplogin_dialog_bg", "drawable", context.getPackageName()));
			// Top padding and spacers go through DensityUtils.dp2px, while the 12 padding on the
			// content below is in raw pixels.
			mainLayout.setPadding(0, DensityUtils.dp2px(context,16F), 0, 0);
			
			DensityUtils helper = new DensityUtils(context);
			// The title view gets a PaySuccessCloseListener as its callback, and that listener's
			// onFinished is empty.
			LinearLayout titleLayout = helper.createTitleView("支付成功", false, new PaySuccessCloseListener(this), false, true);
			mainLayout.addView(titleLayout);
			
			LinearLayout topLayout = new LinearLayout(context);
			topLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, DensityUtils.dp2px(context,8F)));
			mainLayout.addView(topLayout);
			
			ImageView iv = new ImageView(context);
			iv.setBackgroundResource(context.getResources().getIdentifier("wplogin_title_bottom_line2", "drawable", context.getPackageName()));
			mainLayout.addView(iv);
			
			LinearLayout layout = new LinearLayout(context);
			layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, DensityUtils.dp2px(context,16F)));
			mainLayout.addView(layout);
			
			LinearLayout contentLayout = new LinearLayout(context);
			contentLayout.setOrientation(LinearLayout.VERTICAL);
			contentLayout.setGravity(Gravity.TOP);
			contentLayout.setWeightSum(1);
			contentLayout.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			contentLayout.setPadding(12, 0, 12, 0);
			
			TextView successText = new TextView(context);
			successText.setTextColor(Color.parseColor("#555555"));
			successText.setTextSize(16F);
			successText.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			successText.setPadding(12, 0, 12, 0);
			// The amount is joined as a float, so 10 is shown as 10.0.
			successText.setText("支付成功 "+amount+" 示例币！");
			contentLayout.addView(successText);
			mainLayout.addView(contentLayout);
			
			LinearLayout lineLayout = new LinearLayout(context);
			lineLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
			lineLayout.setGravity(Gravity.BOTTOM);
			lineLayout.setOrientation(LinearLayout.HORIZONTAL);
			lineLayout.setPadding(0, DensityUtils.dp2px(context,16F), 0, 0);
			
			LinearLayout okBtnLayout = new LinearLayout(context);
			// Weight 1 lets the button's row take the free width of the horizontal line layout.
			okBtnLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT,1));
			okBtnLayout.setPadding(DensityUtils.dp2px(context, 16F), 0, DensityUtils.dp2px(context, 16F), DensityUtils.dp2px(context, 16F));
			okBtnLayout.setGravity(Gravity.CENTER);
			okButton = new DensityUtils(context).createButton("确    定", false);
			okBtnLayout.addView(okButton);
			lineLayout.addView(okBtnLayout);
			
			LinearLayout bottomSpace = new LinearLayout(context);
			bottomSpace.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, DensityUtils.dp2px(context,16F)));
			// The button row is added before the bottom spacer, so the 16 dp gap sits below the
			// button.
			mainLayout.addView(lineLayout);
			mainLayout.addView(bottomSpace);
			
			RelativeLayout mainPayLayout = new RelativeLayout(context);
			// The cast to Activity throws ClassCastException for any other kind of context.
			int screenWidth=((Activity)context).getWindowManager().getDefaultDisplay()
					.getWidth();
			int screenHeight=((Activity)context).getWindowManager().getDefaultDisplay()
					.getHeight();
			RelativeLayout.LayoutParams mainPayLayoutLp = new RelativeLayout.LayoutParams(
					screenWidth, screenHeight);
			mainPayLayout.setLayoutParams(mainPayLayoutLp);
			mainPayLayout.addView(mainLayout);
		// The listener receives the order values passed to this build, so each built view reports
		// its own order.
		okButton.setOnClickListener(new PaySuccessOkListener(this,fragment,payStatus,payListener,context,orderId,subject,amount,userId));
		return mainPayLayout;
	}
	
}
