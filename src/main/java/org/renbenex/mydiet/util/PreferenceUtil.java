/*
 * Stores and reads the app's settings, counters, profile values and goals as key/value pairs in
 * the private "mh_preferences" SharedPreferences file, using static getters and setters that each
 * open that file afresh through MTApp.getContext(). Every write goes through Editor.apply(), so
 * the next read in the process sees the new value at once while the disk write finishes in the
 * background. The setters for gender, birthday, target and reference date, height, weight, desired
 * weight, activity level, goal and BMR also stamp a matching lut_* key with the current time in
 * milliseconds; its getter returns -1 until the first stamp. Paired unit values (inches/cm, lb/kg)
 * are converted and stored together, and getPreferencesJSON gathers most values into one
 * JSONObject snapshot.
 */
package org.renbenex.mydiet.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;
import org.renbenex.medtracker.MTApp;
import org.renbenex.medtracker.util.MTPreferenceUtil;
import org.renbenex.medtracker.util.MTValues;
import org.renbenex.mydiet.C;

/**
 * Holds no instance state: every value lives in the preferences file, so the class behaves the
 * same whichever caller or screen invokes it.
 */
public class PreferenceUtil implements C.preferenceData {

	/**
	 * Keys for the add-foods, migration and survey flags. Every other key is written inline as a
	 * string literal, so renaming one means changing the literal in its getter, its setter and
	 * getPreferencesJSON together.
	 */
	private static final String ADD_FOODS_COUNT = "ADD_FOODS_COUNT";
	private static final String ADD_FOODS_MODE = "ADD_FOODS_MODE";
	private static final String ADD_FOODS_TUTORIAL = "ADD_FOODS_TUTORIAL";
	private static final String PREFERENCES_MIGRATION = "PREFERENCES_MIGRATION";
	private static final String SUGAR_SENSE_SURVEY = "sugar_sense_survey";
	private static final String SURVEY_HAS_DIABETE = "survey_has_diabete";

