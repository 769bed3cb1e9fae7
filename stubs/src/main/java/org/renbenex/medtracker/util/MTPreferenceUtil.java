/* Stand-in for the maker's framework: its own typed settings, kept in the SharedPreferences file "mt_preferences". */
package org.renbenex.medtracker.util;

import android.content.Context;
import android.content.SharedPreferences;

import org.renbenex.medtracker.MTApp;
import org.renbenex.medtracker.dao.MTQuery;
import org.renbenex.medtracker.model.MTUnits;

public class MTPreferenceUtil {

	private static SharedPreferences prefs() {
		return MTApp.getContext().getSharedPreferences("mt_preferences", Context.MODE_PRIVATE);
	}

	public static long getUsageCount() {
		return prefs().getLong("usage_count", 0);
	}

	public static void setUsageCount(long count) {
		prefs().edit().putLong("usage_count", count).apply();
	}

	public static void markFirstRunTracked(boolean tracked) {
		setBooleanForKey(tracked, "first_run_tracked");
	}

	public static boolean isSetupDone() {
		return getBooleanForKey("setup_done", false);
	}

	public static void setSetupDone(boolean done) {
		setBooleanForKey(done, "setup_done");
	}

	public static boolean isAddDeviceAlertDisplayed() {
		return getBooleanForKey("add_device_alert_displayed", false);
	}

	public static void setAddDeviceAlertDisplayed() {
		setBooleanForKey(true, "add_device_alert_displayed");
	}

	public static boolean isStepSensorEverEnabled() {
		return getBooleanForKey("step_sensor_ever_enabled", false);
	}

	public static void setStepCounterEnable(boolean enable) {
		setBooleanForKey(enable, "step_counter_enabled");
		if (enable) {
			setBooleanForKey(true, "step_sensor_ever_enabled");
		}
	}

	public static boolean isMotionProcessorFirstRun() {
		return getBooleanForKey("motion_processor_first_run", true);
	}

	public static void setMotionProcessorFirstRun() {
		setBooleanForKey(false, "motion_processor_first_run");
	}

	public static MTUnits.Weight getWeightUnits() {
		return MTUnits.Weight.valueOf(prefs().getString("units_weight", MTUnits.Weight.LB.name()));
	}

	public static void setWeightUnits(MTUnits.Weight units) {
		prefs().edit().putString("units_weight", units.name()).apply();
	}

	public static String getHeightUnits() {
		return prefs().getString("units_height", "in");
	}

	public static void setHeightUnits(String units) {
		prefs().edit().putString("units_height", units).apply();
	}

	public static String getWaterUnits() {
		return prefs().getString("units_water", "oz");
	}

	public static void setWaterUnits(String units) {
		prefs().edit().putString("units_water", units).apply();
	}

	public static String getDistanceUnits() {
		return prefs().getString("units_distance", "mi");
	}

	public static void setDistanceUnits(String units) {
		prefs().edit().putString("units_distance", units).apply();
	}

	/**
	 * Heights are in inches: 69 for men, 64 for women, 66 when the gender is unknown.
	 */
	public static float getDefaultHeight(MTQuery.Gender gender) {
		if (gender == MTQuery.Gender.MALE) {
			return 69f;
		}
		return gender == MTQuery.Gender.FEMALE ? 64f : 66f;
	}

	public static void setBooleanForKey(boolean value, String key) {
		prefs().edit().putBoolean(key, value).apply();
	}

	public static boolean getBooleanForKey(String key, boolean defaultValue) {
		return prefs().getBoolean(key, defaultValue);
	}
}
