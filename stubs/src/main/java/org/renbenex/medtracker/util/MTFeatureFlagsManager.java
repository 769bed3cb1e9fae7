/* Stand-in for the maker's framework: feature flags from the server are not fetched; their defaults apply. */
package org.renbenex.medtracker.util;

public class MTFeatureFlagsManager {

	private static MTFeatureFlagsManager sInstance;

	public static synchronized MTFeatureFlagsManager getInstance() {
		if (sInstance == null) {
			sInstance = new MTFeatureFlagsManager();
		}
		return sInstance;
	}

	public boolean getFlagForMotionProcssor() {
		return true;
	}

	public boolean getFlagForNotification() {
		return false;
	}
}
