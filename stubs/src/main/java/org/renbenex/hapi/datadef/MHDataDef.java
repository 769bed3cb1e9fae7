/*
 * Stand-in for the maker's framework (hapi): one field definition from the data definitions file
 * (res/raw/mt_data_definitions): its id, name, whether it records a distance, and for exercises
 * the calorie coefficient types (kcal per kg of body weight per hour).
 */
package org.renbenex.hapi.datadef;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MHDataDef {

	private String mId;
	private String mName;
	private boolean mDistanceField;
	private List<MHDataDefCalCoeffItem> mCalCoeffTypes = new ArrayList<>();

	MHDataDef(JSONObject json) {
		mId = json.optString("id");
		mName = json.optString("name", mId);
		mDistanceField = json.optBoolean("distance", false);
		JSONArray types = json.optJSONArray("types");
		if (types != null) {
			for (int i = 0; i < types.length(); i++) {
				JSONObject type = types.optJSONObject(i);
				if (type != null) {
					mCalCoeffTypes.add(new MHDataDefCalCoeffItem(type.optString("typeId"),
							type.optString("typeName", type.optString("typeId")), type.optDouble("coefficient", 0)));
				}
			}
		}
		mCalCoeffTypes = Collections.unmodifiableList(mCalCoeffTypes);
	}

	public String getId() {
		return mId;
	}

	public String getName() {
		return mName;
	}

	public boolean isDistanceField() {
		return mDistanceField;
	}

	public List<MHDataDefCalCoeffItem> getCalCoeffTypes() {
		return mCalCoeffTypes;
	}

	public static class MHDataDefCalCoeffItem {

		private String mTypeId;
		private String mTypeName;
		private double mCoefficient;

		MHDataDefCalCoeffItem(String typeId, String typeName, double coefficient) {
			mTypeId = typeId;
			mTypeName = typeName;
			mCoefficient = coefficient;
		}

		public String getTypeId() {
			return mTypeId;
		}

		public String getTypeName() {
			return mTypeName;
		}

		/**
		 * Kilocalories per kilogram of body weight per hour (METs).
		 */
		public double getCoefficient() {
			return mCoefficient;
		}
	}
}
