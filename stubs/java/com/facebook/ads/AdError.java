/* Stand-in for Facebook Audience Network (not rebuilt): a load error. */
package com.facebook.ads;

public class AdError {
	public static final AdError NETWORK_ERROR = new AdError("Network Error");
	private final String message;

	public AdError(String message) {
		this.message = message;
	}

	public String getErrorMessage() {
		return message;
	}
}
