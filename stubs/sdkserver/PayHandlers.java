/*
 * STAND-IN for the pay server's balance requests (billing), which are not part of this project:
 * the balance query "LoginUser_yuebao", the balance payment "Pay_yuebao", and the phone pay
 * account requests "ExistPayUser", "Login_yuebao" and "Register_yuebao" that bind a phone. The
 * balances are SdkServer.balances: a payment deducts the amount and is refused when the balance is
 * short; an account has nothing unless a caller has set its balance. The "info" parameter is
 * DES-encoded (DES/ECB/PKCS5Padding, key "YOUR_DES_KEY", upper-case hex): a protocol encoding.
 */
package sdkserver;

import org.json.JSONObject;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

final class PayHandlers {

	private static final String DES_KEY = "YOUR_DES_KEY";

	private PayHandlers() {
	}

	static void register(SdkServer server) {
		// Phone pay account to password.
		final Map<String, String> payUsers = new ConcurrentHashMap<String, String>();
		server.register("LoginUser_yuebao", (s, params) -> balance(s, info(params)));
		server.register("Pay_yuebao", (s, params) -> pay(s, info(params)));
		server.register("ExistPayUser", (s, params) -> payUsers.containsKey(String.valueOf(params.get("username")))
				? SdkServer.answer("1", "该手机号已注册") : SdkServer.answer("0", "该手机号未注册"));
		server.register("Login_yuebao", (s, params) -> login(s, payUsers, info(params)));
		server.register("Register_yuebao", (s, params) -> registerUser(s, payUsers, info(params)));
		RechargeHandlers.register(server);
	}

	private static JSONObject balance(SdkServer server, Map<String, String> info) throws Exception {
		JSONObject json = SdkServer.answer("1", "");
		json.put("money", money(server, info.get("username")));
		return json;
	}

	private static JSONObject pay(SdkServer server, Map<String, String> info) throws Exception {
		String user = info.get("username");
		double amount;
		try {
			amount = Double.parseDouble(info.get("amount"));
		} catch (Exception e) {
			amount = -1;
		}
		if (user == null || user.isEmpty() || isEmpty(info.get("orderid")) || amount <= 0) {
			return SdkServer.answer("3", "支付参数错误");
		}
		synchronized (server.balances) {
			Double balance = server.balances.get(user);
			if (balance == null || balance + 1e-9 < amount) {
				JSONObject json = SdkServer.answer("2", "账户余额不足");
				json.put("money", money(server, user));
				return json;
			}
			server.balances.put(user, balance - amount);
		}
		JSONObject json = SdkServer.answer("1", "支付成功");
		json.put("money", money(server, user));
		return json;
	}

	private static JSONObject login(SdkServer server, Map<String, String> payUsers,
			Map<String, String> info) throws Exception {
		String password = payUsers.get(String.valueOf(info.get("username")));
		if (password == null) {
			return SdkServer.answer("3", "该手机号未注册");
		}
		if (!password.equals(info.get("password"))) {
			return SdkServer.answer("2", "密码错误");
		}
		return balance(server, info);
	}

	private static JSONObject registerUser(SdkServer server, Map<String, String> payUsers,
			Map<String, String> info) throws Exception {
		String user = info.get("username");
		if (isEmpty(user) || isEmpty(info.get("password"))) {
			return SdkServer.answer("3", "手机号或密码为空");
		}
		if (payUsers.putIfAbsent(user, info.get("password")) != null) {
			return SdkServer.answer("2", "该手机号已注册");
		}
		return balance(server, info);
	}

	private static String money(SdkServer server, String user) {
		Double balance = user == null ? null : server.balances.get(user);
		return String.format(Locale.US, "%.2f", balance == null ? 0d : balance);
	}

	/** The fields of the DES-encoded "info" parameter ("name=value&..."). */
	private static Map<String, String> info(Map<String, String> params) throws Exception {
		String hex = params.get("info");
		byte[] data = new byte[hex.length() / 2];
		for (int i = 0; i < data.length; i++) {
			data[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
		}
		Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, SecretKeyFactory.getInstance("DES")
				.generateSecret(new DESKeySpec(DES_KEY.getBytes(StandardCharsets.UTF_8))));
		String text = new String(cipher.doFinal(data), StandardCharsets.UTF_8);
		Map<String, String> fields = new HashMap<String, String>();
		for (String pair : text.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				fields.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		return fields;
	}

	private static boolean isEmpty(String value) {
		return value == null || value.isEmpty();
	}
}
