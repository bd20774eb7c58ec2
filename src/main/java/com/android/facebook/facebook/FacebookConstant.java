package com.android.facebook.facebook;

/**
 * The Facebook permissions the app asks for: its posts and the user's email.
 */
public class FacebookConstant {
	/**
	 * This single array is shared by every class that reads the permissions from here.
	 */
	public static final String[] PERMISSIONS = { "publish_stream", "email" };
}
