package com.dranelia.net.webservices;

/**
 * A boolean that a web-service call sets, so the caller learns whether the call succeeded.
 */
public class QBoolean {
	/**
	 * A failed call leaves this as the caller set it. Only a successful call writes true.
	 */
	public boolean value;

	public QBoolean(boolean value) {
		this.value = value;
	}
}
