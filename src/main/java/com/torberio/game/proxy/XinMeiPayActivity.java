/*
 * Runs one payment for a charge request. onPay records the price and item text, then has
 * XMOrderCreator create an order and call back into this activity. On success, the order id, the
 * logged-in user's channel id and a notify URL built from channel and product code go to the
 * Torsaria pay call. That call's listener reports the result to the request's pay callback and
 * finishes the activity.
 */
package com.torberio.game.proxy;

import android.content.Context;
import android.os.Bundle;

import com.torsaria.base.TorsariaConnect;
import com.torsaria.pay.PayConnect;
import com.torsaria.pay.PayResultListener;

import java.math.BigDecimal;

public class XinMeiPayActivity extends BasePayActivity implements XMOrderCreator.AfterOrderCreation{
	/**
	 * The activity itself is the Context for every SDK and utility call.
	 */
	private Context context = this;
	private XMChargeParams params;
	private float price;
	private String goodsName;
	private String goodsDesc;
	
	@Override
	protected void doOnCreate(Bundle savedInstanceState) {
		
		
	}

	@Override
	protected void onPay(XMChargeParams params, int num, XMMoney total) {
		this.params = params;
		// The price is sent to the pay call as a float in yuan, taken from the total.
		this.price = total.valueOfRMBYuan().floatValue();
	    this.goodsName = params.getItemName();
	    this.goodsDesc = params.getChargeDesc();
		XMOrderCreator xmCreator =  new XMOrderCreator(context);
		xmCreator.createOwnOrderAndDo(params, 0, XMMoney.createFromRMBFen(new BigDecimal(0)), this);
	}

	@Override
	public void afterOrderCreationSuccess( XMOrderCreator.XMOrder ownOrder) {
		String notifyUrl = "http://gameproxy.example/game_agent/torsaria/"+XMUtils.getChannel(context) + "/"
				+ XMUtils.getProductCode(context);
		String orderID = ownOrder.getXMOrderId();
		String APP_ID = XMUtils.getManifestMeta(context, "APP_ID");
		String APP_PID = XMUtils.getManifestMeta(context, "APP_PID");
		
		PayConnect.getInstance(APP_ID, APP_PID,context);
		// 调用充值接口
		TorsariaConnect.getInstance(context).pay(context, orderID,
		XMUtils.getLoginedUser().getChannelUserId(), price,  goodsName, goodsDesc, notifyUrl, new PayResultListener()
			{
			@Override
			public void onPayFinish(Context payViewContext,
					String order_id, int resultCode, String resultString,
					int payType, float amount, String goods_name) {
				// resultCode 0: 交易成功
				if(resultCode==0){
					params.getPayCallBack().onSuccess("success ");
					TorsariaConnect.getInstance(context).closePayView(payViewContext);
				}else{
					params.getPayCallBack().onFail("fail");
				}
				
				finish();
			}
			}
		);	
	}

	@Override
	public void afterOrderCreationFailed(String err, Exception e) {
		// A failed order reports failure to the pay callback; the activity is not finished here.
		params.getPayCallBack().onFail("fail");		
	}

}
