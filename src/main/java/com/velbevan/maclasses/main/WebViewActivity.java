/*
 * Loads the page whose address is the string resource returned by pageUrl into a full-screen
 * WebView, whose WebViewClient keeps followed links inside it; subclasses override pageUrl to show
 * another page.
 */
package com.velbevan.maclasses.main;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows a web page, named in strings.xml, inside the app.
 */
public class WebViewActivity extends Activity {

	protected int pageUrl() {
		return R.string.facebook_page_url;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WebView webView = new WebView(this);
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(getString(pageUrl()));
		setContentView(webView);
	}
}
