package com.velbevan.maclasses.main;

/**
 * Shows the continuing-education page.
 */
public class WebViewActivityCE extends WebViewActivity {

	/**
	 * Only the page differs. Loading and display come from WebViewActivity.
	 */
	@Override
	protected int pageUrl() {
		return R.string.ce_page_url;
	}
}
