package com.adwhirl;

/** Stand-in for the AdWhirl network manager (an ad service, not rebuilt): keeps no networks. */
public class AdWhirlManager {
	public void resetRollover() {
	}
}
