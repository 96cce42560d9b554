/*
 * Callback pair that reports whether a registration token was accepted or rejected.
 */
package com.lanlalix.android.GnMemoG.fcm.RegToken;

public interface IRegTokenListener {
	void onRegTokenSuccess();
	void onRegTokenFail();
}
