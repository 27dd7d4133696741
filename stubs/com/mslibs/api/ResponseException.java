// Stand-in for com.mslibs.api.ResponseException (the author's own helper library, not published):
// thrown by BaseApi.parse when the server answers with an error.
package com.mslibs.api;

public class ResponseException extends Exception {

	private static final long serialVersionUID = 1L;

	public ResponseException(String message) {
		super(message);
	}
}
