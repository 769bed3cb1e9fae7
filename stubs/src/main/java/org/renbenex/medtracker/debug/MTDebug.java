/* Stand-in for the maker's framework: debug logging to logcat; crash reporting is a build flag. */
package org.renbenex.medtracker.debug;

import android.util.Log;

public class MTDebug {

	private static final String TAG = "MT";

	public static void log(String message) {
		Log.d(TAG, String.valueOf(message));
	}

	public static boolean isCrashReportingEnabled() {
		return true;
	}

	public static void notifyHandledException(String where, Exception e) {
		Log.w(TAG, where, e);
	}
}
