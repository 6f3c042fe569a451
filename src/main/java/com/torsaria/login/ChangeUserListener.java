package com.torsaria.login;

/**
 * Told when the float panel logs in with another account.
 */
public interface ChangeUserListener {

	void onChangeUser(String username);
}
