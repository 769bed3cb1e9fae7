/* Stand-in for the maker's framework: an entry of a single-choice dialog, given by its untranslated key. */
package org.renbenex.medtracker.datadef;

public class MTAlertDialogListViewItem {

	private final String mBaseString;
	private final boolean mTranslate;

	public MTAlertDialogListViewItem(String baseString, boolean translate) {
		mBaseString = baseString;
		mTranslate = translate;
	}

	public String getBaseString() {
		return mBaseString;
	}

	public boolean isTranslated() {
		return mTranslate;
	}
}
