/* Stand-in for the Facebook SDK 3 (not rebuilt): a Graph answer, or its error. */
package com.facebook;

public class Response {
	private final Object graphObject;
	private final FacebookException error;

	Response(Object graphObject, FacebookException error) {
		this.graphObject = graphObject;
		this.error = error;
	}

	public FacebookException getError() {
		return error;
	}

	public <T> T getGraphObjectAs(Class<T> graphObjectClass) {
		return graphObjectClass.cast(graphObject);
	}
}