	public static void setSugarSenseDisplayed() {
		// getSharedPreferences returns the same cached instance for a given name within the
		// process, so reopening "mh_preferences" in every method costs little and all methods
		// share one in-memory view.
		SharedPreferences sp = MTApp.getContext().getSharedPreferences("mh_preferences", Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		editor.putBoolean(SUGAR_SENSE_SURVEY, true);
		editor.apply();
	}
	
	/**
	 * Returns false until setSugarSenseDisplayed has run once; nothing in this class sets it back
	 * to false.
	 */
	public static boolean isSugarSenseDisplayed() {
		SharedPreferences sp = MTApp.getContext().getSharedPreferences("mh_preferences", Context.MODE_PRIVATE);
		return sp.getBoolean(SUGAR_SENSE_SURVEY, false);
	}
	
	public static void setSurveyHasDiabete(boolean hasDiabetes) {
		SharedPreferences sp = MTApp.getContext().getSharedPreferences("mh_preferences", Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		editor.putBoolean(SURVEY_HAS_DIABETE, hasDiabetes);
		editor.apply();
	}
	
	/**
	 * Returns false both when the stored answer is false and when no answer was ever stored, so
	 * callers can't tell those two cases apart from this value.
	 */
	public static boolean isSurveyHasDiabete() {
		SharedPreferences sp = MTApp.getContext().getSharedPreferences("mh_preferences", Context.MODE_PRIVATE);
		return sp.getBoolean(SURVEY_HAS_DIABETE, false);
	}

	/**
	 * Returns false when the key is absent and true only after setPreferencesMigration(true).
	 */
	public static boolean preferencesMigration() {
		SharedPreferences sp = MTApp.getContext().getSharedPreferences("mh_preferences", Context.MODE_PRIVATE);
		return sp.getBoolean(PREFERENCES_MIGRATION, false);
	}

	public static void setPreferencesMigration(boolean flag) {
		SharedPreferences sp = MTApp.getContext().getSharedPreferences("mh_preferences", Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		editor.putBoolean(PREFERENCES_MIGRATION, flag);
		editor.apply();
	}

	public static boolean getAddFoodsMode() {
		SharedPreferences sp = MTApp.getContext()
				.getSharedPreferences("mh_preferences", Context.MODE_PRIVATE);
		// Defaults to true, so a fresh install behaves as if setAddFoodsMode(true) had already
		// been called.
		return sp.getBoolean(ADD_FOODS_MODE, true);
	}

	public static void setAddFoodsMode(boolean all_foods) {
		SharedPreferences sp = MTApp.getContext()
				.getSharedPreferences("mh_preferences", Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		editor.putBoolean(ADD_FOODS_MODE, all_foods);
		editor.apply();
	}

	public static boolean getAddFoodsTutorialShown() {
		SharedPreferences sp = MTApp.getContext()
				.getSharedPreferences("mh_preferences", Context.MODE_PRIVATE);
		// Defaults to false, so the tutorial counts as not shown until it is explicitly set to
		// true.
		return sp.getBoolean(ADD_FOODS_TUTORIAL, false);
	}

	public static void setAddFoodsTutorialShown(boolean add_foods_tutorial) {
		SharedPreferences sp = MTApp.getContext()
				.getSharedPreferences("mh_preferences", Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		editor.putBoolean(ADD_FOODS_TUTORIAL, add_foods_tutorial);
		editor.apply();
	}

	public static int getAddFoodsCount() {
		SharedPreferences sp = MTApp.getContext()
				.getSharedPreferences("mh_preferences", Context.MODE_PRIVATE);
		return sp.getInt(ADD_FOODS_COUNT, 0);
	}

	public static void incrementAddFoodsCount() {
		// Reads through getAddFoodsCount and then writes count + 1. An absent key reads as 0, so
		// the first call stores 1, and because apply() updates memory immediately, consecutive
		// calls on one thread each build on the previous value.
		int existingCount = getAddFoodsCount();
		SharedPreferences sp = MTApp.getContext()
				.getSharedPreferences("mh_preferences", Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		editor.putInt(ADD_FOODS_COUNT, ++existingCount);
		editor.apply();
	}

	@Deprecated
	public static long getConfigsLastSyncTime() {
		SharedPreferences sp = MTApp.getContext().getSharedPreferences("mh_preferences", Context.MODE_PRIVATE);
		// Returns -1 when no sync time has ever been stored.
		return sp.getLong("configs_last_sync_time", -1);
	}

	@Deprecated
	public static void setConfigsLastSyncTime(long lastSyncTime) {
		SharedPreferences sp = MTApp.getContext().getSharedPreferences("mh_preferences", Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		editor.putLong("configs_last_sync_time", lastSyncTime);
		editor.apply();
	}

	@Deprecated
	public static void markFirstRunTracked(boolean isTracked) {
		SharedPreferences sp = MTApp.getContext()
				.getSharedPreferences("mh_preferences", Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		editor.putBoolean("first_use", isTracked);
		editor.apply();
	}

	@Deprecated
	public static boolean isFirstRunTracked() {
		SharedPreferences sp = MTApp.getContext()
				.getSharedPreferences("mh_preferences", Context.MODE_PRIVATE);
		// Returns false until markFirstRunTracked(true) has been called.
		return sp.getBoolean("first_use", false);
	}

	@Deprecated
	public static void saveUUID(String uuid) {
		SharedPreferences sp = MTApp.getContext()
				.getSharedPreferences("mh_preferences", Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		editor.putString("generated_uuid", uuid);
		editor.apply();
	}

	@Deprecated
	public static String getSavedUUID() {
		SharedPreferences sp = MTApp.getContext()
				.getSharedPreferences("mh_preferences", Context.MODE_PRIVATE);
		String uuid = sp.getString("generated_uuid", null);
		// Creates the identifier lazily. A missing, empty or whitespace-only value is replaced by
		// a random UUID that is saved before it is returned, so later calls return the same
		// string. As a result, any call to this getter can write to the file.
		if (uuid == null || uuid.trim().length() == 0) {
			uuid = UUID.randomUUID().toString();
			saveUUID(uuid);
		}
		return uuid;
	}

	/** Increments the usage count */
	@Deprecated
	public static void incrementUsageCount() {
		SharedPreferences sp = MTApp.getContext()
				.getSharedPreferences("mh_preferences", Context.MODE_PRIVATE);
		// Read-modify-write on a long. An absent key starts from 0, so the first call stores 1.
		long usageCount = sp.getLong("usage_count", 0);
		Editor editor = sp.edit();
		editor.putLong("usage_count", ++usageCount);
		editor.apply();
	}

	/**
	 * Gets the usage count for the app
	 */
	@Deprecated
	public static long getUsageCount() {
		SharedPreferences sp = MTApp.getContext().getSharedPreferences("mh_preferences", Context.MODE_PRIVATE);
		// Returns 0 when incrementUsageCount has never run.
		return sp.getLong("usage_count", 0);
	}

	/**
	 * Get data migration state for hapi service
	 */
	public static boolean getMigrationDone() {
		SharedPreferences sp = MTApp.getContext().getSharedPreferences("mh_preferences", Context.MODE_PRIVATE);
		// Defaults to false. setMigrationDone only ever writes true, so once the flag is set it
		// stays set.
		return sp.getBoolean("migration_hapi", false);
	}

	/**
	 * Set data migration state for hapi service
	 */
	public static void setMigrationDone() {
		SharedPreferences sp = MTApp.getContext().getSharedPreferences("mh_preferences", Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		editor.putBoolean("migration_hapi", true);
		editor.apply();
	}

	/** Increments the data save count */
	public static void incrementDataSaveCount() {
		SharedPreferences sp = MTApp.getContext()
				.getSharedPreferences("mh_preferences", Context.MODE_PRIVATE);
		// Uses the same counting scheme as incrementUsageCount but under its own key, so the two
		// counters advance independently.
		long usageCount = sp.getLong("data_save_count", 0);
		Editor editor = sp.edit();
		editor.putLong("data_save_count", ++usageCount);
		editor.apply();
	}

	/** Gets the data save count */
	public static long getDataSaveCount() {
		SharedPreferences sp = MTApp.getContext().getSharedPreferences("mh_preferences", Context.MODE_PRIVATE);
		return sp.getLong("data_save_count", 0);
	}

	/** Sets whether user should be prompted to rate this app */
	public static void setPromptToRate(boolean isPromptEnabled) {
		SharedPreferences sp = MTApp.getContext().getSharedPreferences("mh_preferences", Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		editor.putBoolean("prompt_to_rate", isPromptEnabled);
		editor.apply();
	}

	/** Gets whether user should be prompted to rate this app */
	public static boolean isPromptToRate() {
		SharedPreferences sp = MTApp.getContext().getSharedPreferences("mh_preferences", Context.MODE_PRIVATE);
		// Defaults to true, so the rating prompt stays enabled until setPromptToRate(false) is
		// called.
		return sp.getBoolean("prompt_to_rate", true);
	}

	/** Sets whether the goal reached prompt is allowed */
	public static void setGoalPromptAllowed(boolean isGoalReached) {
		// This pair stores its value through MTPreferenceUtil under "prompt_goal_reached" instead
		// of opening mh_preferences directly. setDesiredWeightInLb turns it back on every time a
		// desired weight is saved.
		MTPreferenceUtil.setBooleanForKey(isGoalReached, "prompt_goal_reached");
	}

	/** Gets whether the goal reached prompt is allowed */
	public static boolean getGoalPromptAllowed() {
		// Returns false when the key has never been written.
		return MTPreferenceUtil.getBooleanForKey("prompt_goal_reached", false);
	}

	/** Sets last app rating prompt time in milliseconds */
	public static void setLastPromptToRateTime(long time) {
		SharedPreferences sp = MTApp.getContext().getSharedPreferences("mh_preferences", Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		editor.putLong("last_prompt_to_rate_at", time);
		editor.apply();
	}

	/** Gets the last app rating prompt time in milliseconds */
	public static long getLastPromptToRateTime() {
		SharedPreferences sp = MTApp.getContext().getSharedPreferences("mh_preferences", Context.MODE_PRIVATE);
		// -1 means no rating prompt time has been recorded, so any elapsed-time calculation
		// against the current time has to handle that value first.
		return sp.getLong("last_prompt_to_rate_at", -1);
	}

	/** whether version changes are displayed for current version */
	public static boolean areVersionChangesDisplayed() {
		SharedPreferences sp = MTApp.getContext()
				.getSharedPreferences("mh_preferences", Context.MODE_PRIVATE);
		String lastVersion = sp.getString("last_display_version_changes", null);
		// True only when the stored version name equals the running version name, ignoring case. A
		// null value (never shown) or an older stored name gives false, so after an update the
		// changes count as not shown until setVersionChangesDisplayed records the new name.
		return (lastVersion != null && lastVersion.equalsIgnoreCase(MTValues.getVersionName()));
	}

	/** sets version changes were displayed */
	public static void setVersionChangesDisplayed() {
		SharedPreferences sp = MTApp.getContext()
				.getSharedPreferences("mh_preferences", Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		// Saves the current version name, which is exactly what areVersionChangesDisplayed
		// compares against later.
		editor.putString("last_display_version_changes", MTValues.getVersionName());
		editor.apply();
	}

	public static void setIsUpdateGoalsPromptRequired(boolean isUpdateGoalsPromptRequired) {
		SharedPreferences sp = MTApp.getContext()
				.getSharedPreferences("mh_preferences", Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		editor.putBoolean("is_update_goals_required", isUpdateGoalsPromptRequired);
		editor.apply();
	}

	public static boolean getIsUpdateGoalsPromptRequired() {
		SharedPreferences sp = MTApp.getContext().getSharedPreferences("mh_preferences", Context.MODE_PRIVATE);
		// Defaults to true, so the update-goals prompt is required until it is set to false.
		return sp.getBoolean("is_update_goals_required", true);
	}

	public static boolean isSetupDone() {
		SharedPreferences sp = MTApp.getContext()
				.getSharedPreferences("mh_preferences", Context.MODE_PRIVATE);
		// Returns false until setSetupDone(true) has been called.
		return sp.getBoolean("setup_done", false);
	}

	public static void setSetupDone(boolean setupDone) {
		SharedPreferences sp = MTApp.getContext()
				.getSharedPreferences("mh_preferences", Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		editor.putBoolean("setup_done", setupDone);
		editor.apply();
	}

	@Deprecated
	public static String getGender() {
		SharedPreferences sp = MTApp.getContext()
				.getSharedPreferences("mh_preferences", Context.MODE_PRIVATE);
		// Returns null when no gender has been stored.
		return sp.getString("user_gender", null);
	}

	@Deprecated
	public static void setGenderAsMale() {
		// getGender returns exactly the literal strings "Male" and "Female" written by these two
		// helpers, including their capitalisation.
		setGender("Male");
	}

	@Deprecated
	public static void setGenderAsFemale() {
		setGender("Female");
	}

	@Deprecated
	public static void setGender(String gender) {
		SharedPreferences sp = MTApp.getContext()
				.getSharedPreferences("mh_preferences", Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		editor.putString("user_gender", gender);
		editor.apply();
		// The timestamp is written after the gender's own apply(), so lut_gender changes on every
		// call, even when the same gender is written again.
		setGenderUpdatedTime();
	}

	@Deprecated
	public static long getGenderUpdatedTime() {
		SharedPreferences sp = MTApp.getContext()
				.getSharedPreferences("mh_preferences", Context.MODE_PRIVATE);
		return sp.getLong("lut_gender", -1);
	}

	@Deprecated
	public static void setGenderUpdatedTime() {
		// Wall-clock milliseconds since the epoch. getGenderUpdatedTime returns -1 until this has
		// run once.
		long time = (new Date()).getTime();
		SharedPreferences sp = MTApp.getContext()
				.getSharedPreferences("mh_preferences", Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		editor.putLong("lut_gender", time);
		editor.apply();
	}

	@Deprecated
	public static void setDateOfBirth(int year, int month, int day) {
		SharedPreferences sp = MTApp.getContext()
				.getSharedPreferences("mh_preferences", Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		// All three parts go through one editor and one apply(), so a read never sees a mix of old
		// and new parts. The month is stored as given, and getDateOfBirth passes it straight to
		// GregorianCalendar, which counts months from 0.
		editor.putInt("dob_year", year);
		editor.putInt("dob_month", month);
		editor.putInt("dob_day", day);
		editor.apply();
		// Stamps lut_birthday only after the date parts have been applied.
		setBirthdayUpdatedTime();
	}

	@Deprecated
	public static long getBirthdayUpdatedTime() {
		SharedPreferences sp = MTApp.getContext()
				.getSharedPreferences("mh_preferences", Context.MODE_PRIVATE);
		return sp.getLong("lut_birthday", -1);
	}

	@Deprecated
	public static void setBirthdayUpdatedTime() {
		long time = (new Date()).getTime();
		SharedPreferences sp = MTApp.getContext()
				.getSharedPreferences("mh_preferences", Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		editor.putLong("lut_birthday", time);
		editor.apply();
	}

	@Deprecated
	public static int getDateOfBirthYear() {
		SharedPreferences sp = MTApp.getContext()
				.getSharedPreferences("mh_preferences", Context.MODE_PRIVATE);
		// The single-field getters default to 1977, 1 and 1 when nothing is stored. getDateOfBirth
		// uses 0 for each part instead, so the two ways of reading can disagree on an empty store.
		return sp.getInt("dob_year", 1977);
	}

	@Deprecated
	public static int getDateOfBirthMonth() {
		SharedPreferences sp = MTApp.getContext()
				.getSharedPreferences("mh_preferences", Context.MODE_PRIVATE);
		return sp.getInt("dob_month", 1);
	}

	@Deprecated
	public static int getDateOfBirthDay() {
		SharedPreferences sp = MTApp.getContext()
				.getSharedPreferences("mh_preferences", Context.MODE_PRIVATE);
		return sp.getInt("dob_day", 1);
	}

	@Deprecated
	public static Calendar getDateOfBirth() {
		SharedPreferences sp = MTApp.getContext()
				.getSharedPreferences("mh_preferences", Context.MODE_PRIVATE);
		// With nothing stored, all three parts are 0. GregorianCalendar is lenient by default, so
		// it normalises such values instead of throwing; for example, day 0 rolls back to the last
		// day of the previous month. The method always returns a new calendar, never null.
		int year = sp.getInt("dob_year", 0);
		int month = sp.getInt("dob_month", 0);
		int day = sp.getInt("dob_day", 0);
		return (new GregorianCalendar(year, month, day));
	}

	@Deprecated
	@SuppressLint("SimpleDateFormat")
	public static String getDateOfBirthString(String format) {
		// SimpleDateFormat uses the device's default locale and time zone and throws
		// IllegalArgumentException for an invalid pattern. getPreferencesJSON passes "yyyy-MM-dd".
		SimpleDateFormat sdf = new SimpleDateFormat(format);
		Calendar dobCal = getDateOfBirth();
		String dob = null;
		if (dobCal != null) {
			dob = sdf.format(dobCal.getTime());
		}
		return dob;
	}

	@Deprecated
	public static void setTargetDate(int year, int month, int day) {
		SharedPreferences sp = MTApp.getContext().getSharedPreferences("mh_preferences", Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		// All three parts are written in one apply(). The month must be zero-based for
		// getTargetDate to rebuild the right date, and lut_goals is stamped afterwards.
		editor.putInt("target_date_year", year);
		editor.putInt("target_date_month", month);
		editor.putInt("target_date_day", day);
		editor.apply();
		setGoalsUpdatedTime();
	}

	@Deprecated
	public static void setReferenceDate(Calendar calendar) {
		SharedPreferences sp = MTApp.getContext().getSharedPreferences("mh_preferences", Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		// Only the instant in milliseconds is kept, so the calendar's own time zone is dropped.
		// getReferenceDate rebuilds the calendar in the device's default zone.
		editor.putLong("reference_date", calendar.getTimeInMillis());
		editor.apply();
		setGoalsUpdatedTime();
	}

	@Deprecated
	public static long getGoalsUpdatedTime() {
		SharedPreferences sp = MTApp.getContext()
				.getSharedPreferences("mh_preferences", Context.MODE_PRIVATE);
		return sp.getLong("lut_goals", -1);
	}

	@Deprecated
	public static void setGoalsUpdatedTime() {
		long time = (new Date()).getTime();
		SharedPreferences sp = MTApp.getContext().getSharedPreferences("mh_preferences", Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		editor.putLong("lut_goals", time);
		editor.apply();
	}

	@Deprecated
	public static int getTargetDateYear() {
		SharedPreferences sp = MTApp.getContext().getSharedPreferences("mh_preferences", Context.MODE_PRIVATE);
		return sp.getInt("target_date_year", -1);
	}

	@Deprecated
	public static int getTargetDateMonth() {
		SharedPreferences sp = MTApp.getContext().getSharedPreferences("mh_preferences", Context.MODE_PRIVATE);
		return sp.getInt("target_date_month", -1);
	}

	@Deprecated
	public static int getTargetDateDay() {
		SharedPreferences sp = MTApp.getContext().getSharedPreferences("mh_preferences", Context.MODE_PRIVATE);
		return sp.getInt("target_date_day", -1);
	}

	@Deprecated
	public static Calendar getTargetDate() {
		SharedPreferences sp = MTApp.getContext().getSharedPreferences("mh_preferences", Context.MODE_PRIVATE);
		int year = sp.getInt("target_date_year", -1);
		int month = sp.getInt("target_date_month", -1);
		int day = sp.getInt("target_date_day", -1);

		Calendar calendar;
		// Each part must be 0 or more to count as stored. If any part is still at its -1 default,
		// the method falls back to the computed default for the whole date.
		if (year > -1 && month > -1 && day > -1)
			calendar = new GregorianCalendar(year, month, day);
		else {
			// Default to two months from now.
			calendar = DateUtil.getTodayMidnightInLocal();
			// Calendar.add clamps the day to the length of the resulting month, so the 31st
			// becomes the 30th when the month two ahead has 30 days. The default is recomputed on
			// every call, so an unset target date moves forward with today.
			calendar.add(Calendar.MONTH, 2);
		}
		return calendar;
	}

	@Deprecated
	public static Calendar getReferenceDate() {
		Calendar calendar;
		// The "reference_date" key written by setReferenceDate; -1 means it has never been set.
		long referenceDate = MTApp.getContext().getSharedPreferences("mh_preferences", Context.MODE_PRIVATE).getLong("reference_date", -1);
		if (referenceDate != -1) {
			// Calendar.getInstance uses the default time zone and locale; only the instant comes
			// from storage.
			calendar = Calendar.getInstance();
			calendar.setTimeInMillis(referenceDate);
		} else {
			// Default to today's midnight.
			calendar = DateUtil.getTodayMidnightInLocal();
		}
		return calendar;
	}

	@Deprecated
	public static String getWeightUnits() {
		SharedPreferences sp = MTApp.getContext().getSharedPreferences("mh_preferences", Context.MODE_PRIVATE);
		// The unit strings for weight, height, distance and water all default to null when never
		// chosen, and none of their setters stamps a lut_* time.
		return sp.getString("units_weight", null);
	}

	@Deprecated
	public static void setWeightUnits(String units) {
		SharedPreferences sp = MTApp.getContext().getSharedPreferences("mh_preferences", Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		editor.putString("units_weight", units);
		editor.apply();
	}

	@Deprecated
	public static String getHeightUnits() {
		SharedPreferences sp = MTApp.getContext()
				.getSharedPreferences("mh_preferences", Context.MODE_PRIVATE);
		return sp.getString("units_height", null);
	}

	@Deprecated
	public static void setHeightUnits(String units) {
		SharedPreferences sp = MTApp.getContext()
				.getSharedPreferences("mh_preferences", Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		editor.putString("units_height", units);
		editor.apply();
	}

	@Deprecated
	public static String getDistanceUnits() {
		SharedPreferences sp = MTApp.getContext().getSharedPreferences("mh_preferences", Context.MODE_PRIVATE);
		return sp.getString("units_distance", null);
	}

	@Deprecated
	public static void setDistanceUnits(String units) {
		SharedPreferences sp = MTApp.getContext().getSharedPreferences("mh_preferences", Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		editor.putString("units_distance", units);
		editor.apply();
	}

	@Deprecated
	public static String getWaterUnits() {
		SharedPreferences sp = MTApp.getContext().getSharedPreferences("mh_preferences", Context.MODE_PRIVATE);
		return sp.getString("units_water", null);
	}

	@Deprecated
	public static void setWaterUnits(String units) {
		SharedPreferences sp = MTApp.getContext().getSharedPreferences("mh_preferences", Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		editor.putString("units_water", units);
		editor.apply();
	}

	/**
	 * Set height in inches and convert it to metric
	 */
	@Deprecated
	public static void setHeightInInches(float inches) {
		SharedPreferences sp = MTApp.getContext().getSharedPreferences("mh_preferences", Context.MODE_PRIVATE);

		// A fixed English locale with '.' forced as the separator makes format and parse agree on
		// the decimal mark whatever the device locale, so the round trip below can't misread a
		// comma.
		DecimalFormatSymbols symbols = new DecimalFormatSymbols(new Locale("en", "en"));
		symbols.setDecimalSeparator('.');
		DecimalFormat df = new DecimalFormat("#.##", symbols);

		Editor editor = sp.edit();
		editor.putFloat("height_in_inches", inches);

		// 2.54 cm per inch; for example, 70 in gives 177.8 cm and 65.5 in gives 166.37 cm.
		float heightInCm = (inches * 2.54f);
		try {
			// Formatting with "#.##" and parsing back rounds to at most two decimals using
			// DecimalFormat's default HALF_EVEN mode. Only height_in_cm is rounded;
			// height_in_inches keeps the raw input. If parsing fails, the cm value falls back to
			// its integer part.
			heightInCm = df.parse(df.format(heightInCm)).floatValue();
		} catch (ParseException e) {
			e.printStackTrace();
			heightInCm = (int) heightInCm;
		}
		editor.putFloat("height_in_cm", heightInCm);
		editor.apply();
		setHeightUpdatedTime();
	}

	/**
	 * Set height in cms and convert it to inches
	 */
	@Deprecated
	public static void setHeightInCm(float cms) {
		SharedPreferences sp = MTApp.getContext().getSharedPreferences("mh_preferences", Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		editor.putFloat("height_in_cm", cms);

		// 0.393700787 is 1/2.54. Unlike setHeightInInches, neither value is rounded here, so 180
		// cm stores about 70.866 inches.
		float heightInInches = (cms * 0.393700787f);
		editor.putFloat("height_in_inches", heightInInches);
		editor.apply();
		setHeightUpdatedTime();
	}

	@Deprecated
	public static long getHeightUpdatedTime() {
		SharedPreferences sp = MTApp.getContext()
				.getSharedPreferences("mh_preferences", Context.MODE_PRIVATE);
		return sp.getLong("lut_height", -1);
	}

	@Deprecated
	public static void setHeightUpdatedTime() {
		long time = (new Date()).getTime();
		SharedPreferences sp = MTApp.getContext().getSharedPreferences("mh_preferences", Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		editor.putLong("lut_height", time);
		editor.apply();
	}

	/**
	 * Gets the stored height in inches
	 */
	@Deprecated
	public static float getHeightInInches() {
		SharedPreferences sp = MTApp.getContext().getSharedPreferences("mh_preferences", Context.MODE_PRIVATE);
		float height = sp.getFloat("height_in_inches", 0.0f);
		return height;
	}

	/**
	 * Gets the stored height in cm
	 */
	@Deprecated
	public static float getHeightInCm() {
		SharedPreferences sp = MTApp.getContext().getSharedPreferences("mh_preferences", Context.MODE_PRIVATE);
		float height = sp.getFloat("height_in_cm", 0.0f);
		return height;
	}

	/**
	 * Gets the stored height in human-readable form
	 */
	@Deprecated
	public static String getHeightString(int unitType) {
		String dispHeight = "";
		// unitType 1 selects feet and inches. Any other value, including the 2 that
		// getPreferencesJSON passes, selects centimetres.
		if (unitType == 1) { // Inches
			float height = getHeightInInches();
			if (height > 0) {
				// Splits the stored inches into whole feet plus rounded leftover inches, and
				// carries a rounded 12 into the feet. For example, 71.8 in gives 5 ft and
				// round(11.8) = 12 in, shown as "6 ft, 0 in"; 70 in gives "5 ft, 10 in".
				int ft = (int) (height / 12f);
				int in = Math.round(height - (ft * 12));
				if (in == 12) {
					ft += 1;
					in = 0;
				}
				dispHeight = ft + " ft, " + in + " in";
			}
		} else {
			float height = getHeightInCm();
			if (height > 0) {
				// Uses float's own toString, so 177.8 shows as "177.8 cm". In either branch, a
				// stored height of 0 or less returns the empty string.
				dispHeight = height + " cm";
			}
		}
		return dispHeight;
	}

	/**
	 * Set weight in lbs and convert it to kg
	 */
	@Deprecated
	public static void setWeightInLb(float lb) {
		SharedPreferences sp = MTApp.getContext().getSharedPreferences("mh_preferences", Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		editor.putFloat("weight_in_lb", lb);
		// 0.45359236 kg per lb. Both values are stored unrounded, so 150 lb stores about 68.0389
		// kg; rounding happens only in the getters.
		float kgs = (lb * 0.45359236f);
		editor.putFloat("weight_in_kg", kgs);
		editor.apply();
		setWeightUpdatedTime();
	}

	/**
	 * Set weight in kg and convert it to lb
	 */
	@Deprecated
	public static void setWeightInKG(float kgs) {
		SharedPreferences sp = MTApp.getContext().getSharedPreferences("mh_preferences", Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		editor.putFloat("weight_in_kg", kgs);
		// 2.2046225 lb per kg, so 70 kg stores about 154.3236 lb.
		float lbs = (kgs * 2.2046225f);
		editor.putFloat("weight_in_lb", lbs);
		editor.apply();
		setWeightUpdatedTime();
	}

	@Deprecated
	public static long getWeightUpdatedTime() {
		SharedPreferences sp = MTApp.getContext()
				.getSharedPreferences("mh_preferences", Context.MODE_PRIVATE);
		return sp.getLong("lut_weight", -1);
	}

	@Deprecated
	public static void setWeightUpdatedTime() {
		long time = (new Date()).getTime();
		SharedPreferences sp = MTApp.getContext().getSharedPreferences("mh_preferences", Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		editor.putLong("lut_weight", time);
		editor.apply();
	}

	@Deprecated
	public static float getWeightInLb() {
		SharedPreferences sp = MTApp.getContext().getSharedPreferences("mh_preferences", Context.MODE_PRIVATE);

		DecimalFormatSymbols symbols = new DecimalFormatSymbols(new Locale("en", "en"));
		symbols.setDecimalSeparator('.');
		DecimalFormat df = new DecimalFormat("#.##", symbols);

		float weight = sp.getFloat("weight_in_lb", 0.0f);
		if (("" + weight).trim().equals(".")) {
			weight = 0;
		}
		try {
			// Rounds the stored value to at most two decimals, so a stored 68.038854 kg reads back
			// as 68.04. If parsing fails, the value is truncated to its integer part instead.
			weight = df.parse(df.format(weight)).floatValue();
		} catch (ParseException e) {
			e.printStackTrace();
			weight = (int) weight;
		}
		return weight;
	}

	@Deprecated
	public static float getWeightInKG() {
		SharedPreferences sp = MTApp.getContext().getSharedPreferences("mh_preferences", Context.MODE_PRIVATE);

		DecimalFormatSymbols symbols = new DecimalFormatSymbols(new Locale("en", "en"));
		symbols.setDecimalSeparator('.');
		DecimalFormat df = new DecimalFormat("#.##", symbols);

		float weight = sp.getFloat("weight_in_kg", 0.0f);
		if (("" + weight).trim().equals(".")) {
			weight = 0;
		}
		try {
			// Uses the same two-decimal rounding and the same integer fallback as getWeightInLb,
			// applied to the kg key.
			weight = df.parse(df.format(weight)).floatValue();
		} catch (ParseException e) {
			e.printStackTrace();
			weight = (int) weight;
		}
		return weight;
	}

	/**
	 * Set desired weight in lb and store it in kg too
	 */
	@Deprecated
	public static void setDesiredWeightInLb(float desiredWeightInLb) {
		// The lb figure is the source value and kg is derived from it; both go out in one apply().
		// After that, lut_goals is stamped and the goal-reached prompt is re-enabled.
		float desiredWeightInKg = (desiredWeightInLb * 0.45359236f);
		SharedPreferences sp = MTApp.getContext()
				.getSharedPreferences("mh_preferences", Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		editor.putFloat("desired_weight_in_kg", desiredWeightInKg);
		editor.putFloat("desired_weight_in_lb", desiredWeightInLb);
		editor.apply();
		setGoalsUpdatedTime();
		setGoalPromptAllowed(true);
	}

	@Deprecated
	public static void setDesiredWeightInKG(float desiredWeightInKg) {
		// Converts to lb and delegates, so a kg goal makes a kg→lb→kg round trip: 70 kg stores
		// about 154.3236 lb and about 70.0000 kg.
		float desiredWeightInLb = (desiredWeightInKg * 2.2046225f);
		setDesiredWeightInLb(desiredWeightInLb);
	}

	@Deprecated
	public static float getDesiredWeightInLb() {
		SharedPreferences sp = MTApp.getContext().getSharedPreferences("mh_preferences", Context.MODE_PRIVATE);

		DecimalFormatSymbols symbols = new DecimalFormatSymbols(new Locale("en", "en"));
		symbols.setDecimalSeparator('.');
		DecimalFormat df = new DecimalFormat("#.##", symbols);

		float weight = sp.getFloat("desired_weight_in_lb", 0.0f);
		if (("" + weight).trim().equals(".")) {
			weight = 0;
		}
		try {
			// Rounds to two decimals in the same way as getWeightInLb, so callers never see more
			// than two decimal places.
			weight = df.parse(df.format(weight)).floatValue();
		} catch (ParseException e) {
			e.printStackTrace();
			weight = (int) weight;
		}
		return weight;
	}

	@Deprecated
	public static float getDesiredWeightInKG() {
		// Computed from the rounded lb value rather than read from desired_weight_in_kg. A 70 kg
		// goal reads back as 154.32 lb, and 154.32 × 0.45359236 ≈ 69.998 kg.
		float desiredWeightInLb = getDesiredWeightInLb();
		return (desiredWeightInLb * 0.45359236f);
	}

	@Deprecated
	public static String getActivityLevel() {
		SharedPreferences sp = MTApp.getContext().getSharedPreferences("mh_preferences", Context.MODE_PRIVATE);
		return sp.getString("activity_level", null);
	}

	@Deprecated
	public static void setActivityLevel(String activityLevel) {
		SharedPreferences sp = MTApp.getContext()
				.getSharedPreferences("mh_preferences", Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		editor.putString("activity_level", activityLevel);
		editor.apply();
		// Stamps lut_activity_level after the level itself has been applied.
		setActivityLevelUpdatedTime();
	}

	@Deprecated
	public static long getActivityLevelUpdatedTime() {
		SharedPreferences sp = MTApp.getContext()
				.getSharedPreferences("mh_preferences", Context.MODE_PRIVATE);
		return sp.getLong("lut_activity_level", -1);
	}

	@Deprecated
	public static void setActivityLevelUpdatedTime() {
		long time = (new Date()).getTime();
		SharedPreferences sp = MTApp.getContext()
				.getSharedPreferences("mh_preferences", Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		editor.putLong("lut_activity_level", time);
		editor.apply();
	}

	@Deprecated
	public static String getGoal() {
		SharedPreferences sp = MTApp.getContext()
				.getSharedPreferences("mh_preferences", Context.MODE_PRIVATE);
		return sp.getString("weight_goal", null);
	}

	@Deprecated
	public static void setGoal(String goal) {
		SharedPreferences sp = MTApp.getContext()
				.getSharedPreferences("mh_preferences", Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		editor.putString("weight_goal", goal);
		editor.apply();
		// lut_goals is shared by setGoal, setTargetDate, setReferenceDate and the desired-weight
		// setters, so getGoalsUpdatedTime reflects whichever of them ran last.
		setGoalsUpdatedTime();
	}

	@Deprecated
	public static float getGoalWeightChangePerWeek() {
		SharedPreferences sp = MTApp.getContext()
				.getSharedPreferences("mh_preferences", Context.MODE_PRIVATE);
		// Defaults to 0.0. Its setter stamps no lut_* time, so changing it doesn't move lut_goals.
		return sp.getFloat("weight_change_per_week", 0.0f);
	}

	@Deprecated
	public static void setGoalWeightChangePerWeek(float change) {
		SharedPreferences sp = MTApp.getContext()
				.getSharedPreferences("mh_preferences", Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		editor.putFloat("weight_change_per_week", change);
		editor.apply();
	}

	public static float getGoalCalories() {
		SharedPreferences sp = MTApp.getContext()
				.getSharedPreferences("mh_preferences", Context.MODE_PRIVATE);
		// 0.0 means no calorie goal is stored, and setGoalCalories stamps no update time.
		return sp.getFloat("goal_calories", 0.0f);
	}

	public static void setGoalCalories(float calories) {
		SharedPreferences sp = MTApp.getContext()
				.getSharedPreferences("mh_preferences", Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		editor.putFloat("goal_calories", calories);
		editor.apply();
	}

	/**
	 * Set user entered BMR
	 */
	public static void setUserInputBMR(float bmr) {
		SharedPreferences sp = MTApp.getContext().getSharedPreferences("mh_preferences", Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		editor.putFloat("user_input_bmr", bmr);
		editor.apply();
		// Stamps lut_bmr, which getBMRUpdatedTime returns, or -1 before the first call.
		setBMRUpdatedTime();
	}

	/**
	 * Get user entered BMR
	 */
	public static float getUserInputBMR() {
		SharedPreferences sp = MTApp.getContext()
				.getSharedPreferences("mh_preferences", Context.MODE_PRIVATE);
		// 0.0 means the user has never entered a BMR.
		return sp.getFloat("user_input_bmr", 0.0f);
	}

	public static long getBMRUpdatedTime() {
		SharedPreferences sp = MTApp.getContext()
				.getSharedPreferences("mh_preferences", Context.MODE_PRIVATE);
		return sp.getLong("lut_bmr", -1);
	}

	public static void setBMRUpdatedTime() {
		long time = (new Date()).getTime();
		SharedPreferences sp = MTApp.getContext().getSharedPreferences("mh_preferences", Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		editor.putLong("lut_bmr", time);
		editor.apply();
	}

	public static int getNoActCount() {
		SharedPreferences sp = MTApp.getContext().getSharedPreferences("mh_preferences", Context.MODE_PRIVATE);
		int count = sp.getInt("notification_no_act_count", 0);
		return count;
	}

	public static void addNoActCount() {
		// Reads through getNoActCount and then writes count + 1 to the same key. resetNoActCount
		// writes 0 rather than removing the key, which reads the same as never set.
		int count = getNoActCount();
		count ++;
		SharedPreferences sp = MTApp.getContext()
				.getSharedPreferences("mh_preferences", Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		editor.putInt("notification_no_act_count", count);
		editor.apply();
	}

	public static void resetNoActCount() {
		SharedPreferences sp = MTApp.getContext()
				.getSharedPreferences("mh_preferences", Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		editor.putInt("notification_no_act_count", 0);
		editor.apply();
	}

	@SuppressWarnings("deprecation")
	@Deprecated
	public static JSONObject getPreferencesJSON() {
		// putOpt skips any entry whose value is null, so unset strings such as user_gender,
		// weight_goal or the units_* keys are left out rather than written as JSON null.
		JSONObject prefs = new JSONObject();
		// JSONObject rejects NaN and infinite numbers with a JSONException. The catch then returns
		// the object filled up to that point, so the entries after the failing one are missing.
		try {
			prefs.putOpt("configs_last_sync_time", getConfigsLastSyncTime());
			prefs.putOpt("first_use", isFirstRunTracked());
			// getSavedUUID creates and saves an identifier when none exists, so building this
			// snapshot can itself write to preferences.
			prefs.putOpt("generated_uuid", getSavedUUID());
			prefs.putOpt("usage_count", getUsageCount());
			prefs.putOpt("migration_hapi", getMigrationDone());
			prefs.putOpt("data_save_count", getDataSaveCount());
			prefs.putOpt("prompt_to_rate", isPromptToRate());
			prefs.putOpt("last_prompt_to_rate_at", getLastPromptToRateTime());
			// This entry is computed, not a stored key; it depends on the running version name at
			// the moment the snapshot is built.
			prefs.putOpt("are_version_changes_displayed", areVersionChangesDisplayed());
			prefs.putOpt("is_update_goals_required", getIsUpdateGoalsPromptRequired());
			prefs.putOpt("user_gender", getGender());
			prefs.putOpt("lut_gender", getGenderUpdatedTime());
			prefs.putOpt("setup_done", isSetupDone());
			Calendar dob = getDateOfBirth();
			if (dob != null) {
				// Dates are written as Date.toString() in the default zone plus the zone's display
				// name, a text form meant for reading rather than parsing back.
				prefs.putOpt("date_of_birth", ((dob.getTime()).toString() + " TimeZone: " + dob.getTimeZone().getDisplayName()));
			} else {
				prefs.putOpt("dob", "null");
			}
			prefs.putOpt("lut_birthday", getBirthdayUpdatedTime());
			prefs.putOpt("dob_year", getDateOfBirthYear());
			prefs.putOpt("dob_month", getDateOfBirthMonth());
			prefs.putOpt("dob_day", getDateOfBirthDay());
			prefs.putOpt("date_of_birth_string", getDateOfBirthString("yyyy-MM-dd"));
			Calendar tgtDate = getTargetDate();
			if (tgtDate != null) {
				prefs.putOpt("targetDate", ((tgtDate.getTime()).toString() + " TimeZone: " + tgtDate.getTimeZone().getDisplayName()));
			} else {
				prefs.putOpt("targetDate", "null");
			}
			prefs.putOpt("lut_goals", getGoalsUpdatedTime());
			prefs.putOpt("target_date_year", getTargetDateYear());
			prefs.putOpt("target_date_month", getTargetDateMonth());
			prefs.putOpt("target_date_day", getTargetDateDay());
			prefs.putOpt("units_weight", getWeightUnits());
			prefs.putOpt("units_height", getHeightUnits());
			prefs.putOpt("units_distance", getDistanceUnits());
			prefs.putOpt("units_water", getWaterUnits());
			prefs.putOpt("height_in_inches", getHeightInInches());
			prefs.putOpt("height_in_cm", getHeightInCm());
			prefs.putOpt("lut_height", getHeightUpdatedTime());
			// Both height formats are included; 2 takes the centimetre branch of getHeightString.
			prefs.putOpt("get_height_string_inches", getHeightString(1));
			prefs.putOpt("get_height_string_non_inches", getHeightString(2));
			// Weight entries use the getter method names as keys and carry the getters' rounded or
			// derived values, not the raw stored floats.
			prefs.putOpt("getWeightInLb", getWeightInLb());
			prefs.putOpt("getWeightInKG", getWeightInKG());
			prefs.putOpt("lut_weight", getWeightUpdatedTime());
			prefs.putOpt("getDesiredWeightInLb", getDesiredWeightInLb());
			prefs.putOpt("getDesiredWeightInKG", getDesiredWeightInKG());
			prefs.putOpt("activity_level", getActivityLevel());
			prefs.putOpt("lut_activity_level", getActivityLevelUpdatedTime());
			prefs.putOpt("weight_goal", getGoal());
			prefs.putOpt("goal_calories", getGoalCalories());
			prefs.putOpt("weight_change_per_week", getGoalWeightChangePerWeek());
			prefs.putOpt("user_input_bmr", getUserInputBMR());
			prefs.putOpt("lut_bmr", getBMRUpdatedTime());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return prefs;
	}
}
