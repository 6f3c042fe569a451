/*
 * Builds payment dialog contents in code and wraps them in dialogs. Each build method assembles
 * the same frame: a vertical box sized from the screen width with a named background drawable, a
 * title bar whose close action dismisses the dialog field, spacers and a divider, a message area,
 * and a right-aligned button, all inside a RelativeLayout sized to the Activity's display. The two
 * show methods call a build method, pass the view to DensityUtils.createDialog and store the
 * result in the dialog field. Close and confirm clicks read that field only when they fire, so
 * they rely on a show method having assigned it first.
 */
package com.torsaria.pay.recharge;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.util.Linkify;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torsaria.login.utils.DensityUtils;
import com.torsaria.login.utils.DeviceHelper;
import com.torsaria.pay.PayResultListener;

public class PayDialogBuilder {
	/**
	 * Read by all three title-bar close handlers and by ConfirmClickListener. It is assigned only
	 * in showDialog and showRechargeDialog, and each call replaces the previous dialog.
	 */
	Dialog dialog;
	/**
	 * Overwritten by every build method, so it refers to the button of the most recently built
	 * view. Each method attaches its listener right after assigning it, within the same call.
	 */
	private Button confirmButton;
	
	// 充值余额不足的时候调用
	public View buildInsufficientView(final Context context,  final String orderid, final String product, final String product_name, final String extra,final float price,final String status,final PayResultListener payres) {
		// Shown when the recharge did not cover the price. Its bind button passes orderid, product,
		// product_name, price and status to InsufficientNoticeBindListener. The context must be an
		// Activity, because the outer layout is sized from that Activity's window manager.
		LinearLayout rootView = new LinearLayout(context);
		int layoutWidth = DeviceHelper.getInstance(context).getScreenWidth();
		int ori = DeviceHelper.getInstance(context).getOrientation(context);
		// When getOrientation returns 1 the base width is twice the screen width minus 50 pixels;
		// every other value uses the plain screen width.
		if (1==ori) {
			layoutWidth = DeviceHelper.getInstance(context).getScreenWidth()*2-50;
		} else if (2==ori) {
			layoutWidth = DeviceHelper.getInstance(context).getScreenWidth();
		} else {
			layoutWidth = DeviceHelper.getInstance(context).getScreenWidth();
		}
		// The base is halved here: on a 720-pixel-wide screen, a result of 1 gives (1440 - 50) / 2
		// = 695 pixels and any other result gives 360.
		ViewGroup.LayoutParams paramsRoot = new LayoutParams(layoutWidth/2 , LayoutParams.WRAP_CONTENT);
		rootView.setLayoutParams(paramsRoot);
		rootView.setOrientation(LinearLayout.VERTICAL);
		// getIdentifier looks the drawable up by name in the host package at run time; if no such
		// resource exists it returns 0 and the box gets no background.
		rootView.setBackgroundResource(context.getResources().getIdentifier("wplogin_dialog_bg", "drawable", context.getPackageName()));
		// This top padding is converted from dp, while the 12-pixel side paddings further down are
		// raw pixels and do not scale with screen density.
		rootView.setPadding(0, DensityUtils.dpToPx(context, 16), 0, 0);
		
		// 创建标题View及关闭按钮
		DensityUtils densityUtils = new DensityUtils(context);
		// The close handler reads the dialog field when clicked, not when this view is built.
		rootView.addView(densityUtils.createTitleBar("支付失败", false, new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		}, false, false));
		
