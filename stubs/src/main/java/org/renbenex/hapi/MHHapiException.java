/* Stand-in for the maker's framework (hapi): the checked exception its data and HTTP calls throw. */
package org.renbenex.hapi;

public class MHHapiException extends Exception {

	public MHHapiException(String message) {
		super(message);
	}

	public MHHapiException(String message, Throwable cause) {
		super(message, cause);
	}
}
