/*
 * Shares app-wide state through static fields: quiz counters, login flags, fonts and a Twitter
 * access token, plus an email check.
 */
package com.dranelia.cna.staticdata;

import android.graphics.Typeface;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import twitter4j.http.AccessToken;

public class StaticData {
	
	public static int questionCount = 0;
	public static int questionPassCount = 0;
	

	public static boolean statusQuizDetails;
	public static boolean isFbLogin = false;
	public static boolean isTwLogin = false;
	public static String twFrom = "";
	public static boolean isValidEmail(String data){
		Pattern pat = Pattern.compile("^[\\w\\.-]+@([\\w\\-]+\\.)+[A-Z]{2,4}$",
				Pattern.CASE_INSENSITIVE);  

		Matcher mat = pat.matcher(data);
		if (mat.matches()) {
			return true;
		}
		return false;
	}
	

public static Typeface fontBig = null;
public static Typeface fontMedium = null;
public static Typeface fontSmall = null;


public static AccessToken accessToken = null;


	

}
