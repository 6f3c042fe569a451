package com.torsaria.base;

/**
 * Where the SDK's account and pay servers are. Each address has its default; the system property
 * "torsaria.server" (a base URL ending in "/") replaces the host part of every one of them, so a
 * run or a test can point the SDK at a server on this machine.
 */
public final class ServerConfig {

	/** The account (sign-in) API: requests are this address plus the method name. */
	public static final String LOGIN_API = "http://login-sdk.example/GameSdk/";

	/** The pay API: requests are this address plus the action name. */
	public static final String PAY_API = "https://u.paysdk.example/";

	/** The panel's web home page, shown when no "homeurl" is stored; a web page keeps its address. */
	public static final String HOME_PAGE = "https://www.gameportal.example/GameSdk/index.jsp";

	private ServerConfig() {
	}

	/** The address to use for a default one: the "torsaria.server" setting when it is set. */
	public static String url(String defaultUrl) {
		String server = System.getProperty("torsaria.server");
		return server == null || server.isEmpty() ? defaultUrl : server;
	}
}
