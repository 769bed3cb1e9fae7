/*
 * Stand-in for the maker's framework: one health-data record, kept in the on-device store. It
 * has a field id, a local day, a time of day in seconds after local midnight (0 or less is
 * unset), a value (a number, a string or a JSON object, kept as given) and its flags. Nothing
 * syncs while signed out, so saved records stay dirty. toJSONObject() and toString() give the
 * JSON the (JSONObject) constructor reads back.
 */
package org.renbenex.medtracker.hd;

import android.database.SQLException;
import android.os.AsyncTask;

import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;
import org.renbenex.hapi.MHHapiException;
import org.renbenex.medtracker.dao.MTHealthDataDBHelper;
import org.renbenex.medtracker.debug.MTDebug;

public class MTHealthData {

	private long mLocalId;
	private String mFieldId;
	private int mDay;
	private long mTimeOfDay;
	private Object mValue;
	private boolean mDeleted;
	private boolean mSaved;
	private boolean mDirty;
	private long mCreatedAt;
	private long mUpdatedAt;

	public MTHealthData(Date day, String fieldId, Object value) {
		mFieldId = fieldId;
		mDay = MTHealthDataDBHelper.getDayKey(day == null ? new Date() : day);
		mValue = copy(value);
		mDirty = true;
		mCreatedAt = System.currentTimeMillis() / 1000;
		mUpdatedAt = mCreatedAt;
	}

	public MTHealthData(JSONObject json) throws JSONException {
		mLocalId = json.optLong("_id");
		mFieldId = json.getString("field_id");
		mDay = json.getInt("day");
		mTimeOfDay = json.optLong("time_of_day");
		mValue = copy(json.opt("value"));
		mDeleted = json.optBoolean("deleted");
		mSaved = json.optBoolean("saved");
		mDirty = json.optBoolean("dirty", true);
		mCreatedAt = json.optLong("created_at");
		mUpdatedAt = json.optLong("updated_at");
	}

	private static Object copy(Object value) {
		if (value == JSONObject.NULL) {
			return null;
		}
		if (value instanceof JSONObject) {
			try {
				return new JSONObject(value.toString());
			} catch (JSONException e) {
				return null;
			}
		}
		return value;
	}

	private void markChanged() {
		mDirty = true;
		mUpdatedAt = System.currentTimeMillis() / 1000;
	}

	public String getFieldId() {
		return mFieldId;
	}

	/**
	 * Local midnight of the record's day.
	 */
	public Date getDate() {
		return MTHealthDataDBHelper.getDayDate(mDay);
	}

	/**
	 * The day plus the time of day (midnight when unset).
	 */
	public Date getDateTime() {
		return getDateTimeAsCalendar().getTime();
	}

	public Calendar getDateTimeAsCalendar() {
		Calendar cal = Calendar.getInstance();
		cal.setTime(getDate());
		if (mTimeOfDay > 0) {
			cal.add(Calendar.SECOND, (int) mTimeOfDay);
		}
		return cal;
	}

	public long getTimeOfDay() {
		return mTimeOfDay;
	}

	public void setTimeOfDay(long seconds) {
		mTimeOfDay = seconds;
		markChanged();
	}

	public void setTimeOfDayWithoutFlags(long seconds) {
		mTimeOfDay = seconds;
	}

	public void setCreatedAtWithoutFlags(long seconds) {
		mCreatedAt = seconds;
	}

	public void setUpdatedAtWithoutFlags(long seconds) {
		mUpdatedAt = seconds;
	}

	/**
	 * True marks the record as already on the server, false as waiting to be synchronised.
	 */
	public void setSavedWithoutFlags(boolean saved) {
		mSaved = saved;
		mDirty = !saved;
	}

	public boolean isDeleted() {
		return mDeleted;
	}

	public void setDeleted(boolean deleted) {
		mDeleted = deleted;
		markChanged();
	}

