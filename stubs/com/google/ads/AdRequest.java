package com.google.ads;

/** Stand-in for the Google AdMob ad request (an ad service, not rebuilt). */
public class AdRequest {
	/**
	 * The flag is ignored; AdMob would request test ads.
	 */
	public void setTesting(boolean testing) {
	}
}
