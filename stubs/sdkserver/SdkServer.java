/*
 * STAND-IN for the SDK's account and pay server (sign-in and billing), which is not part of this
 * project. A small in-memory HTTP server on 127.0.0.1 that answers the requests the SDK sends,
 * from the accounts and balances it holds. Nothing is paid unless a caller sets a balance or
 * marks recharges paid. Point the SDK at it with the system property "torsaria.server".
 */
package sdkserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SdkServer {

	/** One request kind: the form or query values in, the JSON answer out. */
	public interface Handler {
		JSONObject handle(SdkServer server, Map<String, String> params) throws Exception;
	}

	private final HttpServer http;
	private final Map<String, Handler> handlers = new ConcurrentHashMap<String, Handler>();

	/** Account name to password. */
	public final Map<String, String> passwords = new ConcurrentHashMap<String, String>();
	/** Account id (session id) to account name. */
	public final Map<String, String> ids = new ConcurrentHashMap<String, String>();
	/** Pay account name to balance in yuan. */
	public final Map<String, Double> balances = new ConcurrentHashMap<String, Double>();
	/** Whether a recharge by channel or card is paid; billing answers unpaid unless a caller sets it. */
	public volatile boolean rechargesPaid = false;

	private int nextId = 1000;

	public SdkServer() throws IOException {
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		http.createContext("/", this::serve);
		AccountHandlers.register(this);
		PayHandlers.register(this);
	}

	/** Starts the server and points the SDK at it. */
	public SdkServer start() {
		http.start();
		System.setProperty("torsaria.server", baseUrl());
		return this;
	}

	public void stop() {
		http.stop(0);
		System.clearProperty("torsaria.server");
	}

	public String baseUrl() {
		return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
	}

	public void register(String name, Handler handler) {
		handlers.put(name, handler);
	}

	/** Adds an account and returns its id. */
	public synchronized String addAccount(String name, String password) {
		passwords.put(name, password);
		String id = String.valueOf(nextId++);
		ids.put(id, name);
		return id;
	}

	/** The id of an account, or null. */
	public String idOf(String name) {
		for (Map.Entry<String, String> e : ids.entrySet()) {
			if (e.getValue().equals(name)) {
				return e.getKey();
			}
		}
		return null;
	}

	/** An answer with the given status and message. */
	public static JSONObject answer(String status, String message) throws Exception {
		JSONObject json = new JSONObject();
		json.put("status", status);
		json.put("msg", message);
		return json;
	}

	private void serve(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String name = path.substring(path.lastIndexOf('/') + 1);
		Map<String, String> params = new HashMap<String, String>();
		String query = exchange.getRequestURI().getRawQuery();
		parse(query, StandardCharsets.UTF_8, params);
		parse(new String(readAll(exchange.getRequestBody()), StandardCharsets.ISO_8859_1),
				Charset.forName("GB2312"), params);
		Handler handler = handlers.get(name);
		byte[] body;
		int status = 200;
		try {
			if (handler == null) {
				status = 404;
				body = ("no such request: " + name).getBytes(StandardCharsets.UTF_8);
			} else {
				body = handler.handle(this, params).toString().getBytes(StandardCharsets.UTF_8);
			}
		} catch (Exception e) {
			status = 500;
			body = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
		}
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
		exchange.sendResponseHeaders(status, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	private static void parse(String text, Charset charset, Map<String, String> into)
			throws IOException {
		if (text == null || text.isEmpty()) {
			return;
		}
		for (String pair : text.split("&")) {
			int eq = pair.indexOf('=');
			String key = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			into.put(URLDecoder.decode(key, charset.name()), URLDecoder.decode(value, charset.name()));
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int n;
		while ((n = in.read(buffer)) > 0) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}
}
