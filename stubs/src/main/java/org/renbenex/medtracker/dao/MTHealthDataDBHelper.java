/*
 * Stand-in for the maker's framework: the on-device health-data store, the SQLite file
 * "mt_health_data.sqlite". Table health_data holds one row per record, its value kept as JSON
 * text (a number, a quoted string or an object); table profile holds single values (gender,
 * birth date, weight goal). Nothing syncs while signed out, so this store is the only copy.
 */
package org.renbenex.medtracker.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.renbenex.hapi.datadef.MHDataDefManager;
import org.renbenex.medtracker.MTApp;
import org.renbenex.medtracker.debug.MTDebug;
import org.renbenex.medtracker.hd.MTHealthData;

public class MTHealthDataDBHelper extends SQLiteOpenHelper {

	static final String TABLE_HEALTH_DATA = "health_data";
	static final String TABLE_PROFILE = "profile";
	private static final String[] COLUMNS = {"_id", "field_id", "day", "time_of_day", "value", "deleted", "saved",
			"dirty", "created_at", "updated_at"};

	private static MTHealthDataDBHelper sInstance;
	private static Context sContext;

	private MTHealthDataDBHelper(Context context) {
		super(context, "mt_health_data.sqlite", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE health_data (_id INTEGER PRIMARY KEY AUTOINCREMENT, field_id TEXT, day INTEGER, "
				+ "time_of_day INTEGER DEFAULT 0, value TEXT, deleted INTEGER DEFAULT 0, saved INTEGER DEFAULT 0, "
				+ "dirty INTEGER DEFAULT 1, created_at INTEGER, updated_at INTEGER)");
		db.execSQL("CREATE INDEX health_data_field_day ON health_data (field_id, day)");
		db.execSQL("CREATE TABLE profile (name TEXT PRIMARY KEY, value TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * The store of the current application context; a new context (as in each test) opens its own.
	 */
	public static synchronized SQLiteDatabase getDatabase() {
		Context context = MTApp.getContext();
		if (sInstance == null || sContext != context) {
			sInstance = new MTHealthDataDBHelper(context);
			sContext = context;
		}
		return sInstance.getWritableDatabase();
	}

	/**
	 * The local calendar day of the date as yyyyMMdd, e.g. 20150701.
	 */
	public static int getDayKey(Date date) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		return cal.get(Calendar.YEAR) * 10000 + (cal.get(Calendar.MONTH) + 1) * 100 + cal.get(Calendar.DAY_OF_MONTH);
	}

	/**
	 * Local midnight of a yyyyMMdd day.
	 */
	public static Date getDayDate(int dayKey) {
		Calendar cal = Calendar.getInstance();
		cal.clear();
		cal.set(dayKey / 10000, dayKey / 100 % 100 - 1, dayKey % 100);
		return cal.getTime();
	}

	/**
	 * Writes a record given in its JSON form (MTHealthData.toJSONObject) and returns its local id.
	 * A new record of a field that holds one value per day replaces that day's record; meals and
	 * exercises may have several a day.
	 */
	public static long write(JSONObject record) throws JSONException {
		String fieldId = record.getString("field_id");
		int day = record.getInt("day");
		ContentValues cv = new ContentValues();
		cv.put("field_id", fieldId);
		cv.put("day", day);
		cv.put("time_of_day", record.optLong("time_of_day"));
		cv.put("value", encodeValue(record.opt("value")));
		cv.put("deleted", record.optBoolean("deleted") ? 1 : 0);
		cv.put("saved", record.optBoolean("saved") ? 1 : 0);
		cv.put("dirty", record.optBoolean("dirty") ? 1 : 0);
		cv.put("created_at", record.optLong("created_at"));
		cv.put("updated_at", record.optLong("updated_at"));

		SQLiteDatabase db = getDatabase();
		db.beginTransaction();
		try {
			long id = record.optLong("_id");
			if (id <= 0 && !record.optBoolean("deleted") && !isSeveralPerDay(fieldId)) {
				Cursor c = db.query(TABLE_HEALTH_DATA, new String[] {"_id"}, "field_id=? AND day=? AND deleted=0",
						new String[] {fieldId, String.valueOf(day)}, null, null, "_id DESC", "1");
				if (c.moveToFirst()) {
					id = c.getLong(0);
					cv.remove("created_at");
				}
				c.close();
			}
			if (id <= 0 || db.update(TABLE_HEALTH_DATA, cv, "_id=?", new String[] {String.valueOf(id)}) == 0) {
				id = db.insertOrThrow(TABLE_HEALTH_DATA, null, cv);
			}
			db.setTransactionSuccessful();
			return id;
		} finally {
			db.endTransaction();
		}
	}

	static boolean isSeveralPerDay(String fieldId) {
		return "Meal".equals(fieldId) || MHDataDefManager.getInstance().getFieldKeys("Exercises").contains(fieldId);
	}

	/**
	 * Records matching the selection; rows whose value is not readable are left out.
	 */
	static List<MTHealthData> query(String selection, String[] args, String orderBy, String limit) {
		List<MTHealthData> list = new ArrayList<>();
		Cursor c = getDatabase().query(TABLE_HEALTH_DATA, COLUMNS, selection, args, null, null, orderBy, limit);
		try {
			while (c.moveToNext()) {
				try {
					JSONObject json = new JSONObject();
					json.put("_id", c.getLong(0));
					json.put("field_id", c.getString(1));
					json.put("day", c.getInt(2));
					json.put("time_of_day", c.getLong(3));
					json.put("value", decodeValue(c.getString(4)));
					json.put("deleted", c.getInt(5) != 0);
					json.put("saved", c.getInt(6) != 0);
					json.put("dirty", c.getInt(7) != 0);
					json.put("created_at", c.getLong(8));
					json.put("updated_at", c.getLong(9));
					list.add(new MTHealthData(json));
				} catch (JSONException e) {
					MTDebug.log("Unreadable health data row " + c.getLong(0) + ": " + e.getMessage());
				}
			}
		} finally {
			c.close();
		}
		return list;
	}

	private static String encodeValue(Object value) {
		if (value == null || value == JSONObject.NULL) {
			return null;
		}
		if (value instanceof Number || value instanceof Boolean || value instanceof JSONObject
				|| value instanceof org.json.JSONArray) {
			return value.toString();
		}
		return JSONObject.quote(value.toString());
	}

	/**
	 * Reads a stored value back; text that is not one whole JSON value (an unquoted string, say) throws.
	 */
	static Object decodeValue(String text) throws JSONException {
		if (text == null) {
			return null;
		}
		JSONTokener tokener = new JSONTokener(text);
		Object value = tokener.nextValue();
		if (tokener.more() || (value instanceof String && !text.startsWith("\""))) {
			throw new JSONException("Malformed value: " + text);
		}
		return value == JSONObject.NULL ? null : value;
	}

	public static String getProfileValue(String name) {
		Cursor c = getDatabase().query(TABLE_PROFILE, new String[] {"value"}, "name=?", new String[] {name}, null,
				null, null);
		try {
			return c.moveToFirst() ? c.getString(0) : null;
		} finally {
			c.close();
		}
	}

	/**
	 * Stores the value under the name; null removes it.
	 */
	public static void setProfileValue(String name, String value) {
		if (value == null) {
			getDatabase().delete(TABLE_PROFILE, "name=?", new String[] {name});
		} else {
			ContentValues cv = new ContentValues();
			cv.put("name", name);
			cv.put("value", value);
			getDatabase().insertWithOnConflict(TABLE_PROFILE, null, cv, SQLiteDatabase.CONFLICT_REPLACE);
		}
	}
}
