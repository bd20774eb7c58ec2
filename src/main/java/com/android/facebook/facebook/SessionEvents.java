package com.android.facebook.facebook;

import android.util.Log;

/**
 * Reports the outcome of a Facebook login.
 */
public class SessionEvents {

	/**
	 * Both methods only log, under the tag SessionEvents.
	 */
	public static void onLoginSuccess() {
		Log.i("SessionEvents", "Facebook login succeeded");
	}

	/**
	 * A null error is logged as the text "null".
	 */
	public static void onLoginError(String error) {
		Log.e("SessionEvents", "Facebook login failed: " + error);
	}
}
