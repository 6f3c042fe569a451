/*
 * STAND-IN for the pay server's recharge requests (billing), which are not part of this project:
 * "recharge" (by bank, Alipay or Tenpay) and "cardpay" (by prepaid card). A recharge is unpaid,
 * adding nothing, unless a caller has set SdkServer.rechargesPaid; then it adds the amount to the
 * account's balance and answers the new balance in "money".
 */
package sdkserver;

import org.json.JSONObject;

import java.util.Map;

final class RechargeHandlers {

	private RechargeHandlers() {
	}

	static void register(SdkServer server) {
		server.register("recharge", RechargeHandlers::recharge);
		server.register("cardpay", RechargeHandlers::cardPay);
	}

	private static JSONObject cardPay(SdkServer server, Map<String, String> params) throws Exception {
		if (isEmpty(params.get("cardno")) || isEmpty(params.get("cardpwd"))) {
			return SdkServer.answer("0", "充值卡卡号或密码错误");
		}
		return recharge(server, params);
	}

	private static JSONObject recharge(SdkServer server, Map<String, String> params) throws Exception {
		if (!server.rechargesPaid) {
			return SdkServer.answer("0", "充值未成功，订单未支付");
		}
		String user = params.get("userid");
		double amount = Double.parseDouble(params.get("amount"));
		if (isEmpty(user) || amount <= 0) {
			return SdkServer.answer("0", "充值参数错误");
		}
		double money = server.balances.merge(user, amount, Double::sum);
		JSONObject json = SdkServer.answer("1", "充值成功");
		json.put("money", String.valueOf(money));
		return json;
	}

	private static boolean isEmpty(String value) {
		return value == null || value.isEmpty();
	}
}
