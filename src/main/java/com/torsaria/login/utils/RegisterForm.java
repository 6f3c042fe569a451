package com.torsaria.login.utils;

/**
 * The fields of an account or pay request (HttpUtils, PayApiClient, PayHttpRequester).
 * Some values go under two names: account and username are one field, and the session id kept
 * with a saved account is the id that modifypwd, modifyname and getnotice send.
 */
public class RegisterForm {

	private String username;
	private String password;
	private String newPassword;
	private String id;
	private String newName;
	private int size;

	public String getUsername() {
		return username;
	}

	public String getUserName() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public void setAccount(String account) {
		this.username = account;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getNewPassword() {
		return newPassword;
	}

	public void setNewPassword(String newPassword) {
		this.newPassword = newPassword;
	}

	public String getId() {
		return id;
	}

	public String getUserId() {
		return id;
	}

	public String getNoticeId() {
		return id;
	}

	public void setSessionInfo(String sessionInfo) {
		this.id = sessionInfo;
	}

	public String getNewName() {
		return newName;
	}

	public int getSize() {
		return size;
	}

	public int getNoticeSize() {
		return size;
	}
}
