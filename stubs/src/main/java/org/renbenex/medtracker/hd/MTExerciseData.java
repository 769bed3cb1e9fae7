/*
 * Stand-in for the maker's framework: an exercise record. Its field id is an exercise definition
 * id ("Running", "Generic Exercise", ...); its value is an object holding the calorie coefficient
 * type id, distance in miles, speed in mph, duration in seconds and calories. Change these through
 * MTExerciseDataController, which keeps them consistent.
 */
package org.renbenex.medtracker.hd;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;
import org.renbenex.hapi.datadef.MHDataDef;
import org.renbenex.hapi.datadef.MHDataDefManager;

public class MTExerciseData extends MTHealthData {

	static final String KEY_TYPE_ID = "type_id";
	static final String KEY_DISTANCE = "distance";
	static final String KEY_SPEED = "speed";
	static final String KEY_DURATION = "duration";
	static final String KEY_CALORIES = "calories";

	public MTExerciseData(JSONObject json) throws JSONException {
		super(json);
	}

	public MTExerciseData(Date day, String fieldId, Object value) {
		super(day, fieldId, value);
	}

	MHDataDef getDataDef() {
		return MHDataDefManager.getInstance().getDataDefinitions().get(getFieldId());
	}

	/**
	 * The coefficient type of this record in the definition (ids compared ignoring case), or null.
	 */
	MHDataDef.MHDataDefCalCoeffItem getCalCoeffType() {
		MHDataDef def = getDataDef();
		String typeId = getTypeId();
		if (def != null && typeId != null) {
			for (MHDataDef.MHDataDefCalCoeffItem item : def.getCalCoeffTypes()) {
				if (typeId.equalsIgnoreCase(item.getTypeId())) {
					return item;
				}
			}
		}
		return null;
	}

	public String getTypeId() {
		return getValue(KEY_TYPE_ID);
	}

	/**
	 * The type's name from the definition; a type id the definition lacks is its own name.
	 */
	public String getTypeName() {
		MHDataDef.MHDataDefCalCoeffItem item = getCalCoeffType();
		return item != null ? item.getTypeName() : getTypeId();
	}

	public float getDistanceInMiles() {
		return (float) json().optDouble(KEY_DISTANCE, 0);
	}

	public float getSpeedInMilesPerHour() {
		return (float) json().optDouble(KEY_SPEED, 0);
	}

	public long getDurationInSeconds() {
		return json().optLong(KEY_DURATION, 0);
	}

	public int getCalories() {
		return json().optInt(KEY_CALORIES, 0);
	}

	/**
	 * The definition's name, or the field id when there is no definition.
	 */
	public String getExerciseName() {
		MHDataDef def = getDataDef();
		return def != null ? def.getName() : getFieldId();
	}

	/**
	 * Flags the record deleted at once, so a screen can drop it right away, and stores the flag
	 * in the background.
	 */
	@Override
	public void deleteInBackground() {
		setDeleted(true);
		super.deleteInBackground();
	}

	private JSONObject json() {
		JSONObject json = getValueAsJSON();
		return json == null ? new JSONObject() : json;
	}
}
