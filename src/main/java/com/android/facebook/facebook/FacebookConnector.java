package com.android.facebook.facebook;

import android.app.Activity;
import android.content.Context;

import com.facebook.android.Facebook;

/**
 * Holds the app's Facebook session.
 */
public class FacebookConnector {

	/**
	 * The constructor builds the session from appId alone, and every call to getFacebook returns
	 * that same object.
	 */
	private final Facebook facebook;

	/** The permissions are asked for when a caller authorizes the session. */
	public FacebookConnector(String appId, Activity activity, Context context, String[] permissions) {
		this.facebook = new Facebook(appId);
	}

	public Facebook getFacebook() {
		return facebook;
	}
}
