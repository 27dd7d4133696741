// Stand-in for com.tamic.novate.Throwable (Novate, not served by a registry): the error handed
// to the Rx*Callback types.
package com.tamic.novate;

public class Throwable extends Exception {

	private static final long serialVersionUID = 1L;

	public Throwable(java.lang.Throwable cause, String message) {
		super(message, cause);
	}

	public Throwable(String message) {
		super(message);
	}
}
