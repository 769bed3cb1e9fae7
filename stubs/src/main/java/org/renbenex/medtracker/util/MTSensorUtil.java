/*
 * Stand-in for the maker's framework: the phone's step counter. It checks for the sensor; counting
 * steps needs the device, which is not rebuilt here, so starting only registers the wish.
 */
package org.renbenex.medtracker.util;

import android.content.Context;
import android.content.pm.PackageManager;

import org.renbenex.medtracker.debug.MTDebug;

public class MTSensorUtil {

	public static boolean isStepCounterSupported(Context context) {
		return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_SENSOR_STEP_COUNTER);
	}

	public static void startStepSensoring(Context context) {
		MTDebug.log("Step counting requested; supported: " + isStepCounterSupported(context));
	}
}