	/**
	 * A number or string as text (whole numbers without decimals); an object as its JSON; "" when unset.
	 */
	public String getValueAsStringValue() {
		if (mValue == null) {
			return "";
		}
		if (mValue instanceof Number) {
			double d = ((Number) mValue).doubleValue();
			if (d == Math.rint(d) && !Double.isInfinite(d)) {
				return String.valueOf((long) d);
			}
		}
		return mValue.toString();
	}

	public String getValueAsStringKey() {
		return getValueAsStringValue();
	}

	public float getValueAsFloat() {
		return (float) getValueAsDouble();
	}

	/**
	 * 0 when the value is not a number.
	 */
	public double getValueAsDouble() {
		if (mValue instanceof Number) {
			return ((Number) mValue).doubleValue();
		}
		try {
			return Double.parseDouble(getValueAsStringValue().trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/**
	 * The object value (a string holding a JSON object is read as one); an empty object when the
	 * value is unset; null for a number or a plain string.
	 */
	public JSONObject getValueAsJSON() {
		if (mValue instanceof JSONObject) {
			return (JSONObject) mValue;
		}
		if (mValue == null) {
			return new JSONObject();
		}
		try {
			return new JSONObject(mValue.toString());
		} catch (JSONException e) {
			return null;
		}
	}

	/**
	 * The key of the object value as text, or null when absent.
	 */
	public String getValue(String key) {
		JSONObject json = getValueAsJSON();
		return json == null || json.isNull(key) ? null : json.optString(key);
	}

	public void setValue(String value) {
		mValue = value;
		markChanged();
	}

	public void setValue(double value) {
		mValue = Double.valueOf(value);
		markChanged();
	}

	/**
	 * Sets one key of the object value (a null value removes it); a value that is not an object
	 * is replaced by one.
	 */
	public void setValue(String key, Object value) {
		JSONObject json = getValueAsJSON();
		if (json == null) {
			json = new JSONObject();
		}
		try {
			json.put(key, value);
		} catch (JSONException e) {
			MTDebug.log("setValue " + key + ": " + e.getMessage());
		}
		mValue = json;
		markChanged();
	}

	/**
	 * Writes the record to the device store.
	 */
	public void save() throws MHHapiException {
		try {
			write();
		} catch (JSONException | SQLException e) {
			throw new MHHapiException("Could not save " + mFieldId, e);
		}
	}

	/**
	 * Runs save() in the background (saves keep their order); failures are logged.
	 */
	public void saveInBackground() {
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				try {
					save();
				} catch (MHHapiException e) {
					MTDebug.notifyHandledException("MTHealthData.saveInBackground", e);
				}
				return null;
			}
		}.execute();
	}

	/**
	 * Flags the record deleted and stores the flag; a record never stored is only flagged.
	 */
	public void delete() throws MHHapiException {
		setDeleted(true);
		if (mLocalId > 0) {
			save();
		}
	}

	public void deleteInBackground() {
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				try {
					delete();
				} catch (MHHapiException e) {
					MTDebug.notifyHandledException("MTHealthData.deleteInBackground", e);
				}
				return null;
			}
		}.execute();
	}

	void write() throws JSONException {
		mLocalId = MTHealthDataDBHelper.write(toJSONObject());
	}

	public JSONObject toJSONObject() {
		JSONObject json = new JSONObject();
		try {
			if (mLocalId > 0) {
				json.put("_id", mLocalId);
			}
			json.put("field_id", mFieldId);
			json.put("day", mDay);
			json.put("time_of_day", mTimeOfDay);
			json.put("value", mValue);
			json.put("deleted", mDeleted);
			json.put("saved", mSaved);
			json.put("dirty", mDirty);
			json.put("created_at", mCreatedAt);
			json.put("updated_at", mUpdatedAt);
		} catch (JSONException e) {
			MTDebug.log("toJSONObject: " + e.getMessage());
		}
		return json;
	}

	@Override
	public String toString() {
		return toJSONObject().toString();
	}
}
