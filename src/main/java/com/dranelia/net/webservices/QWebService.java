package com.dranelia.net.webservices;

import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Dictionary;
import java.util.Enumeration;
import java.util.concurrent.TimeoutException;

/**
 * Calls the web service at the endpoint set by initialize: the parameters are posted as a form
 * and the body of the answer is returned.
 */
public class QWebService {

	/**
	 * 30 seconds, applied separately to connecting and to reading.
	 */
	private static final int TIMEOUT_MS = 30000;
	/**
	 * Shared by every caller, and must be set through initialize before the first call.
	 */
	private static String serviceUrl;

	public static void initialize(String url) {
		serviceUrl = url;
	}

	/**
	 * Posts the parameters to the endpoint, or to the endpoint followed by method when one is
	 * given. Returns the body and sets callSuccess when the server answers 200, else returns null.
	 */
	public static String callRestService(Context context, String method, Dictionary<String, String> params,
			QBoolean callSuccess) throws SocketTimeoutException, TimeoutException {
		HttpURLConnection connection = null;
		try {
			// method is appended with no separator. For example, an endpoint ending in "/api/"
			// plus "login" gives ".../api/login", so the slash must come from one side.
			connection = (HttpURLConnection) new URL(method == null ? serviceUrl : serviceUrl + method).openConnection();
			connection.setConnectTimeout(TIMEOUT_MS);
			connection.setReadTimeout(TIMEOUT_MS);
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			// With doOutput set, getting the output stream sends the request as a POST.
			OutputStream out = connection.getOutputStream();
			out.write(formEncode(params).getBytes("UTF-8"));
			out.close();
			// Any status other than 200, including other 2xx codes, returns null and leaves
			// callSuccess untouched.
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = connection.getInputStream();
			String body = new String(in.readAllBytes(), "UTF-8");
			in.close();
			callSuccess.value = true;
			return body;
		} catch (SocketTimeoutException e) {
			throw e;
		} catch (IOException e) {
			Log.e("QWebService", "call to " + serviceUrl + " failed: " + e);
			return null;
		} finally {
			if (connection != null) {
				// Runs on every path, including the rethrown timeout.
				connection.disconnect();
			}
		}
	}

	private static String formEncode(Dictionary<String, String> params) throws UnsupportedEncodingException {
		StringBuilder form = new StringBuilder();
		// Pairs follow the order keys() yields. An empty dictionary posts an empty body. Example:
		// key "a b" with value "x&y" becomes "a+b=x%26y".
		for (Enumeration<String> keys = params.keys(); keys.hasMoreElements();) {
			String key = keys.nextElement();
			if (form.length() > 0) {
				form.append('&');
			}
			form.append(URLEncoder.encode(key, "UTF-8")).append('=').append(URLEncoder.encode(params.get(key), "UTF-8"));
		}
		return form.toString();
	}
}
