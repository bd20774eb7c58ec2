package com.dranelia.twitter.cna;

import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dranelia.cna.staticdata.StaticData;

import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.http.AccessToken;
import twitter4j.http.RequestToken;

/**
 * Signs the student in to Twitter with OAuth (request token, the authorization page in a
 * WebView dialog, the verifier from the callback, access token) and posts statuses. The access
 * token is kept in StaticData.accessToken.
 */
public class TwitterApp {

	public static final String MESSAGE = "I am studying for my CNA exam with CNA Classes.";
	/**
	 * The WebView catches any URL with this prefix and never loads it.
	 */
	static final String CALLBACK_URL = "cnaclasses://twitter-callback";

	private final Context mContext;
	private final String mConsumerKey;
	private final String mSecretKey;
	/**
	 * Bound to the main looper, so the dialog and the listener run on the main thread, whatever
	 * thread authorize or the token exchange uses.
	 */
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private Twitter mTwitter;
	private TwDialogListener mListener;

	public TwitterApp(Context context, String consumerKey, String secretKey) {
		mContext = context;
		mConsumerKey = consumerKey;
		mSecretKey = secretKey;
		// A token already held in StaticData is reapplied here, so a new TwitterApp stays signed
		// in.
		mTwitter = new TwitterFactory().getOAuthAuthorizedInstance(consumerKey, secretKey);
		if (StaticData.accessToken != null) {
			mTwitter.setOAuthAccessToken(StaticData.accessToken);
		}
	}

	public void setListener(TwDialogListener listener) {
		mListener = listener;
	}

	public boolean hasAccessToken() {
		// The token is static, so every TwitterApp instance reports the same sign-in state.
		return StaticData.accessToken != null;
	}

	/** Forgets the access token, so the next share signs in again. */
	public void resetAccessToken() {
		StaticData.accessToken = null;
		// A new instance is built because the old one still carries the token.
		mTwitter = new TwitterFactory().getOAuthAuthorizedInstance(mConsumerKey, mSecretKey);
	}

	public void updateStatus(String status) throws Exception {
		mTwitter.updateStatus(status);
	}

	/**
	 * Gets a request token, then shows the authorization page on the main thread; the listener
	 * hears the outcome. Blocks on the network, so it runs off the main thread.
	 */
	public void authorize() {
		try {
			// A network call, made on the calling thread.
			final RequestToken requestToken = mTwitter.getOAuthRequestToken(CALLBACK_URL);
			mHandler.post(new Runnable() {
				public void run() {
					showAuthorizationDialog(requestToken);
				}
			});
		} catch (TwitterException e) {
			reportError("Error getting request token: " + e.getMessage());
		}
	}

	private void showAuthorizationDialog(final RequestToken requestToken) {
		final Dialog dialog = new Dialog(mContext);
		WebView webView = new WebView(mContext);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Every other page, the authorization page included, loads normally inside the
				// WebView.
				if (!url.startsWith(CALLBACK_URL)) {
					return false;
				}
				dialog.dismiss();
				// getQueryParameter returns null when the callback has no oauth_verifier. That
				// null is passed on unchanged.
				final String verifier = Uri.parse(url).getQueryParameter("oauth_verifier");
				// The access-token exchange goes over the network, so it leaves the main thread
				// this callback runs on.
				new Thread() {
					@Override
					public void run() {
						processVerifier(requestToken, verifier);
					}
				}.start();
				return true;
			}
		});
		webView.loadUrl(requestToken.getAuthorizationURL());
		dialog.setContentView(webView);
		dialog.show();
	}

	private void processVerifier(RequestToken requestToken, String verifier) {
		try {
			final AccessToken accessToken = mTwitter.getOAuthAccessToken(requestToken, verifier);
			// Stored before the listener is told, so hasAccessToken is already true inside
			// onComplete.
			StaticData.accessToken = accessToken;
			mHandler.post(new Runnable() {
				public void run() {
					// setListener must have been called before authorize, because mListener is
					// read only when this runs.
					mListener.onComplete(accessToken.getScreenName());
				}
			});
		} catch (TwitterException e) {
			reportError("Error getting access token: " + e.getMessage());
		}
	}

	/**
	 * Errors from either network step reach the listener on the main thread.
	 */
	private void reportError(final String message) {
		mHandler.post(new Runnable() {
			public void run() {
				mListener.onError(message);
			}
		});
	}

	/** Hears how a sign-in ended. */
	public interface TwDialogListener {
		/**
		 * value is the screen name on completion and the error message on failure.
		 */
		void onComplete(String value);

		void onError(String value);
	}
}
