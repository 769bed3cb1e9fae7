/* Stand-in for the maker's framework: platform checks. */
package org.renbenex.medtracker.util;

import android.os.Build;

public class MTUtil {

	public static boolean isAndroidOSAtLeast(int apiLevel) {
		return Build.VERSION.SDK_INT >= apiLevel;
	}
}
