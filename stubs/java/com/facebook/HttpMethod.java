/* Stand-in for the Facebook SDK 3 (not rebuilt): Graph request methods. */
package com.facebook;

public enum HttpMethod {
	GET, POST
}
