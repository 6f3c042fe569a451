package com.torsaria.login.utils;

/**
 * The three comma-separated fields of a saved account file: password, session id, flag.
 */
public class SessionInfo {

	private String first;
	private String second;
	private String third;

	public SessionInfo(String first, String second, String third) {
		this.first = first;
		this.second = second;
		this.third = third;
	}

	public String getFirst() {
		return first;
	}

	public String getSecond() {
		return second;
	}
}
