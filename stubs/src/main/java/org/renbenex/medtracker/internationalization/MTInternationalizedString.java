/*
 * Stand-in for the maker's framework: a data-definition string with its translation. No
 * translations ship, so the translated text is the base string itself.
 */
package org.renbenex.medtracker.internationalization;

public class MTInternationalizedString {

	private String mBaseString;

	public MTInternationalizedString(String baseString) {
		mBaseString = baseString == null ? "" : baseString;
	}

	public String getBaseString() {
		return mBaseString;
	}

	public String getInternationalizedString() {
		return mBaseString;
	}

	@Override
	public String toString() {
		return mBaseString;
	}
}
