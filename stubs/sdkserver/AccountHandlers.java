/*
 * STAND-IN for the SDK's account (sign-in) server: the requests com.torsaria.login.utils.HttpUtils
 * sends to ServerConfig.LOGIN_API, answered from the accounts SdkServer holds (passwords, ids).
 *
 * Requests (form fields as HttpUtils.requestData sends them) and answers (JSON):
 *   login     username, password        -> {"status":"1","msg":"登录成功","id":id,"username":name}
 *                                           {"status":"0","msg":"账号不存在"} / {"status":"0","msg":"密码错误"}
 *   regist    username, password        -> {"status":"1","msg":"注册成功","id":id,"username":name}
 *                                           {"status":"0","msg":"该账号已被注册"}
 *   modifypwd id, oldpwd, newpwd        -> {"status":"1","msg":"密码修改成功","id":id,"username":name}
 *                                           {"status":"0","msg":"账号不存在"} / {"status":"0","msg":"旧密码错误"}
 *   checkname username                  -> {"status":"1","msg":"该账号可以注册","username":name} (free)
 *                                           {"status":"0","msg":"该账号已被注册","username":name} (taken)
 * "status" "1" is success, anything else a refusal whose "msg" the SDK shows. "id" is the
 * account's id, which the SDK keeps as the second field of its saved account file and sends back
 * as "id" with modifypwd.
 */
package sdkserver;

import org.json.JSONObject;

import java.util.Map;

public class AccountHandlers {

	private AccountHandlers() {
	}

	static void register(SdkServer server) {
		server.register("login", AccountHandlers::login);
		server.register("regist", AccountHandlers::regist);
		server.register("modifypwd", AccountHandlers::modifyPassword);
		server.register("checkname", AccountHandlers::checkName);
	}

	static JSONObject login(SdkServer server, Map<String, String> params) throws Exception {
		String name = params.get("username");
		String stored = name == null ? null : server.passwords.get(name);
		if (stored == null) {
			return SdkServer.answer("0", "账号不存在");
		}
		if (!stored.equals(params.get("password"))) {
			return SdkServer.answer("0", "密码错误");
		}
		return account(server, "登录成功", name);
	}

	static JSONObject regist(SdkServer server, Map<String, String> params) throws Exception {
		String name = params.get("username");
		synchronized (server) {
			if (name == null || server.passwords.containsKey(name)) {
				return SdkServer.answer("0", "该账号已被注册");
			}
			server.addAccount(name, params.get("password"));
		}
		return account(server, "注册成功", name);
	}

	static JSONObject modifyPassword(SdkServer server, Map<String, String> params) throws Exception {
		String id = params.get("id");
		String name = id == null ? null : server.ids.get(id);
		if (name == null) {
			return SdkServer.answer("0", "账号不存在");
		}
		if (!server.passwords.get(name).equals(params.get("oldpwd"))) {
			return SdkServer.answer("0", "旧密码错误");
		}
		server.passwords.put(name, params.get("newpwd"));
		return account(server, "密码修改成功", name);
	}

	static JSONObject checkName(SdkServer server, Map<String, String> params) throws Exception {
		String name = params.get("username");
		boolean taken = name != null && server.passwords.containsKey(name);
		JSONObject json = SdkServer.answer(taken ? "0" : "1", taken ? "该账号已被注册" : "该账号可以注册");
		json.put("username", name);
		return json;
	}

	private static JSONObject account(SdkServer server, String message, String name) throws Exception {
		JSONObject json = SdkServer.answer("1", message);
		json.put("id", server.idOf(name));
		json.put("username", name);
		return json;
	}
}
