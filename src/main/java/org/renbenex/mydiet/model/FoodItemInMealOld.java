/*
 * Holds one food entry inside a legacy meal, with its serving choice, amount, calories and
 * selection flag. toString renders the fields as JSON text with snake_case keys, and
 * copyFoodItemTo copies them onto another instance.
 */
package org.renbenex.mydiet.model;

import com.newrelic.agent.android.instrumentation.Instrumented;
import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;

import org.json.JSONObject;

@Deprecated
@Instrumented
public class FoodItemInMealOld {
	public long id;
	public long inAppId;
	public long renbenexId;
	public String name;
	public String description;
	public String summary;
	/**
	 * The no-argument constructor leaves servingId at 0 and amount at 1.
	 */
	public long servingId = 0;
	public double amount = 1;
	public double caloriesInFood;
	public boolean isSelected;

	public String foodJSONString;
	public String foodSource;

	public FoodItemInMealOld() {
	}

	public FoodItemInMealOld(long id, long renbenexId, String name, String summary, long servingId, double amount, double caloriesInFood, boolean isSelected) {
		this.id = id;
		this.renbenexId = renbenexId;
		this.name = name;
		this.summary = summary;
		this.servingId = servingId;
		this.amount = amount;
		this.caloriesInFood = caloriesInFood;
		this.isSelected = isSelected;
	}

	/**
	 * Same as the constructor above except renbenexId is set to -1. Neither constructor sets
	 * inAppId or description.
	 */
	public FoodItemInMealOld(long id, String name, String summary, long servingId, double amount, double caloriesInFood, boolean isSelected) {
		this.id = id;
		this.renbenexId = -1;
		this.name = name;
		this.summary = summary;
		this.servingId = servingId;
		this.amount = amount;
		this.caloriesInFood = caloriesInFood;
		this.isSelected = isSelected;
	}

	/**
	 * put leaves out the keys for a null name, description or summary. Since jObj is never null,
	 * the text always comes from JSONObjectInstrumentation.toString.
	 */
	@Override
	public String toString() {
		JSONObject jObj = new JSONObject();
		try {
			jObj.put("food_id", id);
			jObj.put("in_app_id", inAppId);
			jObj.put("renbenex_id", renbenexId);
			jObj.put("food_name", name);
			jObj.put("food_description", description);
			jObj.put("food_summary", summary);
			jObj.put("serving_id", servingId);
			jObj.put("amount", amount);
			jObj.put("food_calories", caloriesInFood);
			jObj.put("is_selected", isSelected);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return !(jObj instanceof JSONObject) ? jObj.toString() : JSONObjectInstrumentation.toString(jObj);
	}

	/**
	 * Copies every field except foodJSONString and foodSource. With a null target the values go
	 * into a new local object that is not returned, so the caller sees no copy.
	 */
	public void copyFoodItemTo(FoodItemInMealOld other) {
		if (other == null) {
			other = new FoodItemInMealOld();
		}
		other.id = id;
		other.inAppId = inAppId;
		other.renbenexId = renbenexId;
		other.name = name;
		other.description = description;
		other.summary = summary;
		other.servingId = servingId;
		other.amount = amount;
		other.caloriesInFood = caloriesInFood;
		other.isSelected = isSelected;
	}
}
