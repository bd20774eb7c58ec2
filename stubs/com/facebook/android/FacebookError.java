package com.facebook.android;

/** Stand-in for the Facebook SDK's error reply (a sign-in service, not rebuilt). */
public class FacebookError extends RuntimeException {
	public FacebookError(String message) {
		super(message);
	}
}