		// 8 dp spacer between the title bar and the divider line.
		LinearLayout linearLine1 = new LinearLayout(context);
		LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,  DensityUtils.dpToPx(context, 8));
		linearLine1.setLayoutParams(layoutParams1);
		rootView.addView(linearLine1);		
		
		// Divider image, resolved by name the same way as the box background.
		ImageView imageView = new ImageView(context);
		imageView.setBackgroundResource(context.getResources().getIdentifier("wplogin_title_bottom_line2", "drawable", context.getPackageName()));
		rootView.addView(imageView);		
			
		// 16 dp gap above the message text.
		LinearLayout linearLine2 = new LinearLayout(context);
		LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,  DensityUtils.dpToPx(context, 16));
		linearLine2.setLayoutParams(layoutParams2);
		rootView.addView(linearLine2);
		
		// 提示消息区域
		LinearLayout	linearLayout = new LinearLayout(context);
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		
		linearLayout.setGravity(Gravity.CENTER);
		LinearLayout.LayoutParams rootViewParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,  LayoutParams.WRAP_CONTENT);
		linearLayout.setLayoutParams(rootViewParams);
		// Side padding in raw pixels, applied both to this container and to the text view inside
		// it, so the text is indented twice.
		linearLayout.setPadding(12, 0, 12, 0);
		TextView tvMsg = new TextView(context);
		tvMsg.setTextColor(Color.parseColor("#555555"));
		// Text size 16 is in scaled pixels, unlike the raw-pixel paddings.
		tvMsg.setTextSize(16);
		LinearLayout.LayoutParams tvParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,  LayoutParams.WRAP_CONTENT);
		tvMsg.setLayoutParams(tvParams);
		tvMsg.setPadding(12, 0, 12, 0);
		// Fixed message; this view takes no message text from its caller.
		tvMsg.setText("您充值的金额不足以支付该商品，已将此次充值的金额存入到您的临时账户中，可以在绑定手机号后使用！");
		linearLayout.addView(tvMsg);
		rootView.addView(linearLayout);
		
		LinearLayout linearLayout2 = new LinearLayout(context);
		LinearLayout.LayoutParams layoutParams3 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,  LayoutParams.WRAP_CONTENT);
		linearLayout2.setLayoutParams(layoutParams3);
		linearLayout2.setOrientation(LinearLayout.HORIZONTAL);
		linearLayout2.setPadding(0, DensityUtils.dpToPx(context, 16), 0, 0);
		
		LinearLayout	buttonLayout = new LinearLayout(context);
		// Weight 1 lets this box take the row's full width, and RIGHT gravity then pushes the
		// single button to the right edge.
		LinearLayout.LayoutParams layoutParams4 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,  LayoutParams.WRAP_CONTENT, 1);
		buttonLayout.setLayoutParams(layoutParams4);
		buttonLayout.setPadding(DensityUtils.dpToPx(context, 16), 0, DensityUtils.dpToPx(context, 16), 0);
		buttonLayout.setGravity(Gravity.RIGHT);
		densityUtils = new DensityUtils(context);
		confirmButton = densityUtils.createButton("绑    定", false);
		buttonLayout.addView(confirmButton);
		linearLayout2.addView(buttonLayout);
		
		// 16 dp spacer added last, below the button row.
		LinearLayout linear = new LinearLayout(context);
		LinearLayout.LayoutParams layoutParams5 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,  DensityUtils.dpToPx(context, 16));
		linear.setLayoutParams(layoutParams5);
		
		rootView.addView(linearLayout2);
		rootView.addView(linear);	
		// 最外层的父布局
		RelativeLayout parentView = new RelativeLayout(context);
		// The outer RelativeLayout fills the whole display, and the dialog box has no placement
		// rule inside it.
		int displayWidth = ((Activity)context).getWindowManager().getDefaultDisplay().getWidth();
		int displayHeight = ((Activity)context).getWindowManager().getDefaultDisplay().getHeight();

		RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(displayWidth,displayHeight);
		parentView.setLayoutParams(rlp);
		// rootView is the only child and has no RelativeLayout rules, so it sits at the top-left
		// of the full-display wrapper.
		parentView.addView(rootView);
		// The argument order follows InsufficientNoticeBindListener's constructor rather than this
		// method's, so product comes before orderid.
		confirmButton.setOnClickListener(new InsufficientNoticeBindListener(this, product, payres, context, orderid, product_name, price, status));
		// Returns the full-display wrapper rather than the inner box.
		return parentView;
	}
	
	
	// 提示用户充值金额已存入账户
	public View buildRechargeView(final Context ctx,  final String orderid, final String product, final String product_name, final String extra,final float price,final String status,final String title,final PayResultListener payres, final boolean  hasTorsariaBi) {
	// Shown after a recharge. hasTorsariaBi only chooses which notice text appears, and the confirm
	// button passes the order data to RechargeNoticeConfirmListener. This method has the same Activity
	// requirement and width rule as buildInsufficientView.
	LinearLayout rootView = new LinearLayout(ctx);
	int layoutWidth = DeviceHelper.getInstance(ctx).getScreenWidth();
	int ori = DeviceHelper.getInstance(ctx).getOrientation(ctx);
	if (1==ori) {
		layoutWidth = DeviceHelper.getInstance(ctx).getScreenWidth()*2-50;
	} else if (2==ori) {
		layoutWidth = DeviceHelper.getInstance(ctx).getScreenWidth();
	} else {
		layoutWidth = DeviceHelper.getInstance(ctx).getScreenWidth();
	}
	ViewGroup.LayoutParams paramsRoot = new LayoutParams(layoutWidth/2 , LayoutParams.WRAP_CONTENT);
	rootView.setLayoutParams(paramsRoot);
	rootView.setOrientation(LinearLayout.VERTICAL);
	rootView.setBackgroundResource(ctx.getResources().getIdentifier("wplogin_dialog_bg", "drawable", ctx.getPackageName()));
	rootView.setPadding(0, DensityUtils.dpToPx(ctx, 16), 0, 0);
	
	// 创建标题View及关闭按钮
	DensityUtils densityUtils = new DensityUtils(ctx);
	// Unlike buildInsufficientView, the title text comes from the caller.
	rootView.addView(densityUtils.createTitleBar(title, false, new OnClickListener() {
		@Override
		public void onClick(View v) {
			dialog.dismiss();
		}
	}, false, false));
	
	LinearLayout linearLine1 = new LinearLayout(ctx);
	LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,  DensityUtils.dpToPx(ctx, 8));
	linearLine1.setLayoutParams(layoutParams1);
	rootView.addView(linearLine1);		
	
	ImageView imageView = new ImageView(ctx);
	imageView.setBackgroundResource(ctx.getResources().getIdentifier("wplogin_title_bottom_line2", "drawable", ctx.getPackageName()));
	rootView.addView(imageView);		
	
	LinearLayout linearLine2 = new LinearLayout(ctx);
	LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,  DensityUtils.dpToPx(ctx, 16));
	linearLine2.setLayoutParams(layoutParams2);
	rootView.addView(linearLine2);
	
	// 提示消息区域
	LinearLayout	linearLayout = new LinearLayout(ctx);
	linearLayout.setOrientation(LinearLayout.VERTICAL);
	
	linearLayout.setGravity(Gravity.CENTER);
	LinearLayout.LayoutParams rootViewParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,  LayoutParams.WRAP_CONTENT);
	linearLayout.setLayoutParams(rootViewParams);
	linearLayout.setPadding(12, 0, 12, 0);
	TextView tvMsg = new TextView(ctx);
	tvMsg.setTextColor(Color.parseColor("#555555"));
	tvMsg.setTextSize(16);
	LinearLayout.LayoutParams tvParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,  LayoutParams.WRAP_CONTENT);
	tvMsg.setLayoutParams(tvParams);
	tvMsg.setPadding(12, 0, 12, 0);
	// True gives the longer notice, which also says the recharge did not cover the product; false
	// only says the amount was stored.
	if (hasTorsariaBi) {
		tvMsg.setText("您充值的金额不足以支付该商品，已将此次充值的金额存入到您的游戏币账户中！");
	}else {
		tvMsg.setText("已将此次充值的金额存入到您的游戏币账户中！");
	}
	linearLayout.addView(tvMsg);
	rootView.addView(linearLayout);
	
	LinearLayout linearLayout2 = new LinearLayout(ctx);
	LinearLayout.LayoutParams layoutParams3 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,  LayoutParams.WRAP_CONTENT);
	linearLayout2.setLayoutParams(layoutParams3);
	linearLayout2.setOrientation(LinearLayout.HORIZONTAL);
	linearLayout2.setPadding(0, DensityUtils.dpToPx(ctx, 16), 0, 0);
	
	LinearLayout	buttonLayout = new LinearLayout(ctx);
	LinearLayout.LayoutParams layoutParams4 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,  LayoutParams.WRAP_CONTENT, 1);
	buttonLayout.setLayoutParams(layoutParams4);
	buttonLayout.setPadding(DensityUtils.dpToPx(ctx, 16), 0, DensityUtils.dpToPx(ctx, 16), 0);
	buttonLayout.setGravity(Gravity.RIGHT);
	densityUtils = new DensityUtils(ctx);
	// The label differs from the insufficient view's bind button, and the listener attached below
	// also receives the title.
	confirmButton = densityUtils.createButton("确    定", false);
	buttonLayout.addView(confirmButton);
	linearLayout2.addView(buttonLayout);
	
	LinearLayout linear = new LinearLayout(ctx);
	LinearLayout.LayoutParams layoutParams5 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,  DensityUtils.dpToPx(ctx, 16));
	linear.setLayoutParams(layoutParams5);
	
	rootView.addView(linearLayout2);
	rootView.addView(linear);	
	// 最外层的父布局
	RelativeLayout parentView = new RelativeLayout(ctx);
	// The cast throws ClassCastException unless ctx is an Activity.
	int displayWidth = ((Activity)ctx).getWindowManager().getDefaultDisplay().getWidth();
	int displayHeight = ((Activity)ctx).getWindowManager().getDefaultDisplay().getHeight();

	RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(displayWidth,displayHeight);
	parentView.setLayoutParams(rlp);
	parentView.addView(rootView);
	// As in buildInsufficientView, product comes before orderid to match the listener's
	// constructor; this listener also receives title.
	confirmButton.setOnClickListener(new RechargeNoticeConfirmListener(this, product, payres, ctx, orderid, product_name, price, status, title));
	return parentView;
}

	
	/**
	 * The view is built before createDialog runs, so its close and confirm handlers only reach the
	 * new dialog when clicked, after it has been stored in the field.
	 */
	public void showDialog(Context ctx, String titleText, String messageText1, String messageText2, String messageText3) {
		View view = buildConfirmView(ctx, titleText, messageText1, messageText2, messageText3);
		DensityUtils densityUtils = new DensityUtils(ctx);
		dialog = densityUtils.createDialog(view, new ConfirmDialogListener(this));
		// Only this method enables cancelling by an outside touch; showRechargeDialog does not set
		// it.
		dialog.setCanceledOnTouchOutside(true);
	}
	
	/**
	 * paysucces selects the view: true gives the recharge notice, false gives the
	 * insufficient-funds view with its bind button.
	 */
	public void showRechargeDialog(Context ctx, boolean paysucces, boolean hasTorsariaBi, final String orderid, final String product, final String product_name, final String extra,final float price, final String status,final String title,final PayResultListener payres) {
		View view;
		if (paysucces) {
			// Both branches make the same call; hasTorsariaBi takes effect inside buildRechargeView.
			if (hasTorsariaBi) {
				view = buildRechargeView(ctx,orderid, product, product_name, extra, price, status, title,payres,hasTorsariaBi);
			}else {
				view = buildRechargeView(ctx,orderid, product, product_name, extra, price, status, title,payres,hasTorsariaBi);
			}
		}else {
			// The insufficient view takes no title argument; its title bar text is fixed.
			view = buildInsufficientView(ctx, orderid, product, product_name, extra, price, status,payres);
			}
		DensityUtils densityUtils = new DensityUtils(ctx);
		// The dialog-level listener gets the same order data as the view's button, in the same
		// product-before-orderid order, and the assignment replaces any dialog left from an
		// earlier show call.
		dialog = densityUtils.createDialog(view, new PayConfirmListener(this, product, payres, ctx, orderid, product_name, price, status));
	}
	
	
	// 带标题和提示消息的确认视图
	public View buildConfirmView(Context ctx, String titleText, String messageText1, String messageText2, String messageText3) {
		// Lays out messageText1 on its own line, with messageText2 and messageText3 side by side
		// beneath it. The Context must be an Activity, as the outer wrapper is sized by casting
		// it.
		LinearLayout rootView = new LinearLayout(ctx);
		int layoutWidth = DeviceHelper.getInstance(ctx).getScreenWidth();
		int ori = DeviceHelper.getInstance(ctx).getOrientation(ctx);
		// Same width rule as the other builders: a result of 1 gives (screen width * 2 - 50) / 2,
		// any other value gives half the screen width.
		if (1==ori) {
			layoutWidth = DeviceHelper.getInstance(ctx).getScreenWidth()*2-50;
		} else if (2==ori) {
			layoutWidth = DeviceHelper.getInstance(ctx).getScreenWidth();
		} else {
			layoutWidth = DeviceHelper.getInstance(ctx).getScreenWidth();
		}
		ViewGroup.LayoutParams paramsRoot = new LayoutParams(layoutWidth/2 , LayoutParams.WRAP_CONTENT);
		rootView.setLayoutParams(paramsRoot);
		rootView.setOrientation(LinearLayout.VERTICAL);
		rootView.setBackgroundResource(ctx.getResources().getIdentifier("wplogin_dialog_bg", "drawable", ctx.getPackageName()));
		rootView.setPadding(0, DensityUtils.dpToPx(ctx, 16), 0, 0);
		
		// 创建标题View及关闭按钮
		DensityUtils densityUtils = new DensityUtils(ctx);
		rootView.addView(densityUtils.createTitleBar(titleText, false, new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		}, false, false));
		
		LinearLayout linearLine1 = new LinearLayout(ctx);
		LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,  DensityUtils.dpToPx(ctx, 8));
		linearLine1.setLayoutParams(layoutParams1);
		rootView.addView(linearLine1);		
		
		ImageView imageView = new ImageView(ctx);
		imageView.setBackgroundResource(ctx.getResources().getIdentifier("wplogin_title_bottom_line2", "drawable", ctx.getPackageName()));
		rootView.addView(imageView);		
			
		LinearLayout linearLine2 = new LinearLayout(ctx);
		LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,  DensityUtils.dpToPx(ctx, 16));
		linearLine2.setLayoutParams(layoutParams2);
		rootView.addView(linearLine2);
		
		// 提示消息区域
		LinearLayout	linearLayout = new LinearLayout(ctx);
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		linearLayout.setGravity(Gravity.CENTER);
		LinearLayout.LayoutParams rootViewParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,  LayoutParams.WRAP_CONTENT);
		linearLayout.setLayoutParams(rootViewParams);
		linearLayout.setPadding(12, 0, 12, 0);
		TextView tvMsg = new TextView(ctx);
		tvMsg.setTextColor(Color.parseColor("#555555"));
		tvMsg.setTextSize(16);
		// LEFT gravity places the text at the left of this full-width view, even though its
		// container centres its children.
		tvMsg.setGravity(Gravity.LEFT);
		LinearLayout.LayoutParams tvParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,  LayoutParams.WRAP_CONTENT);
		tvMsg.setLayoutParams(tvParams);
		tvMsg.setPadding(12, 0, 12, 0);
		tvMsg.setText(messageText1);
		
		// Horizontal row so messageText2 and messageText3 sit on one line as two wrap-content
		// views.
		LinearLayout	linearLayout2 = new LinearLayout(ctx);
		linearLayout2.setOrientation(LinearLayout.HORIZONTAL);
		linearLayout2.setGravity(Gravity.LEFT);
		LinearLayout.LayoutParams tvParams2 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,  LayoutParams.WRAP_CONTENT);
		linearLayout2.setLayoutParams(tvParams2);
		linearLayout2.setPadding(12, 0, 12, 0);
		TextView tvMsg2 = new TextView(ctx);
		tvMsg2.setTextColor(Color.parseColor("#555555"));
		tvMsg2.setTextSize(16);
		LinearLayout.LayoutParams tvParams21 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,  LayoutParams.WRAP_CONTENT);
		tvMsg2.setLayoutParams(tvParams21);
		tvMsg2.setText(messageText2);
		
		TextView tvMsg3 = new TextView(ctx);
		tvMsg3.setTextColor(Color.BLUE);
		// With the WEB_URLS mask, web addresses in messageText3 become clickable links; the mask
		// is set before setText so it takes effect when the text is applied.
		tvMsg3.setAutoLinkMask(Linkify.WEB_URLS);
		tvMsg3.setTextSize(16);
		LinearLayout.LayoutParams tvParams3 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,  LayoutParams.WRAP_CONTENT);
		tvMsg3.setLayoutParams(tvParams3);
		
		tvMsg3.setText(messageText3);
		// The plain second text is added first, so the blue linked text follows it on the row.
		linearLayout2.addView(tvMsg2);
		linearLayout2.addView(tvMsg3);
		// The first message goes above the row, giving one line of text followed by the two-part
		// line.
		linearLayout.addView(tvMsg);
		linearLayout.addView(linearLayout2);
		rootView.addView(linearLayout);
		
		LinearLayout linearLayout3 = new LinearLayout(ctx);
		LinearLayout.LayoutParams layoutParams3 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,  LayoutParams.WRAP_CONTENT);
		linearLayout3.setLayoutParams(layoutParams3);
		linearLayout3.setOrientation(LinearLayout.HORIZONTAL);
		linearLayout3.setPadding(0, DensityUtils.dpToPx(ctx, 16), 0, 0);
		
		LinearLayout	buttonLayout = new LinearLayout(ctx);
		LinearLayout.LayoutParams layoutParams4 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,  LayoutParams.WRAP_CONTENT, 1);
		buttonLayout.setLayoutParams(layoutParams4);
		buttonLayout.setPadding(DensityUtils.dpToPx(ctx, 16), 0, DensityUtils.dpToPx(ctx, 16), 0);
		buttonLayout.setGravity(Gravity.RIGHT);
		densityUtils = new DensityUtils(ctx);
		confirmButton = densityUtils.createButton("确    定", false);
		buttonLayout.addView(confirmButton);
		linearLayout3.addView(buttonLayout);
		
		LinearLayout linear = new LinearLayout(ctx);
		LinearLayout.LayoutParams layoutParams5 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,  DensityUtils.dpToPx(ctx, 16));
		linear.setLayoutParams(layoutParams5);
		
		rootView.addView(linearLayout3);
		rootView.addView(linear);	
		// 最外层的父布局
		RelativeLayout parentView = new RelativeLayout(ctx);
		// The cast throws ClassCastException unless ctx is an Activity.
		int displayWidth = ((Activity)ctx).getWindowManager().getDefaultDisplay().getWidth();
		int displayHeight = ((Activity)ctx).getWindowManager().getDefaultDisplay().getHeight();

		RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(displayWidth,displayHeight);
		parentView.setLayoutParams(rlp);
		parentView.addView(rootView);
		// The confirm button only dismisses the dialog; the ConfirmDialogListener passed to
		// createDialog in showDialog is separate from it.
		confirmButton.setOnClickListener(new ConfirmClickListener());
		return parentView;
	}

	/**
	 * Inner, non-static class, so it reads the builder's current dialog field at click time;
	 * dismissing is all it does.
	 */
	private class ConfirmClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			dialog.dismiss();
		}
		
	}

}
