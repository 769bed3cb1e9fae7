/* Stand-in for the maker's analytics: an analytics event, only logged. */
package org.renbenex.medtracker.model.analytics.googleanalytics;

public class GoogleAnalyticsEvent {

	private final String mCategory;
	private final String mAction;
	private final String mLabel;

	public GoogleAnalyticsEvent(String category, String action, String label) {
		mCategory = category;
		mAction = action;
		mLabel = label;
	}

	@Override
	public String toString() {
		return mCategory + "/" + mAction + "/" + mLabel;
	}
}
