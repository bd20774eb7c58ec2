package com.facebook.android;

import android.app.Activity;
import android.os.Bundle;

import java.io.IOException;
import java.net.MalformedURLException;

/**
 * Stand-in for the Facebook SDK session (a sign-in service, not rebuilt): authorize signs one
 * stand-in user in at once, "me" answers that user's id and email, and a feed post answers a
 * new post id.
 */
public class Facebook {
	static final String USER_ID = "100001";
	static final String USER_EMAIL = "student@example.com";

	private final String appId;
	private String accessToken;
	private int posts;

	public Facebook(String appId) {
		this.appId = appId;
	}

	public boolean isSessionValid() {
		return accessToken != null;
	}

	/**
	 * Unlike the SDK, the activity and permissions are ignored, no login dialog opens and the
	 * listener completes at once.
	 */
	public void authorize(Activity activity, String[] permissions, DialogListener listener) {
		accessToken = appId + "|" + USER_ID;
		Bundle values = new Bundle();
		values.putString("access_token", accessToken);
		listener.onComplete(values);
	}

	public String request(String graphPath) throws MalformedURLException, IOException {
		return request(graphPath, new Bundle(), "GET");
	}

	public synchronized String request(String graphPath, Bundle params, String httpMethod)
			throws MalformedURLException, IOException {
		if (!isSessionValid()) {
			return "{\"error\":{\"type\":\"OAuthException\",\"message\":\"An active access token must be used\"}}";
		}
		if (graphPath.equals("me")) {
			return "{\"id\":\"" + USER_ID + "\",\"email\":\"" + USER_EMAIL + "\"}";
		}
		if (graphPath.equals(USER_ID + "/feed") && "POST".equals(httpMethod)) {
			return "{\"id\":\"" + USER_ID + "_" + (++posts) + "\"}";
		}
		throw new java.io.FileNotFoundException(graphPath);
	}

	/** Callbacks of the login dialog. */
	public interface DialogListener {
		void onComplete(Bundle values);

		void onFacebookError(FacebookError e);

		void onError(DialogError e);

		void onCancel();
	}
}
