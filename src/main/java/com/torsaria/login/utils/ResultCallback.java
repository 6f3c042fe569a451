/*
 * Callback that reports whether an operation succeeded.
 */
package com.torsaria.login.utils;

public interface ResultCallback {
	void onResult(boolean isSuccess);
}
