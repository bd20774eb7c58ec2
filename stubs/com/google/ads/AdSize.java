package com.google.ads;

/** Stand-in for the Google AdMob banner sizes (an ad service, not rebuilt). */
public class AdSize {
	public static final AdSize IAB_BANNER = new AdSize();
}
