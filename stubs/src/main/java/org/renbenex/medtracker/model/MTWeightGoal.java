/*
 * Stand-in for the maker's framework: the weight goal, kept in the profile of the device store.
 * Every setter stores the whole goal at once (the app never saves it explicitly); weights are in
 * pounds. The starting weight is the current weight given when the goal was made, or else the
 * latest recorded weight.
 */
package org.renbenex.medtracker.model;

import android.os.AsyncTask;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;
import org.renbenex.hapi.callbacks.MHCallback;
import org.renbenex.medtracker.dao.DBQuery;
import org.renbenex.medtracker.dao.MTHealthDataDBHelper;
import org.renbenex.medtracker.debug.MTDebug;
import org.renbenex.medtracker.hd.MTHealthData;

public class MTWeightGoal {

	public static final String PROFILE_KEY = "weight_goal";

	public enum MTWeightGoalType {
		LOSE_WEIGHT("Lose Weight"), GAIN_WEIGHT("Gain Weight"), MAINTAIN_WEIGHT("Maintain Weight");

		private String mName;

		MTWeightGoalType(String name) {
			mName = name;
		}

		@Override
		public String toString() {
			return mName;
		}
	}

	private MTWeightGoalType mGoalType;
	private float mStartingWeight;
	private float mGoalWeight;
	private Date mStartDate;
	private Date mGoalDate;

	/**
	 * Starts today; the goal weight starts at the current weight, which may be null.
	 */
	public MTWeightGoal(MTWeightGoalType type, MTHealthData currentWeight) {
		mGoalType = type;
		mStartingWeight = currentWeight == null ? 0 : currentWeight.getValueAsFloat();
		mGoalWeight = mStartingWeight;
		mStartDate = new Date();
	}

	public MTWeightGoal(JSONObject json) throws JSONException {
		mGoalType = MTWeightGoalType.valueOf(json.getString("goal_type"));
		mStartingWeight = (float) json.optDouble("start_weight", 0);
		mGoalWeight = (float) json.optDouble("goal_weight", 0);
		mStartDate = new Date(json.getLong("start_date"));
		mGoalDate = json.has("goal_date") ? new Date(json.getLong("goal_date")) : null;
	}

	private synchronized void store() {
		JSONObject json = new JSONObject();
		try {
			json.put("goal_type", mGoalType.name());
			json.put("start_weight", mStartingWeight);
			json.put("goal_weight", mGoalWeight);
			json.put("start_date", mStartDate.getTime());
			if (mGoalDate != null) {
				json.put("goal_date", mGoalDate.getTime());
			}
		} catch (JSONException e) {
			MTDebug.log("MTWeightGoal: " + e.getMessage());
			return;
		}
		MTHealthDataDBHelper.setProfileValue(PROFILE_KEY, json.toString());
	}

	public MTWeightGoalType getGoalType() {
		return mGoalType;
	}

	/**
	 * Stores the change in the background, then calls cb (which may be null) on the UI thread.
	 */
	public void setGoalType(MTWeightGoalType type, final MHCallback cb) {
		mGoalType = type;
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				store();
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				if (cb != null) {
					cb.done();
				}
			}
		}.execute();
	}

	public float getGoalWeight() {
		return mGoalWeight;
	}

	public void setGoalWeight(float weightLb) {
		mGoalWeight = weightLb;
		store();
	}

	public float getStartingWeight() {
		if (mStartingWeight > 0) {
			return mStartingWeight;
		}
		MTHealthData weight = DBQuery.queryLatest("Weight", new Date());
		return weight == null ? 0 : weight.getValueAsFloat();
	}

	public Date getStartDate() {
		return mStartDate;
	}

	public void setStartDate(Date startDate) {
		mStartDate = startDate;
		store();
	}

	/**
	 * May be null.
	 */
	public Date getGoalDate() {
		return mGoalDate;
	}

	public void setGoalDate(Date goalDate) {
		mGoalDate = goalDate;
		store();
	}
}
