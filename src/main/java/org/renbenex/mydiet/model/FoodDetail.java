/*
 * Holds one food's nutrition values and servings and turns them into JSON in two shapes.
 * getFoodWithServingsAsFromSearch pairs the food object with an array of every serving.
 * getFoodWithServingsToCreateOrEdit pairs it with one object built from the first serving only.
 * Both build the food object through getFoodJSON and print, then swallow, any JSONException, so
 * callers may get a partly filled object.
 */
package org.renbenex.mydiet.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.renbenex.mydiet.C;

public class FoodDetail implements C.jsonKeys {
	public long id, renbenexId, inAppId;
	public String inAppBarcodeId;
	public String brand;
	public String manufacturer;
	public String foodName;
	public String description;
	public String equivalentUnitType;
	public double amount;
	public String status;
	public String createdAt;
	public double calories;
	public double caloriesFromFat;
	public double totalFat;
	public double saturatedFat;
	public double transFat;
	public double monoUnsaturatedFat;
	public double cholesterol;
	public double sodium;
	public double potassium;
	public double totalCarbohydrate;
	public double dietaryFiber;
	public double sugars;
	public double protein;
	public double vitaminA;
	public double vitaminC;
	public double vitaminD;
	public double vitaminE;
	public double vitaminK;
	public double thiamin;
	public double riboflavin;
	public double niacin;
	public double vitaminB6;
	public double folate;
	public double vitaminB12;
	public double biotin;
	public double pantothenicAcid;
	public double calcium;
	public double iron;
	public double iodine;
	public double magnesium;
	public double zinc;
	public double selenium;
	public double copper;
	public double manganese;
	public double chromium;
	public double molybdenum;
	public double fluoride;
	public double phosphorus;
	public double chloride;
	public int foodGroupId;

	public ArrayList<FoodServing> servings;
	public int servingId;

	/**
	 * putOpt skips a null value, so food_servings is absent when servings is null or empty.
	 */
	public JSONObject getFoodWithServingsAsFromSearch() {
		JSONObject json = new JSONObject();
		JSONObject food = getFoodJSON();
		try {
			json.put("food", food);
			json.putOpt("food_servings", getFoodServings());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

	/**
	 * Returns null rather than an empty array when there are no servings. Each entry comes from
	 * FoodServing.toJSONObject, so its id is the serving's renbenexId.
	 */
	public JSONArray getFoodServings() {
		JSONArray jArray = servings != null && servings.size() != 0 ? new JSONArray() : null;
		if (jArray != null) {
			for (int i = 0, size = servings.size(); i < size; i++) {
				jArray.put(servings.get(i).toJSONObject());
			}
		}
		return jArray;
	}

	/**
	 * When there are no servings, getFoodServingToCreateFood returns null and put removes
	 * food_serving, leaving only food.
	 */
	public JSONObject getFoodWithServingsToCreateOrEdit() {
		JSONObject json = new JSONObject();
		JSONObject food = getFoodJSON();
		try {
			json.put("food", food);
			json.put("food_serving", getFoodServingToCreateFood());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

	/**
	 * Sends only the first serving's name, equivalent and amount, with external_id fixed at 1.
	 * Other servings are ignored, and null comes back when the list is null or empty.
	 */
	public JSONObject getFoodServingToCreateFood() {
		JSONObject jServing = servings != null && servings.size() != 0 ? new JSONObject() : null;
		if (jServing != null) {
			try {
				jServing.put("name", servings.get(0).name);
				jServing.put("equivalent", servings.get(0).equivalent);
				jServing.put("amount", servings.get(0).amount);
				jServing.put("external_id", 1);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return jServing;
	}

	/**
	 * Key names differ from field names, e.g. saturatedFat goes out as saturated_fatty_acids and
	 * totalCarbohydrate as carbohydrate. Null strings such as upc are dropped by put. id,
	 * renbenexId, brand and description are not sent. inAppId goes out as external_id.
	 */
	public JSONObject getFoodJSON() {
		JSONObject food = new JSONObject();
		// put throws JSONException for a NaN or infinite double, which ends the try early. For
		// example, a NaN sodium leaves sodium and every key after it, through external_id, out of
		// the result.
		try {
			food.put("name", foodName);
			food.put("manufacturer", manufacturer);
			food.put("upc", inAppBarcodeId);
			food.put("food_group_id", foodGroupId);
			food.put("equivalent_unit_type", equivalentUnitType);
			food.put("calories", calories);
			food.put("calories_from_fat", caloriesFromFat);
			food.put("total_fat", totalFat);
			food.put("saturated_fatty_acids", saturatedFat);
			food.put("total_trans_fatty_acids", transFat);
			food.put("total_monounsaturated_fatty_acids", monoUnsaturatedFat);
			food.put("cholesterol", cholesterol);
			food.put("sodium", sodium);
			food.put("potassium", potassium);
			food.put("carbohydrate", totalCarbohydrate);
			food.put("fiber", dietaryFiber);
			food.put("total_sugars", sugars);
			food.put("protein", protein);
			food.put("vitamin_a", vitaminA);
			food.put("vitamin_c", vitaminC);
			food.put("vitamin_d", vitaminD);
			food.put("vitamin_e", vitaminE);
			food.put("vitamin_k", vitaminK);
			food.put("thiamin", thiamin);
			food.put("riboflavin", riboflavin);
			food.put("niacin", niacin);
			food.put("vitamin_b6", vitaminB6);
			food.put("folate", folate);
			food.put("vitamin_b12", vitaminB12);
			food.put("biotin", biotin);
			food.put("pantothenic_acid", pantothenicAcid);
			food.put("calcium", calcium);
			food.put("iron", iron);
			food.put("iodine", iodine);
			food.put("magnesium", magnesium);
			food.put("zinc", zinc);
			food.put("selenium", selenium);
			food.put("copper", copper);
			food.put("manganese", manganese);
			food.put("chromium", chromium);
			food.put("molybdenum", molybdenum);
			food.put("fluoride", fluoride);
			food.put("phosphorus", phosphorus);
			food.put("chloride", chloride);
			food.put("external_id", inAppId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return food;
	}

}
