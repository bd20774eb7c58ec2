package com.google.ads;

/** Stand-in for the Google AdMob banner sizes (an ad service, not rebuilt). */
public class AdSize {
	public static final AdSize IAB_BANNER = new AdSize(468, 60);

	public final int width;
	public final int height;

	private AdSize(int width, int height) {
		this.width = width;
		this.height = height;
	}
}
