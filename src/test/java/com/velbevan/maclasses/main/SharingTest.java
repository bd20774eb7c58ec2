/*
 * Robolectric tests of the sharing buttons on a CNAQuiz3 summary built straight from intent
 * extras, and of AboutActivity's CE button. Facebook sharing is checked by its sign-in toast;
 * Twitter sharing goes through an authorization dialog whose redirect the test follows by hand,
 * and repeating the same message is refused.
 */
package com.velbevan.maclasses.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class SharingTest {

	private static CNAQuiz3 summary() throws Exception {
		AppTestSupport.startServer();
		// The extras describe a finished quiz of 3 questions, all passed, in 1:05.
		Intent intent = new Intent().putExtra("QuizName", "Vital Signs * 102").putExtra("TQue", "3")
				.putExtra("Pass", "3").putExtra("Fail", "0").putExtra("Time", "1:05");
		return Robolectric.buildActivity(CNAQuiz3.class, intent).setup().get();
	}

	private static void awaitToast(String text) throws InterruptedException {
		AppTestSupport.idleUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void facebookShareSignsInAndPosts() throws Exception {
		CNAQuiz3 activity = summary();
		activity.findViewById(R.id.ivFbShare).performClick();
		awaitToast("Login Successfully!");
	}

	/** Logs in through the authorization dialog, following the server's redirect as a browser would. */
	private static void shareOnTwitter(CNAQuiz3 activity, String expectedToast) throws Exception {
		// The dialog open before the click is kept so the wait only ends on a newly shown dialog
		// whose content is a WebView.
		Dialog before = ShadowDialog.getLatestDialog();
		activity.findViewById(R.id.ivTwitterShare).performClick();
		AppTestSupport.idleUntil(() -> ShadowDialog.getLatestDialog() != before
				&& contentOf(ShadowDialog.getLatestDialog().findViewById(android.R.id.content)) instanceof WebView);
		WebView page = (WebView) contentOf(ShadowDialog.getLatestDialog().findViewById(android.R.id.content));
		ShadowWebView shadow = shadowOf(page);
		// The authorize URL is requested here with redirects off and must answer 302; its
		// Location, carrying the callback and verifier, is handed to the dialog's WebViewClient.
		HttpURLConnection authorize = (HttpURLConnection) new URL(shadow.getLastLoadedUrl()).openConnection();
		authorize.setInstanceFollowRedirects(false);
		assertEquals(302, authorize.getResponseCode());
		shadow.getWebViewClient().shouldOverrideUrlLoading(page, authorize.getHeaderField("Location"));
		awaitToast(expectedToast);
	}

	private static View contentOf(View content) {
		// Returns the first child of a content frame; the cast fails if the view is not a
		// ViewGroup.
		return ((ViewGroup) content).getChildAt(0);
	}

	@Test
	public void twitterShareLogsInPostsAndRefusesTheSameMessageAgain() throws Exception {
		CNAQuiz3 activity = summary();
		shareOnTwitter(activity, "Posted Successfully");
		// Sharing the same summary again posts identical text, which the server refuses as a
		// duplicate.
		shareOnTwitter(activity, "Posting Failed because of duplicate message...");
	}

	@Test
	public void aboutsCeButtonOpensTheCePage() throws Exception {
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
		about.findViewById(R.id.btnCE).performClick();
		WebViewActivityCE ce = AppTestSupport.follow(about, WebViewActivityCE.class);
		WebView page = (WebView) contentOf(ce.findViewById(android.R.id.content));
		// The CE activity's WebView loads the URL held in the ce_page_url string resource.
		assertEquals(ce.getString(R.string.ce_page_url), shadowOf(page).getLastLoadedUrl());
		assertTrue(AppTestSupport.pressBack(about));
	}
}
