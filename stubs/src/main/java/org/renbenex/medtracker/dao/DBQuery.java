/*
 * Stand-in for the maker's framework: synchronous reads of the on-device health-data store
 * (MTHealthDataDBHelper), and the gender and weight goal of the profile. Records flagged deleted
 * are left out; lists come in date and time order.
 */
package org.renbenex.medtracker.dao;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.renbenex.medtracker.debug.MTDebug;
import org.renbenex.medtracker.hd.MTDeviceExerciseData;
import org.renbenex.medtracker.hd.MTExerciseData;
import org.renbenex.medtracker.hd.MTHealthData;
import org.renbenex.medtracker.model.MTWeightGoal;

public class DBQuery {

	private static final String ORDER = "day, time_of_day, _id";
	private static final String ORDER_LATEST_FIRST = "day DESC, time_of_day DESC, _id DESC";

	public interface DBHealthDataListener {
		void onHealthData(MTHealthData data);
	}

	/**
	 * The field's record on that day (the latest one if there are several), or null.
	 */
	public static MTHealthData query(String fieldName, Date day) {
		List<MTHealthData> list = MTHealthDataDBHelper.query("deleted=0 AND field_id=? AND day=?",
				new String[] {fieldName, day(day)}, ORDER_LATEST_FIRST, "1");
		return list.isEmpty() ? null : list.get(0);
	}

	/**
	 * The field's latest record on or before the day of upTo (any day when upTo is null), or null.
	 */
	public static MTHealthData queryLatest(String fieldName, Date upTo) {
		List<String> args = new ArrayList<>();
		args.add(fieldName);
		String selection = "deleted=0 AND field_id=?" + range(null, upTo, args);
		List<MTHealthData> list = MTHealthDataDBHelper.query(selection, args.toArray(new String[0]),
				ORDER_LATEST_FIRST, "1");
		return list.isEmpty() ? null : list.get(0);
	}

	public static MTHealthData getMostRecentWeight(Date upTo) {
		return queryLatest("Weight", upTo);
	}

	public static List<MTHealthData> queryAll(String fieldName, Date day) {
		return queryAll(Collections.singletonList(fieldName), day, day);
	}

	/**
	 * Records from the day of from to the day of to, both included; a null bound is open.
	 */
	public static List<MTHealthData> queryAll(String fieldName, Date from, Date to) {
		return queryAll(Collections.singletonList(fieldName), from, to);
	}

	public static List<MTHealthData> queryAll(List<String> fieldNames, Date day) {
		return queryAll(fieldNames, day, day);
	}

	public static List<MTHealthData> queryAll(List<String> fieldNames, Date from, Date to) {
		List<String> args = new ArrayList<>();
		String selection = "deleted=0" + fields(fieldNames, args) + range(from, to, args);
		return MTHealthDataDBHelper.query(selection, args.toArray(new String[0]), ORDER, null);
	}

	/**
	 * Records not yet synchronised with the server (deleted ones included), oldest first.
	 */
	public static List<MTHealthData> getDirtyData(int limit, List<String> fieldNames) {
		List<String> args = new ArrayList<>();
		String selection = "dirty=1" + fields(fieldNames, args);
		return MTHealthDataDBHelper.query(selection, args.toArray(new String[0]), "updated_at, _id",
				String.valueOf(limit));
	}

	/**
	 * The phone step counter's record of the day, or null.
	 */
	public static MTHealthData queryDeviceSteps(Date day) {
		return query("Total Steps", day);
	}

	/**
	 * Exercise records as exercise rows; device-synced rows become MTDeviceExerciseData.
	 */
	public static List<MTExerciseData> getExercisesFromHealthData(List<MTHealthData> healthData) {
		List<MTExerciseData> exercises = new ArrayList<>();
		if (healthData == null) {
			return exercises;
		}
		for (MTHealthData hd : healthData) {
			try {
				JSONObject json = hd.toJSONObject();
				MTExerciseData exercise = new MTExerciseData(json);
				if (MTDeviceExerciseData.DEVICEDATATYPEID.equals(exercise.getTypeId())) {
					exercise = new MTDeviceExerciseData(json);
				}
				exercises.add(exercise);
			} catch (JSONException e) {
				MTDebug.log("Exercise record not readable: " + e.getMessage());
			}
		}
		return exercises;
	}

	/**
	 * The stored goal, or null when none was ever set.
	 */
	public static MTWeightGoal getWeightGoal() {
		String json = MTHealthDataDBHelper.getProfileValue(MTWeightGoal.PROFILE_KEY);
		if (json == null) {
			return null;
		}
		try {
			return new MTWeightGoal(new JSONObject(json));
		} catch (JSONException e) {
			MTDebug.log("Weight goal not readable: " + e.getMessage());
			return null;
		}
	}

	/**
	 * Null when unset.
	 */
	public static MTQuery.Gender getGender() {
		String gender = MTHealthDataDBHelper.getProfileValue("gender");
		return gender == null ? null : MTQuery.Gender.valueOf(gender);
	}

	public static void setGender(MTQuery.Gender gender) {
		MTHealthDataDBHelper.setProfileValue("gender", gender == null ? null : gender.name());
	}

	/**
	 * Deletes every stored health record and the profile.
	 */
	public static void wipe() {
		MTHealthDataDBHelper.getDatabase().delete(MTHealthDataDBHelper.TABLE_HEALTH_DATA, null, null);
		MTHealthDataDBHelper.getDatabase().delete(MTHealthDataDBHelper.TABLE_PROFILE, null, null);
	}

	private static String day(Date date) {
		return String.valueOf(MTHealthDataDBHelper.getDayKey(date));
	}

	private static String fields(List<String> fieldNames, List<String> args) {
		if (fieldNames == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder(" AND field_id IN (");
		for (int i = 0; i < fieldNames.size(); i++) {
			sb.append(i == 0 ? "?" : ",?");
			args.add(fieldNames.get(i));
		}
		return sb.append(")").toString();
	}

	private static String range(Date from, Date to, List<String> args) {
		String selection = "";
		if (from != null) {
			selection += " AND day>=?";
			args.add(day(from));
		}
		if (to != null) {
			selection += " AND day<=?";
			args.add(day(to));
		}
		return selection;
	}
}
