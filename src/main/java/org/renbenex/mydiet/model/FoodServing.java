/*
 * One serving size of a food, ordered by priority then name and written to JSON for food payloads.
 */
package org.renbenex.mydiet.model;

import org.json.JSONException;
import org.json.JSONObject;

public class FoodServing implements Comparable<FoodServing> {

	public long id, renbenexId;
	public long foodId;
	public String name;
	public double equivalent;
	public double amount;
	public String updatedAt;
	public int priority;

	public FoodServing() {
		super();
	}

	/**
	 * The int id widens to the long field, and servingAmount is stored as amount.
	 */
	public FoodServing(int id, long renbenexId, long foodId, double equivalent,
	    double servingAmount, String name, int priority) {
		super();
		this.id = id;
		this.renbenexId = renbenexId;
		this.foodId = foodId;
		this.name = name;
		this.equivalent = equivalent;
		this.amount = servingAmount;
		this.priority = priority;
	}

	@Override
	public String toString() {
		return name;
	}

	/**
	 * The JSON id is renbenexId, not the local id. A null updatedAt leaves updated_at out.
	 */
	public JSONObject toJSONObject() {
		JSONObject jObj = new JSONObject();
		try {
			jObj.put("id", renbenexId);
			jObj.put("food_id", foodId);
			jObj.put("equivalent", equivalent);
			jObj.put("amount", amount);
			jObj.put("name", name);
			jObj.put("priority", priority);
			jObj.put("updated_at", updatedAt);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jObj;
	}

	/**
	 * Lower priority sorts first. Equal priorities fall back to case-sensitive name order, so a
	 * priority 1 "Slice" comes before a priority 1 "cup" because uppercase letters sort below
	 * lowercase.
	 */
	@Override
	public int compareTo(FoodServing another) {
		return priority > another.priority ? 1 : priority < another.priority ? -1 : name
		    .compareTo(another.name);
	}
}
