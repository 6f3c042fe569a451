package com.torsaria.login.utils;

/**
 * Told when a title button or the back key of a view built by DensityUtils is pressed.
 */
public interface LoadingCallback {

	void onFinished();
}
