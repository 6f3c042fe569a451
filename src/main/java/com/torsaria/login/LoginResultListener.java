package com.torsaria.login;

/**
 * Told by the login screen's tasks when a login (or a register followed by its login) succeeds.
 */
public interface LoginResultListener {

	void onLoginResult(String username);
}
