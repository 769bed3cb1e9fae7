/*
 * Stand-in for the maker's framework: an exercise row synced from a fitness device, marked by
 * the type id DEVICEDATATYPEID; its value also holds the activity's name and a description. No
 * device is connected here, so such rows exist only if stored.
 */
package org.renbenex.medtracker.hd;

import org.json.JSONException;
import org.json.JSONObject;

public class MTDeviceExerciseData extends MTExerciseData {

	public static final String DEVICEDATATYPEID = "device";

	public MTDeviceExerciseData(JSONObject json) throws JSONException {
		super(json);
	}

	public String getName() {
		String name = getValue("name");
		return name != null ? name : getExerciseName();
	}

	public String getDescription() {
		String description = getValue("description");
		return description != null ? description : "";
	}

	public double getBurnedCalorie() {
		return getCalories();
	}
}
