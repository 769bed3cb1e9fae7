/*
 * Holds a legacy food row with its food and servings stored as JSON text, which DataUtil parses on
 * each call. Nothing is cached, so every getter reparses and returns new objects.
 */
package org.renbenex.mydiet.model;

import java.util.ArrayList;
import java.util.Collections;

import org.renbenex.mydiet.util.DataUtil;

@Deprecated
public class FoodOld {

	public long groupId;
	public String name;
	public String summary;
	public double amount;
	public double calories;
	public long servingId;
	public long accessCount;
	public long lastAccessedTime;
	public boolean isNewAccess;
	public long inAppId;
	public long renbeNexId;
	public String foodJSON;
	public String foodServingsJSON;

	public FoodOld() {
		super();
	}

	/**
	 * Returns the raw food JSON, which is null if it was never set.
	 */
	@Override
	public String toString() {
		return foodJSON;
	}

	public ArrayList<FoodServing> getFoodServings() {
		return DataUtil.getFoodServings(foodServingsJSON);
	}

	public FoodDetail getFoodDetail() {
		return DataUtil.getFoodDetail(foodJSON, foodServingsJSON);
	}

	/**
	 * Picks the serving that sorts first by priority, then by name, or null when none parse. For
	 * example, priorities 2, 0 and 1 give the priority 0 serving.
	 */
	public FoodServing getFoodServing() {
		ArrayList<FoodServing> servings = getFoodServings();
		FoodServing defServing = servings != null && servings.size() != 0 ? servings.get(0) : null;
		if (defServing != null) {
			Collections.sort(servings);
			defServing = servings.get(0);
		}
		return defServing;
	}

	/**
	 * Matches on renbenexId, not id. Falls back to the first serving in parsed order when none
	 * matches, and to null when there are none.
	 */
	public FoodServing getFoodServing(long id) {
		ArrayList<FoodServing> servings = getFoodServings();
		if (servings != null && servings.size() != 0) {
			for (FoodServing fs : servings) {
				if (fs.renbenexId == id)
					return fs;
			}
			return servings.get(0);
		}
		return null;
	}
}
