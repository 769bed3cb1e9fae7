/*
 * Static helpers for a diet tracker that turn server JSON into food, meal, serving, food-group and
 * exercise models and back, and compute calories from them. Food entries flow from getFoodItems or
 * getFoodItemFromJSON through getFoodServings, which picks a serving, then getCalculatedQuantity
 * and getServingMultiplier scale the calories and getFoodItemSummary builds the display line. The
 * goal path runs from updateGoalCalories through getAge, the activity-weighted BMR (or a BMR the
 * user entered in preferences) and getCalorieBudget, and stores the result as the goal calories.
 * Daily totals come from MDDDAO callbacks and are summed into an MDDCalories or an int. The
 * parsers catch JSONException and print it, so a bad field yields a partly filled object rather
 * than an exception, while null or empty input returns null.
 */
package org.renbenex.mydiet.util;

import android.content.Context;

import com.newrelic.agent.android.instrumentation.Instrumented;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.renbenex.medtracker.MTApp;
import org.renbenex.medtracker.dao.DBQuery;
import org.renbenex.medtracker.dao.MTQuery;
import org.renbenex.medtracker.debug.MTDebug;
import org.renbenex.medtracker.hd.MTExerciseData;
import org.renbenex.medtracker.hd.MTHealthData;
import org.renbenex.medtracker.model.MTWeightGoal;
import org.renbenex.medtracker.util.MTIOutil;
import org.renbenex.medtracker.util.MTPreferenceUtil;
import org.renbenex.medtracker.util.MTValues;
import org.renbenex.mydiet.C;
import org.renbenex.mydiet.R;
import org.renbenex.mydiet.activity.foods.model.FoodItem;
import org.renbenex.mydiet.activity.foods.model.MealData;
import org.renbenex.mydiet.model.CalorieCoefficientRange;
import org.renbenex.mydiet.model.Exercise;
import org.renbenex.mydiet.model.ExerciseType;
import org.renbenex.mydiet.model.FoodDetail;
import org.renbenex.mydiet.model.FoodGroup;
import org.renbenex.mydiet.model.FoodItemInMealOld;
import org.renbenex.mydiet.model.FoodOld;
import org.renbenex.mydiet.model.FoodServing;
import org.renbenex.mydiet.model.MDDDAO;
import org.renbenex.mydiet.model.MealOld;

/**
 * Every method is static and the class keeps no mutable fields, so calls need no instance and
 * share no state between them.
 */
@Instrumented
public class DataUtil implements C.jsonKeys {

    /**
     * Recomputes the daily calorie goal from the stored weight goal, gender, latest height,
     * activity level and date of birth, then saves it with PreferenceUtil.setGoalCalories. With no
     * weight goal it logs and leaves the stored goal unchanged.
     */
    public static void updateGoalCalories() {
        MTWeightGoal goal = DBQuery.getWeightGoal();
        if (goal == null) {
            MTDebug.log("Goal was null");
            return;
        }

        MTQuery.Gender gender = DBQuery.getGender();

        // Height is read as of now; if none is recorded, the per-gender default from preferences
        // is used, and either value is treated as inches from here on.
        MTHealthData height = DBQuery.queryLatest("Height", new Date());
        double heightInIN = height == null ? MTPreferenceUtil.getDefaultHeight(gender) :
                height.getValueAsFloat();

        MTHealthData activityLevel = DBQuery.queryLatest("Activity level", new Date());
        // A missing activity level counts as Sedentary, the same key that getBMRByActivityLevel_
        // falls back to for null or unknown levels.
        String activityLevelKey = activityLevel == null ? "Sedentary" :
                activityLevel.getValueAsStringKey();

        Date dob = MTQuery.getDOB();

        double calorieBudget =
                getCalorieBudget(goal, (float) heightInIN, dob, gender, activityLevelKey);
        // The double budget is narrowed to float for storage.
        PreferenceUtil.setGoalCalories((float) calorieBudget);
    }

    /**
     * Expects an object holding a "food" object and a "food_servings" array. Because the servings
     * array is fetched before any field is set, input lacking either one yields an empty FoodOld
     * rather than null; a missing name stops parsing after the ids are set.
     */
    public static FoodOld getFood(String jsonString) {
        if (jsonString == null || jsonString.length() == 0) {
            return null;
        }

        FoodOld food = new FoodOld();

        try {
            JSONObject jsonFoodWithServingObj = new JSONObject(jsonString);
            JSONObject jsonFoodObj = jsonFoodWithServingObj.getJSONObject("food");
            JSONArray jsonFoodServingsArr =
                    jsonFoodWithServingObj.getJSONArray("food_servings");
            // Both ids default to -1 when absent, while food_group_id below defaults to 0 through
            // optLong's own default.
            food.inAppId = jsonFoodObj.optLong("external_id", -1);
            food.renbeNexId = jsonFoodObj.optLong("id", -1);
            food.name = jsonFoodObj.getString("name");
            food.summary = jsonFoodObj.optString("item_description");
            food.calories = jsonFoodObj.optDouble("calories", 0);
            // The food object and the servings array are kept as separate JSON texts;
            // getFoodJSONWithServings can put them back into the combined shape this method reads.
            food.foodJSON = jsonFoodObj.toString();

            food.foodServingsJSON = jsonFoodServingsArr.toString();

            food.groupId = jsonFoodObj.optLong("food_group_id");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return food;
    }

    /**
     * "food_id" is required. The other fields default: amount 1, renbenex id -1, in-app id 0.
     */
    public static FoodItemInMealOld getFoodItemInMeal(String jsonString) {
        if (jsonString == null || jsonString.length() == 0) {
            return null;
        }

        // If food_id is missing, getLong throws before any field is set, so the caller gets a
        // default FoodItemInMealOld rather than null.
        FoodItemInMealOld food = new FoodItemInMealOld();

        try {
            JSONObject jsonFoodItemObj = new JSONObject(jsonString);
            food.id = jsonFoodItemObj.getLong("food_id");
            food.inAppId = jsonFoodItemObj.optLong("in_app_id", 0);
            food.renbenexId = jsonFoodItemObj.optLong("renbenex_id", -1);
            food.name = jsonFoodItemObj.optString("food_name");
            // Description and summary default to empty strings, while food_name uses optString's
            // default for a missing key.
            food.description = jsonFoodItemObj.optString("food_description", "");
            food.summary = jsonFoodItemObj.optString("food_summary", "");
            // A missing serving_id gives 0; the serving lookup in getFoodItemFromJSON only
            // searches for ids above 0.
            food.servingId = jsonFoodItemObj.optLong("serving_id");
            food.amount = jsonFoodItemObj.optDouble("amount", 1);
            food.caloriesInFood = jsonFoodItemObj.optDouble("food_calories", 0);
            food.isSelected = jsonFoodItemObj.optBoolean("is_selected", false);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return food;
    }

    /**
     * Parses one meal. id, meal_type, foods, meal_time and user_input_calories are required and
     * read in that order, so a missing one stops parsing, keeps the fields set before it and
     * leaves notes, where and with_whom unset.
     */
    public static MealOld getMeal(String jsonString) {
        if (jsonString == null || jsonString.length() == 0) {
            return null;
        }

        MealOld meal = new MealOld();

        try {
            JSONObject jsonMealObj = new JSONObject(jsonString);
            meal.id = jsonMealObj.getLong("id");
            meal.setMealType(jsonMealObj.getString("meal_type"));
            // The foods value is read with getString, which in Android's org.json turns a nested
            // array into its text; getFoodItemsInMeal then parses it again, and an empty array
            // gives a null foods list.
            meal.foods = getFoodItemsInMeal(jsonMealObj.getString("foods"));
            meal.mealTime = jsonMealObj.getLong("meal_time");
            meal.userInputCalories = jsonMealObj.getDouble("user_input_calories");
            meal.note = jsonMealObj.optString("notes");
            meal.where = jsonMealObj.optString("where");
            meal.withWhom = jsonMealObj.optString("with_whom");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return meal;
    }

    /**
     * Returns null for null, empty or "[]" input, otherwise one MealOld per element in array
     * order. An element that is not an object stops the loop, and the meals parsed up to it are
     * returned.
     */
    public static ArrayList<MealOld> getMeals(String jsonString) {
        if (jsonString == null || jsonString.length() == 0) {
            return null;
        }

        ArrayList<MealOld> meals = new ArrayList<MealOld>();

        try {
            JSONArray jsonMealArr = new JSONArray(jsonString);
            if (jsonMealArr == null || jsonMealArr.length() == 0) {
                return null;
            } else {
                int size = jsonMealArr.length();
                for (int i = 0; i < size; i++) {
                    JSONObject meal = jsonMealArr.getJSONObject(i);
                    // Each element is serialized back to text for getMeal, so a single meal and a
                    // list go through the same parser.
                    meals.add(getMeal(meal.toString()));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return meals;
    }

    /**
     * Reverse of getMeals: each meal's toString() text is parsed as a JSON object, so
     * MealOld.toString must yield JSON. Null or empty input gives null; a failure stops the loop
     * and the array holds only the meals added before it.
     */
    public static String getMealsAsJSONArrayString(ArrayList<MealOld> meals) {
        if (meals == null || meals.size() == 0) {
            return null;
        }

        JSONArray mealsArr = new JSONArray();
        try {
            for (MealOld meal : meals) {
                JSONObject mealObj = new JSONObject(meal.toString());
                mealsArr.put(mealObj);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return mealsArr.toString();
    }

    /**
     * Same pattern as getMeals for meal items: null for null, empty or "[]" input, and a partial
     * list when an element is not an object.
     */
    public static ArrayList<FoodItemInMealOld> getFoodItemsInMeal(String jsonString) {
        if (jsonString == null || jsonString.length() == 0) {
            return null;
        }

        ArrayList<FoodItemInMealOld> items = new ArrayList<FoodItemInMealOld>();

        try {
            JSONArray jsonFoodItemArr = new JSONArray(jsonString);
            if (jsonFoodItemArr == null || jsonFoodItemArr.length() == 0) {
                return null;
            } else {
                int size = jsonFoodItemArr.length();
                for (int i = 0; i < size; i++) {
                    JSONObject foodItem = jsonFoodItemArr.getJSONObject(i);
                    // Like getMeals, each element is turned back into text so getFoodItemInMeal
                    // handles both single and list input.
                    items.add(getFoodItemInMeal(foodItem.toString()));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return items;
    }

    /**
     * Reverse of getFoodItemsInMeal; each item's toString() must be JSON object text, and the
     * array stops growing at the first item that fails to parse.
     */
    public static String getFoodItemsInMealAsJSONString(ArrayList<FoodItemInMealOld> foodItems) {
        if (foodItems == null || foodItems.size() == 0) {
            return null;
        }

        JSONArray foodItemArr = new JSONArray();
        try {
            for (FoodItemInMealOld foodItem : foodItems) {
                JSONObject foodItemObj = new JSONObject(foodItem.toString());
                foodItemArr.put(foodItemObj);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return foodItemArr.toString();
    }

    /**
     * Merge the new food items into the old list. A new item whose non-negative renbenex_id matches an
     * item of the old list replaces that item; the other new items are appended.
     * Duplicates on in apps id are not checked
     */
    public static ArrayList<FoodItemInMealOld> mergeFoodItems(ArrayList<FoodItemInMealOld> oldFoods, ArrayList<FoodItemInMealOld> newFoods) {
        ArrayList<FoodItemInMealOld> result = null;
        // Null and empty lists short-circuit: the other list is returned as given, and two nulls
        // give null.
        if (oldFoods == null && newFoods == null) {
            result = null;
        } else if (oldFoods == null) {
            result = newFoods;
        } else if (newFoods == null) {
            result = oldFoods;
        } else if (oldFoods.size() == 0) {
            result = newFoods;
        } else if (newFoods.size() == 0) {
            result = oldFoods;
        } else {
            // result is the caller's oldFoods list itself, so every replacement and append below
            // changes that list in place.
            result = oldFoods;
            for(FoodItemInMealOld newItem : newFoods) {
                int indexForReplacement = -1;
                // Each new item scans the whole current list, including items appended by earlier
                // new items, so two new items with the same id leave only the later one, in the
                // slot of the first.
                for(int index = 0, size = result.size(); index < size; index ++) {
                    FoodItemInMealOld item = result.get(index);
                    // Ids below 0, such as the -1 default for a missing renbenex_id, never match
                    // and are always appended.
                    if (newItem.renbenexId == item.renbenexId && newItem.renbenexId >= 0) {
                        indexForReplacement = index;
                        break;
                    }
                }

                // A replacement keeps the old item's position; only unmatched items go to the end.
                // The scan is old size times new size, which is fine for the short lists of one
                // meal.
                if(indexForReplacement >= 0) {
                    result.set(indexForReplacement, newItem);
                } else {
                    result.add(newItem);
                }
            }
        }

        return result;
    }

    /**
     * Returns null for null, empty or "[]" input; otherwise one FoodServing per element in array
     * order, each with defaults for missing keys.
     */
    public static ArrayList<FoodServing> getFoodServings(String jsonString) {
        if (jsonString == null || jsonString.length() == 0) {
            return null;
        }

        ArrayList<FoodServing> servings = new ArrayList<FoodServing>();
        FoodServing fs = new FoodServing();

        try {
            JSONArray jsonFoodServingArr = new JSONArray(jsonString);
            if (jsonFoodServingArr == null || jsonFoodServingArr.length() == 0) {
                return null;
            } else {
                for (int i = 0; i < jsonFoodServingArr.length(); i++) {
                    fs = new FoodServing();
                    JSONObject jsonFoodServingObj = jsonFoodServingArr.getJSONObject(i);

                    // id is the position in this list. The server's id goes into renbenexId.
                    fs.id = i;
                    fs.renbenexId = jsonFoodServingObj.optLong("id", -1);
                    fs.foodId = jsonFoodServingObj.optLong("food_id", -1);
                    fs.name = jsonFoodServingObj.optString("name", "");
                    // equivalent defaults to -1, which getServingMultiplier treats as no
                    // equivalent, so such a serving scales nutrients by 1.
                    fs.equivalent = jsonFoodServingObj.optDouble("equivalent", -1);
                    fs.amount = jsonFoodServingObj.optDouble("amount", 1);

                    // Servings without a priority get 100 plus their index, e.g. 100, 101 and 102
                    // for the first three, so unprioritized servings get distinct, increasing
                    // values in array order.
                    fs.priority = jsonFoodServingObj.optInt("priority", 100 + i);
                    // the amount might be zero or negative
                    if (fs.amount <= 0) {
                        // With 1 the serving still scales in getServingMultiplier: equivalent 30
                        // with amount 0 becomes 30 / (100 * 1) = 0.3 instead of the unscaled
                        // multiplier 1.
                        fs.amount = 1;
                    }
                    servings.add(fs);
                }
            }
        } catch (JSONException e) {
            // A failing element stops the loop, and the servings parsed before it are returned.
            e.printStackTrace();
        }

        return servings;
    }

    /**
     * Flattens a response with up to three arrays into one list, in the order my_foods,
     * mh_approved_foods, user_foods, tagging each item with the name of its source array. Returns
     * null when the input is null or empty or when all three arrays are missing or empty.
     */
    public static ArrayList<FoodItemInMealOld> getFoodItems(String jsonString, boolean isRenbeNexGenerated) {
        ArrayList<FoodItemInMealOld> foodList = new ArrayList<FoodItemInMealOld>();
        if (jsonString == null || jsonString.length() == 0) {
            return null;
        }

        try {
            JSONObject jsonFoodListObj = new JSONObject(jsonString);
            JSONArray jsonMHApprovedFoodArr = jsonFoodListObj.optJSONArray("mh_approved_foods");
            JSONArray jsonUserFoodsArr = jsonFoodListObj.optJSONArray("user_foods");
            JSONArray jsonMyFoodsArr = jsonFoodListObj.optJSONArray("my_foods");

            if ((jsonMHApprovedFoodArr == null || jsonMHApprovedFoodArr.length() == 0) &&
                    (jsonUserFoodsArr == null || jsonUserFoodsArr.length() == 0) &&
                    (jsonMyFoodsArr == null || jsonMyFoodsArr.length() == 0)) {
                return null;
            } else {
                int size2 = jsonMyFoodsArr == null ? 0 : jsonMyFoodsArr.length();
                for (int i = 0; i < size2; i++) {
                    // No serving is preselected here: servingId 0 and amount 0 make
                    // getFoodItemFromJSON take the first sorted serving and that serving's own
                    // amount.
                    FoodItemInMealOld foodItem = getFoodItemFromJSON(jsonMyFoodsArr.getJSONObject(i), 0, 0, "my_foods");
                    // An id of 0 is replaced by the item's index in the combined list, so three
                    // items without ids become 0, 1 and 2 across the arrays in order.
                    if (foodItem.id == 0) {
                        foodItem.id = foodList.size();
                    }
                    foodList.add(foodItem);
                }

                size2 = jsonMHApprovedFoodArr == null ? 0 : jsonMHApprovedFoodArr.length();
                for (int i = 0; i < size2; i++) {
                    FoodItemInMealOld foodItem = getFoodItemFromJSON(jsonMHApprovedFoodArr.getJSONObject(i), 0, 0, "mh_approved_foods");
                    if (foodItem.id == 0) {
                        foodItem.id = foodList.size();
                    }
                    foodList.add(foodItem);
                }

                size2 = jsonUserFoodsArr == null ? 0 : jsonUserFoodsArr.length();
                for (int i = 0; i < size2; i++) {
                    FoodItemInMealOld foodItem = getFoodItemFromJSON(jsonUserFoodsArr.getJSONObject(i), 0, 0, "user_foods");
                    if (foodItem.id == 0) {
                        foodItem.id = foodList.size();
                    }
                    foodList.add(foodItem);
                }

            }
        } catch (JSONException e) {
            // A parse failure keeps the items gathered so far and returns them.
            e.printStackTrace();
        }

        return foodList;
    }

    /**
     * Rebuilds the {food, food_servings} shape that getFood and getFoodItemFromJSON read, from the
     * two texts stored separately. A null or empty food text gives null; since the food is put
     * first, servings text that fails to parse leaves a result holding just the food.
     */
    public static JSONObject getFoodJSONWithServings(String foodJSON, String servingsJSON) {
        if (foodJSON == null || foodJSON.length() == 0) {
            return null;
        }

        JSONObject result = new JSONObject();

        try {
            result.put("food", new JSONObject(foodJSON));
            result.putOpt("food_servings", new JSONArray(servingsJSON));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Builds a meal entry from a {food, food_servings} object: it picks a serving, computes
     * calories for the amount and builds the summary line. Returns null when the food object is
     * missing.
     */
    public static FoodItemInMealOld getFoodItemFromJSON(JSONObject jsonFoodObj, long servingId, double amount, String foodGroup) {
        FoodItemInMealOld foodItem = null;

        try {
            JSONObject foodObj = jsonFoodObj.optJSONObject("food");
            if (foodObj == null) {
                return null;
            }

            foodItem = new FoodItemInMealOld();
            // The whole input, servings included, is kept as text on the item.
            foodItem.foodJSONString = jsonFoodObj.toString();
            foodItem.renbenexId = foodObj.optLong("id", -1);
            foodItem.inAppId = foodObj.optLong("external_id", -1);
            foodItem.name = foodObj.optString("name");
            foodItem.description = foodObj.optString("item_description", "");

            // The literal text "null" from the server becomes a real null description.
            if (foodItem.description.equalsIgnoreCase("null")) {
                foodItem.description = null;
            }

            // The summary starts as the brand, falling back to the manufacturer when the brand is
            // empty or "null"; getFoodItemSummary later uses it as the prefix before the serving
            // and calorie text.
            foodItem.summary = foodObj.optString("brand", "");
            if (foodItem.summary.equalsIgnoreCase("null") || foodItem.summary.equalsIgnoreCase("")) {
                foodItem.summary = foodObj.optString("manufacturer", "");
                if (foodItem.summary.equalsIgnoreCase("null")) {
                    foodItem.summary = "";
                }
            }
            foodItem.foodSource = foodGroup;

            double totalCaloriesForFood = foodObj.optDouble("calories", 0);

            ArrayList<FoodServing> servings = null;
            // getString throws when food_servings is absent, and the catch then returns the item
            // with name, ids and summary set but no amount or calories.
            String servingStr = jsonFoodObj.getString("food_servings");
            if (servingStr != null && servingStr.length() > 0) {
                servings = getFoodServings(servingStr);
                if (servings != null && servings.size() > 0) {
                    // Sorting puts the servings in FoodServing's natural order, so index 0 is the
                    // default serving.
                    Collections.sort(servings);
                }
            }

            FoodServing selectedServing = null;

            if (servings != null && servings.size() > 0) {
                selectedServing = servings.get(0);
                // Only a positive servingId is looked up, matched against the server id in
                // renbenexId; with no match the first serving stays selected.
                if (servingId > 0) {
                    for (FoodServing serving : servings) {
                        if (serving != null && serving.renbenexId == servingId) {
                            selectedServing = serving;
                            break;
                        }
                    }
                }
                if (selectedServing != null) {
                    foodItem.servingId = selectedServing.renbenexId;
                    // A positive amount wins, otherwise the serving's own amount is used; e.g.
                    // amount 0, serving amount 2, equivalent 50 and 200 calories give 2 * 200 * 50
                    // / (100 * 2) = 100 calories.
                    foodItem.amount = amount > 0 ? amount : selectedServing.amount;
                    foodItem.caloriesInFood =
                            getCalculatedQuantity(selectedServing, foodItem.amount, totalCaloriesForFood);
                    foodItem.summary = getFoodItemSummary(selectedServing, foodItem.caloriesInFood, foodItem.amount,
                            foodItem.summary);
                } else {
                    foodItem.amount = amount > 0 ? amount : 1;
                    foodItem.caloriesInFood = getCalculatedQuantity(selectedServing, foodItem.amount,
                            totalCaloriesForFood);
                    foodItem.summary =
                            getFoodItemSummary(null, foodItem.caloriesInFood, foodItem.amount, foodItem.summary);
                }
            } else {
                // Without servings the calories are scaled only by the count, e.g. amount 0
                // becomes 1 and the item gets the food's calories unchanged.
                foodItem.amount = amount > 0 ? amount : 1;
                foodItem.caloriesInFood = getCalculatedQuantity(selectedServing, foodItem.amount, totalCaloriesForFood);
                foodItem.summary =
                        getFoodItemSummary(null, foodItem.caloriesInFood, foodItem.amount, foodItem.summary);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return foodItem;
    }

    /**
     * Scales a nutrient value by the serving count and the serving multiplier; e.g. 2 servings of
     * 250 with equivalent 30 and amount 1 give 2 * 250 * 30 / 100 = 150, and with no serving 2 *
     * 250 = 500.
     */
    public static double getCalculatedQuantity(FoodServing servingInfo, double servingCount,
                                               double nutrientAmount) {
        double equivalent = servingInfo == null ? 0 : servingInfo.equivalent;
        double continuingServingAmount = servingInfo == null ? 0 : servingInfo.amount;
        double servingMultiplier = getServingMultiplier(servingInfo, equivalent, continuingServingAmount);
        double totalSize = servingCount * nutrientAmount * servingMultiplier;

        return totalSize;
    }

    /**
     * Returns equivalent / (100 * amount) when the serving exists and both values are positive,
     * otherwise 1, so the nutrient value is treated as per 100 units of the equivalent only when
     * the serving can convert it; e.g. equivalent 150 and amount 3 give 0.5.
     */
    public static double getServingMultiplier(FoodServing servingInfo, double equivalent,
                                              double continuingServingAmount) {
        double servingMultiplier = 1.0;

        // if servinginfo has equivalent - giving higher priority for equivalent value
        if (servingInfo == null || equivalent <= 0 || continuingServingAmount <= 0) {
            // do nothing - servingMultiplier right now is 1;
        } else {
            servingMultiplier = equivalent / ( 100 * continuingServingAmount);
        }
        return servingMultiplier;
    }

    /**
     * Goes the other way from getServingMultiplier, bringing entered values to the stored basis:
     * with an equivalent, 100 / equivalent (40 gives 2.5); without one, 1 / serving (2 gives 0.5).
     */
    public static double getEquivalentMultiplierToCreateOrEditFood(boolean hasEquivalentServing,
                                                                   double serving, double equivalent) {
        // a missing or non-positive equivalent or serving amount counts as 1
        return hasEquivalentServing ? 100 / (equivalent <= 0 ? 1 : equivalent) :
                    1 / (serving <= 0 ? 1.0d : serving);
    }

    /**
     * Converts an entered nutrient value to the stored basis by multiplying with
     * getEquivalentMultiplierToCreateOrEditFood; enhanced nutrients are first turned from a
     * percent into a weight using fixedNutrientValueInST.
     */
    public static double getNutrientWeightToCreateOrEditFood(boolean isEnhancedNutrient, boolean hasEquivalentServing,
                                                             double serving, double servingEquivalent, double nutrientValue,
                                                             double fixedNutrientValueInST) {
        double nutrientWeight = nutrientValue;

        double equivalentMultiplier = getEquivalentMultiplierToCreateOrEditFood(hasEquivalentServing,
                serving, servingEquivalent);

        if (isEnhancedNutrient) {
            // enhanced nutrient is like vitamin, RDA etc. Its value is a percent of the standard
            // weight (eg. RDA), so it is converted to a weight
            double percentNutrient = nutrientValue / 100;
            // e.g. 50 percent with a standard of 60 gives 30, and with an equivalent of 40 the
            // result is 30 * 2.5 = 75.
            nutrientWeight = percentNutrient * fixedNutrientValueInST;
        }

        return nutrientWeight * equivalentMultiplier;
    }

    /**
     * Runs every nutrient of rawFoodDetail through getNutrientWeightToCreateOrEditFood with the
     * same serving values. processedFoodDetail is the same object, so the input is changed in
     * place and returned, and null input gives null.
     */
    public static FoodDetail getFoodDetailToCreateOrEditFood(FoodDetail rawFoodDetail,
                                                             boolean hasEquivalentServing, double serving, double servingEquivalent) {
        FoodDetail processedFoodDetail = rawFoodDetail;
        if (rawFoodDetail == null) {
            return null;
        } else {
            // Plain weights pass 0 as the standard, which is ignored because isEnhancedNutrient is
            // false; they are only scaled by the serving multiplier.
            processedFoodDetail.calories =
                    getNutrientWeightToCreateOrEditFood(false, hasEquivalentServing, serving, servingEquivalent,
                            rawFoodDetail.calories, 0.0d);
            processedFoodDetail.caloriesFromFat =
                    getNutrientWeightToCreateOrEditFood(false, hasEquivalentServing, serving, servingEquivalent,
                            rawFoodDetail.caloriesFromFat, 0.0d);
            processedFoodDetail.totalFat =
                    getNutrientWeightToCreateOrEditFood(false, hasEquivalentServing, serving, servingEquivalent,
                            rawFoodDetail.totalFat, 0.0d);
            processedFoodDetail.saturatedFat =
                    getNutrientWeightToCreateOrEditFood(false, hasEquivalentServing, serving, servingEquivalent,
                            rawFoodDetail.saturatedFat, 0.0d);
            processedFoodDetail.transFat =
                    getNutrientWeightToCreateOrEditFood(false, hasEquivalentServing, serving, servingEquivalent,
                            rawFoodDetail.transFat, 0.0d);
            processedFoodDetail.monoUnsaturatedFat =
                    getNutrientWeightToCreateOrEditFood(false, hasEquivalentServing, serving, servingEquivalent,
                            rawFoodDetail.monoUnsaturatedFat, 0.0d);
            processedFoodDetail.cholesterol =
                    getNutrientWeightToCreateOrEditFood(false, hasEquivalentServing, serving, servingEquivalent,
                            rawFoodDetail.cholesterol, 0.0d);
            processedFoodDetail.sodium =
                    getNutrientWeightToCreateOrEditFood(false, hasEquivalentServing, serving, servingEquivalent,
                            rawFoodDetail.sodium, 0.0d);
            // Potassium and the vitamins and minerals below are entered as percents, each with its
            // own standard weight as the last argument; fluoride is the one nutrient in that group
            // handled as a plain weight.
            processedFoodDetail.potassium =
                    getNutrientWeightToCreateOrEditFood(true, hasEquivalentServing, serving, servingEquivalent,
                            rawFoodDetail.potassium, 3500.0d);
            processedFoodDetail.totalCarbohydrate =
                    getNutrientWeightToCreateOrEditFood(false, hasEquivalentServing, serving, servingEquivalent,
                            rawFoodDetail.totalCarbohydrate, 0.0d);
            processedFoodDetail.dietaryFiber =
                    getNutrientWeightToCreateOrEditFood(false, hasEquivalentServing, serving, servingEquivalent,
                            rawFoodDetail.dietaryFiber, 0.0d);
            processedFoodDetail.sugars =
                    getNutrientWeightToCreateOrEditFood(false, hasEquivalentServing, serving, servingEquivalent,
                            rawFoodDetail.sugars, 0.0d);
            processedFoodDetail.protein =
                    getNutrientWeightToCreateOrEditFood(false, hasEquivalentServing, serving, servingEquivalent,
                            rawFoodDetail.protein, 0.0d);
            processedFoodDetail.vitaminA =
                    getNutrientWeightToCreateOrEditFood(true, hasEquivalentServing, serving, servingEquivalent,
                            rawFoodDetail.vitaminA, 5000.0d);
            processedFoodDetail.vitaminC =
                    getNutrientWeightToCreateOrEditFood(true, hasEquivalentServing, serving, servingEquivalent,
                            rawFoodDetail.vitaminC, 60.0d);
            processedFoodDetail.vitaminD =
                    getNutrientWeightToCreateOrEditFood(true, hasEquivalentServing, serving, servingEquivalent,
                            rawFoodDetail.vitaminD, 400.0d);
            processedFoodDetail.vitaminE =
                    getNutrientWeightToCreateOrEditFood(true, hasEquivalentServing, serving, servingEquivalent,
                            rawFoodDetail.vitaminE, 20.0d);
            processedFoodDetail.vitaminK =
                    getNutrientWeightToCreateOrEditFood(true, hasEquivalentServing, serving, servingEquivalent,
                            rawFoodDetail.vitaminK, 80.0d);
            processedFoodDetail.thiamin =
                    getNutrientWeightToCreateOrEditFood(true, hasEquivalentServing, serving, servingEquivalent,
                            rawFoodDetail.thiamin, 1.5d);
            processedFoodDetail.riboflavin =
                    getNutrientWeightToCreateOrEditFood(true, hasEquivalentServing, serving, servingEquivalent,
                            rawFoodDetail.riboflavin, 1.7d);
            processedFoodDetail.niacin =
                    getNutrientWeightToCreateOrEditFood(true, hasEquivalentServing, serving, servingEquivalent,
                            rawFoodDetail.niacin, 20d);
            processedFoodDetail.vitaminB6 =
                    getNutrientWeightToCreateOrEditFood(true, hasEquivalentServing, serving, servingEquivalent,
                            rawFoodDetail.vitaminB6, 2.0);
            processedFoodDetail.folate =
                    getNutrientWeightToCreateOrEditFood(true, hasEquivalentServing, serving, servingEquivalent,
                            rawFoodDetail.folate, 400d);
            processedFoodDetail.vitaminB12 =
                    getNutrientWeightToCreateOrEditFood(true, hasEquivalentServing, serving, servingEquivalent,
                            rawFoodDetail.vitaminB12, 6d);
            processedFoodDetail.biotin =
                    getNutrientWeightToCreateOrEditFood(true, hasEquivalentServing, serving, servingEquivalent,
                            rawFoodDetail.biotin, 300d);
            processedFoodDetail.pantothenicAcid =
                    getNutrientWeightToCreateOrEditFood(true, hasEquivalentServing, serving, servingEquivalent,
                            rawFoodDetail.pantothenicAcid, 10d);
            processedFoodDetail.calcium =
                    getNutrientWeightToCreateOrEditFood(true, hasEquivalentServing, serving, servingEquivalent,
                            rawFoodDetail.calcium, 1000d);
            processedFoodDetail.iron =
                    getNutrientWeightToCreateOrEditFood(true, hasEquivalentServing, serving, servingEquivalent,
                            rawFoodDetail.iron, 18.0);
            processedFoodDetail.iodine =
                    getNutrientWeightToCreateOrEditFood(true, hasEquivalentServing, serving, servingEquivalent,
                            rawFoodDetail.iodine, 150d);
            processedFoodDetail.magnesium =
                    getNutrientWeightToCreateOrEditFood(true, hasEquivalentServing, serving, servingEquivalent,
                            rawFoodDetail.magnesium, 400d);
            processedFoodDetail.zinc =
                    getNutrientWeightToCreateOrEditFood(true, hasEquivalentServing, serving, servingEquivalent,
                            rawFoodDetail.zinc, 15d);
            processedFoodDetail.selenium =
                    getNutrientWeightToCreateOrEditFood(true, hasEquivalentServing, serving, servingEquivalent,
                            rawFoodDetail.selenium, 70d);
            processedFoodDetail.copper =
                    getNutrientWeightToCreateOrEditFood(true, hasEquivalentServing, serving, servingEquivalent,
                            rawFoodDetail.copper, 2d);
            processedFoodDetail.manganese =
                    getNutrientWeightToCreateOrEditFood(true, hasEquivalentServing, serving, servingEquivalent,
                            rawFoodDetail.manganese, 2.0);
            processedFoodDetail.chromium =
                    getNutrientWeightToCreateOrEditFood(true, hasEquivalentServing, serving, servingEquivalent,
                            rawFoodDetail.chromium, 120d);
            processedFoodDetail.molybdenum =
                    getNutrientWeightToCreateOrEditFood(true, hasEquivalentServing, serving, servingEquivalent,
                            rawFoodDetail.molybdenum, 75d);
            processedFoodDetail.fluoride =
                    getNutrientWeightToCreateOrEditFood(false, hasEquivalentServing, serving, servingEquivalent,
                            rawFoodDetail.fluoride, 0d);
            processedFoodDetail.phosphorus =
                    getNutrientWeightToCreateOrEditFood(true, hasEquivalentServing, serving, servingEquivalent,
                            rawFoodDetail.phosphorus, 1000.0);
            processedFoodDetail.chloride =
                    getNutrientWeightToCreateOrEditFood(true, hasEquivalentServing, serving, servingEquivalent,
                            rawFoodDetail.chloride, 3.4);

            // Running this twice on one object scales twice, since the input fields are
            // overwritten.
            return processedFoodDetail;
        }
    }

    /**
     * Returns summary for a food: the prefix, the serving amount and name, and the calories.
     */
    public static String getFoodItemSummary(FoodServing servingObj, double totalNutrientWeight,
                                            double amount, String prefix) {
        String summary = "";
        // The separator is pinned to '.' so the text reads the same whatever the device locale.
        DecimalFormatSymbols symbol = new DecimalFormatSymbols(new Locale("en", "en"));
        symbol.setDecimalSeparator('.');
        DecimalFormat df1 = new DecimalFormat("0.0", symbol);
        if (prefix != null && prefix.length() > 0) {
            summary += prefix;
        }
        // Serving text is added only for a named serving, e.g. prefix "Acme", 1.5 of "cup" and 210
        // calories give "Acme - 1.5 cup - 210.0 Calories".
        if (servingObj != null && servingObj.name != null && servingObj.name.length() > 0) {
            if (summary.length() > 0) {
                summary += " - ";
            }
            summary += df1.format(amount) + " " + servingObj.name;
        }
        // Separators go only between non-empty parts, so with no prefix and no serving the result
        // is just "210.0 Calories".
        if (summary.length() > 0) {
            summary += " - ";
        }
        summary += df1.format(totalNutrientWeight) + " Calories";

        return summary;
    }

    /**
     * Maps a food detail object onto FoodDetail, with every nutrient defaulting to 0 when absent.
     * The server keys differ from the field names, e.g. saturated_fatty_acids fills saturatedFat
     * and fiber fills dietaryFiber; unparseable text yields an empty FoodDetail.
     */
    public static FoodDetail getFoodDetail(String foodDetailJSONStr, String servingsJSONStr) {
        if (foodDetailJSONStr == null || foodDetailJSONStr.length() == 0) {
            return null;
        }

        FoodDetail result = new FoodDetail();

        try {
            JSONObject foodDetailJSON = new JSONObject(foodDetailJSONStr);
            result.renbenexId = foodDetailJSON.optLong("id");
            result.foodName = foodDetailJSON.optString("name");
            result.foodGroupId = foodDetailJSON.optInt("food_group_id");
            result.status = foodDetailJSON.optString("status");
            result.equivalentUnitType = foodDetailJSON.optString("equivalent_unit_type");
            result.brand = foodDetailJSON.optString("brand");
            result.manufacturer = foodDetailJSON.optString("manufacturer");
            result.inAppBarcodeId = foodDetailJSON.optString("upc");

            result.calories = foodDetailJSON.optDouble("calories", 0);
            result.totalFat = foodDetailJSON.optDouble("total_fat", 0);
            result.saturatedFat = foodDetailJSON.optDouble("saturated_fatty_acids", 0);
            result.transFat = foodDetailJSON.optDouble("total_trans_fatty_acids", 0);
            result.monoUnsaturatedFat = foodDetailJSON.optDouble("total_monounsaturated_fatty_acids", 0);
            result.cholesterol = foodDetailJSON.optDouble("cholesterol", 0);
            result.sodium = foodDetailJSON.optDouble("sodium", 0);
            result.potassium = foodDetailJSON.optDouble("potassium", 0);

            result.totalCarbohydrate = foodDetailJSON.optDouble("carbohydrate", 0);
            result.dietaryFiber = foodDetailJSON.optDouble("fiber", 0);
            result.sugars = foodDetailJSON.optDouble("total_sugars", 0);
            result.protein = foodDetailJSON.optDouble("protein", 0);
            result.vitaminA = foodDetailJSON.optDouble("vitamin_a", 0);
            result.vitaminC = foodDetailJSON.optDouble("vitamin_c", 0);
            result.vitaminD = foodDetailJSON.optDouble("vitamin_d", 0);
            result.vitaminE = foodDetailJSON.optDouble("vitamin_e", 0);
            result.vitaminK = foodDetailJSON.optDouble("vitamin_k", 0);
            result.thiamin = foodDetailJSON.optDouble("thiamin", 0);
            result.riboflavin = foodDetailJSON.optDouble("riboflavin", 0);
            result.niacin = foodDetailJSON.optDouble("niacin", 0);
            result.vitaminB6 = foodDetailJSON.optDouble("vitamin_b6", 0);
            result.folate = foodDetailJSON.optDouble("folate", 0);
            result.vitaminB12 = foodDetailJSON.optDouble("vitamin_b12", 0);
            result.biotin = foodDetailJSON.optDouble("biotin", 0);
            result.pantothenicAcid = foodDetailJSON.optDouble("pantothenic_acid", 0);
            result.calcium = foodDetailJSON.optDouble("calcium", 0);
            result.iron = foodDetailJSON.optDouble("iron", 0);
            result.iodine = foodDetailJSON.optDouble("iodine", 0);
            result.magnesium = foodDetailJSON.optDouble("magnesium", 0);
            result.zinc = foodDetailJSON.optDouble("zinc", 0);
            result.selenium = foodDetailJSON.optDouble("selenium", 0);
            result.copper = foodDetailJSON.optDouble("copper", 0);
            result.manganese = foodDetailJSON.optDouble("manganese", 0);
            result.chromium = foodDetailJSON.optDouble("chromium", 0);
            result.molybdenum = foodDetailJSON.optDouble("molybdenum", 0);
            result.fluoride = foodDetailJSON.optDouble("fluoride", 0);
            result.phosphorus = foodDetailJSON.optDouble("phosphorus", 0);
            result.chloride = foodDetailJSON.optDouble("chloride", 0);

            // Servings come from a separate text and are null when it is null, empty or "[]".
            result.servings = getFoodServings(servingsJSONStr);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Parses a food-group list and returns it as a JSONArray, each element expected to hold a
     * food_group with id and name. An element lacking these stops the loop but the parsed array is
     * still returned; only unparseable text gives null.
     */
    public static JSONArray getFoodGroups(String jsonString) {
        if (jsonString == null || jsonString.length() == 0) {
            return null;
        }

        JSONArray jsonFoodGroupArr = null;
        try {
            jsonFoodGroupArr = new JSONArray(jsonString);
            int size = jsonFoodGroupArr.length();
            for (int i = 0; i < size; i++) {
                FoodGroup fg = new FoodGroup();
                fg.id = jsonFoodGroupArr.getJSONObject(i).getJSONObject("food_group").getInt("id");
                fg.name = jsonFoodGroupArr.getJSONObject(i).getJSONObject("food_group").getString("name");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonFoodGroupArr;
    }

    /**
     * Returns names for a picker: "None" at index 0, then the group names in list order, so n
     * groups give n + 1 entries; null or empty input gives null.
     */
    public static String[] getFoodGroupsArray(ArrayList<FoodGroup> foodGroupObj) {
        if (foodGroupObj == null || foodGroupObj.size() == 0) {
            return null;
        }

        String[] fgs = new String[foodGroupObj.size() + 1];
        fgs[0] = "None";
        int size = foodGroupObj.size() + 1;
        for (int i = 1; i < size; i++) {
            fgs[i] = foodGroupObj.get(i - 1).name;
        }

        return fgs;
    }

    /**
     * Same shape as the list version, but the names are sorted.
     */
    public static String[] getFoodGroupsArray(JSONArray jsonFoodGroupArr) {
        if (jsonFoodGroupArr == null || jsonFoodGroupArr.length() == 0) {
            return null;
        }

        String[] fgs = new String[jsonFoodGroupArr.length() + 1];
        // Slot 0 holds "" during the sort so it stays ahead of every non-empty name, then becomes
        // "None"; e.g. Fruits, Dairy gives None, Dairy, Fruits. The sort is case-sensitive, so
        // capitalized names come before lowercase ones.
        fgs[0] = "";
        int size = jsonFoodGroupArr.length() + 1;
        for (int i = 1; i < size; i++) {
            try {
                fgs[i] = jsonFoodGroupArr.getJSONObject(i - 1).getJSONObject("food_group").getString("name");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        Arrays.sort(fgs);
        fgs[0] = "None";

        return fgs;
    }

    /**
     * Finds a group's id by case-insensitive name. The first match wins, and 0 is returned for no
     * match, a null name, or an empty or unreadable list.
     */
    public static int getFoodGroupId(String fgJson, String fgName) {
        int foodGroupId = 0;
        String foodGroupName;
        // The JSON text is parsed again on every call.
        JSONArray fgJsonArr = getFoodGroups(fgJson);
        if (fgJsonArr == null || fgJsonArr.length() == 0 || fgName == null) {
            return foodGroupId;
        }

        int size = fgJsonArr.length();
        for (int i = 0; i < size; i++) {
            try {
                foodGroupName = fgJsonArr.getJSONObject(i).getJSONObject("food_group").getString("name");
                if (fgName.equalsIgnoreCase(foodGroupName)) {
                    // The id is read from the same element whose name matched.
                    return fgJsonArr.getJSONObject(i).getJSONObject("food_group").getInt("id");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return foodGroupId;
    }

    /**
     * Reads a JSON resource through MTIOutil and renders its sorted group names, with "None"
     * first, as an Android string-array named food_groups, one item per line.
     */
    public static String getFoodGroupsXML(int resId) {
        Context context = MTApp.getContext();
        String jsonString = MTIOutil.readFile(context, resId);
        JSONArray jsonArr = getFoodGroups(jsonString);
        // getFoodGroupsArray returns null for an empty list, so the resource must hold at least
        // one group for the loop below.
        String[] foodGroups = getFoodGroupsArray(jsonArr);

        StringBuilder sb = new StringBuilder();
        sb.append("<string-array name=\"food_groups\">\n");
        for (int i = 0; i < foodGroups.length; i++) {
            sb.append("<item>");
            sb.append(foodGroups[i]);
            sb.append("</item>\n");
        }
        sb.append("</string-array>");

        return sb.toString();
    }

    /**
     * Parses an exercise, treating the literal text "null" like empty input. id and name are
     * required; distance and speed maxima default to 2000 and 100, and the coefficient ranges and
     * types come from nested arrays read as text.
     */
    @Deprecated
    public static Exercise getExercise(String jsonString) {
        if (jsonString == null || jsonString.length() == 0 || jsonString.equalsIgnoreCase("null")) {
            return null;
        }

        Exercise exercise = new Exercise();

        try {
            JSONObject exerciseJSON = new JSONObject(jsonString);
            exercise.fieldId = exerciseJSON.getString("id");
            exercise.fieldName = exerciseJSON.getString("name");
            exercise.description = exerciseJSON.optString("description", null);
            // The raw input is kept exactly as given, not re-serialized.
            exercise.exerciseJSON = jsonString;
            exercise.hasDistance = exerciseJSON.optBoolean("has_distance", false);
            exercise.maxDistance = exerciseJSON.optDouble("distance_max", 2000);
            exercise.maxSpeed = exerciseJSON.optDouble("speed_max", 100);
            exercise.normalCalorieCoefficient = exerciseJSON.optDouble("calorie_coefficient", 0);
            // optString turns the nested array into text, which getCalorieCoefficientRanges parses
            // again; a missing key gives null, and so a null list.
            exercise.ccRanges = getCalorieCoefficientRanges(exerciseJSON.optString("calorie_coefficient_ranges", null));
            exercise.exerciseTypes = getExerciseTypes(exerciseJSON.optString("types", null));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return exercise;
    }

    /**
     * Parses one speed range with its coefficient; missing keys give coefficient 0 and a range of
     * 0 to 100.
     */
    public static CalorieCoefficientRange getCalorieCoefficientRange(String jsonString) {
        if (jsonString == null || jsonString.length() == 0) {
            return null;
        }

        CalorieCoefficientRange ccRange = new CalorieCoefficientRange();

        try {
            JSONObject ccRangeJSON = new JSONObject(jsonString);
            ccRange.calorieCoefficient = ccRangeJSON.optDouble("calorie_coefficient", 0);
            ccRange.maxSpeed = ccRangeJSON.optDouble("max", 100);
            ccRange.minSpeed = ccRangeJSON.optDouble("min", 0);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return ccRange;
    }

    /**
     * Same list pattern as getMeals: null for empty input or "[]", and a partial list when an
     * element is not an object.
     */
    public static ArrayList<CalorieCoefficientRange> getCalorieCoefficientRanges(String jsonString) {
        if (jsonString == null || jsonString.length() == 0) {
            return null;
        }

        ArrayList<CalorieCoefficientRange> ccRanges = new ArrayList<CalorieCoefficientRange>();

        try {
            JSONArray jsonCCRangeArr = new JSONArray(jsonString);
            if (jsonCCRangeArr == null || jsonCCRangeArr.length() == 0) {
                return null;
            } else {
                int size = jsonCCRangeArr.length();
                for (int i = 0; i < size; i++) {
                    JSONObject ccRangeJSON = jsonCCRangeArr.getJSONObject(i);
                    ccRanges.add(getCalorieCoefficientRange(ccRangeJSON.toString()));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return ccRanges;
    }

    /**
     * Parses one exercise type; a missing name becomes "" and a missing coefficient 0.
     */
    public static ExerciseType getExerciseType(String jsonString) {
        if (jsonString == null || jsonString.length() == 0) {
            return null;
        }

        ExerciseType exerciseType = new ExerciseType();

        try {
            JSONObject etJSON = new JSONObject(jsonString);
            exerciseType.name = etJSON.optString("name", "");
            exerciseType.calorieCoefficient = etJSON.optDouble("calorie_coefficient", 0);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return exerciseType;
    }

    /**
     * Same list pattern again, with each element reparsed by getExerciseType.
     */
    public static ArrayList<ExerciseType> getExerciseTypes(String jsonString) {
        if (jsonString == null || jsonString.length() == 0) {
            return null;
        }

        ArrayList<ExerciseType> exerciseTypes = new ArrayList<ExerciseType>();

        try {
            JSONArray jsonETArr = new JSONArray(jsonString);
            if (jsonETArr == null || jsonETArr.length() == 0) {
                return null;
            } else {
                int size = jsonETArr.length();
                for (int i = 0; i < size; i++) {
                    JSONObject exerciseTypeJSON = jsonETArr.getJSONObject(i);
                    exerciseTypes.add(getExerciseType(exerciseTypeJSON.toString()));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return exerciseTypes;
    }

    /**
     * Resting calories per day: pounds and inches are converted to kg and cm, then 9.99 kg + 6.25
     * cm - 4.92 age, plus 5 for MALE or -161 for any other value, null included. e.g. 180 lb, 70
     * in, 30 years, male: 5 + 815.7 + 1111.3 - 147.6 = about 1784.
     */
    private static double getBMR(float weightInLb, float heightInIN, double ageInYears, MTQuery.Gender gender) {
        double result = 0.0d;
        float weightInKg = weightInLb * 0.45359236f;
        float heightInCM = heightInIN * 2.54f;
        double baseBMR = gender == MTQuery.Gender.MALE ? 5 : -161;

        result = baseBMR + (9.99 * weightInKg + 6.25 * heightInCM - 4.92 * ageInYears);

        return result;
    }

    /**
     * Multiplies getBMR by the factor for the named level from C.constants; matching ignores case,
     * and a null or unknown level uses the sedentary factor.
     */
    private static double getBMRByActivityLevel_(float weightInLb, float heightInIN, double age, MTQuery.Gender gender,
                                                 String activityLevel) {
        double result = getBMR(weightInLb, heightInIN, age, gender);
        if (activityLevel == null) {
            activityLevel = "Sedentary";
        }

        if (activityLevel.equalsIgnoreCase("Moderately Active")) {
            result *= C.constants.ACTIVITY_MUL_MODERATELY;
        } else if (activityLevel.equalsIgnoreCase("Lightly Active")) {
            result *= C.constants.ACTIVITY_MUL_LIGHTLY;
        } else if (activityLevel.equalsIgnoreCase("Very Active")) {
            result *= C.constants.ACTIVITY_MUL_VERY;
        } else if (activityLevel.equalsIgnoreCase("Extremely Active")) {
            result *= C.constants.ACTIVITY_MUL_EXTREMELY;
        } else {
            result *= C.constants.ACTIVITY_MUL_SEDENTARY;
        }

        return result;
    }

    /**
     * A user BMR is stored as entered, in calories per day, so it is shown at the same scale as
     * the calculated one.
     */
    public static final float TIMES_FOR_3500_CALORIES = 1f;

    /**
     * The BMR as whole calories per day, e.g. "1883 calories".
     */
    public static String formatBMR(double bmr, float weightInLb) {
        // The "#" pattern rounds to a whole number with DecimalFormat's default half-even
        // rounding, and Locale.US symbols keep the digits ASCII; the word after the number comes
        // from a localized string resource.
        return new DecimalFormat("#", DecimalFormatSymbols.getInstance(Locale.US)).format(bmr) + " "
                + MTValues.getString(R.string.Android_Category_calories);
    }

    /**
     * A positive BMR entered by the user replaces the computed one and is returned without any
     * activity factor; zero, a negative value or NaN falls back to the calculation.
     */
    public static double getBMRByActivityLevel(float weightInLb, float heightInIN, double age, MTQuery.Gender gender,
                                               String activityLevel) {
        double result = PreferenceUtil.getUserInputBMR();

        if (!(result > 0)) {
            result = getBMRByActivityLevel_(weightInLb, heightInIN, age, gender, activityLevel);
        }

        return result;
    }

    /**
     * Whole years between two dates, from the days between their UTC midnights divided by 365.2421
     * and truncated: 10957 days gives 29.9993, so 29. A null birth date gives 0; a null or
     * non-positive target date means now.
     */
    public static int getAge(Date birthDate, Date targetDate) {
        if (birthDate == null) {
            return 0;
        } else {
            if (targetDate == null || targetDate.getTime() <= 0) {
                targetDate = new Date();
            }

            Calendar utcDate0 = DateUtil.getUTCMidnight(birthDate);
            Calendar utcDate1 = DateUtil.getUTCMidnight(targetDate);

            return (int) (DateUtil.getDifferenceInDays(utcDate0, utcDate1) / 365.2421);
        }
    }

    /**
     * Returns calorie / bmr * 28, e.g. 500 and 2000 give 7; a bmr of 0 gives an infinite or NaN
     * result rather than an exception.
     */
    public static double getWeightDifferenceInFourWeeks(double bmr, double calorie) {
        return (calorie / bmr) * (4 * 7);
    }

    /**
     * Calculates the daily calorie budget to reach goalWeight by targetDate.
     * <p/>
     * This first calculates the daily weight change required by taking delta W / number of days
     * then multiplies this by 3500 calories (calories per pound) in order to get the number of
     * calories per day that must be burned to reach this goal.
     * <p/>
     * Finally, this is added to the BMR to create the daily calorie budget.
     *
     * @param bmr        Basal Metabolic Rate
     * @param weight     Starting weight
     * @param goalWeight Goal weight
     * @param targetDate Date by which you intend to reach your target weight
     * @return Daily calorie budget
     */
    public static double getDailyWeightChangeForTarget(double bmr, double weight, double goalWeight, Date targetDate) {
        double days = DateUtil.getDifferenceInDays(targetDate.getTime(),
                DateUtil.getLocalMidnight(Calendar.getInstance()).getTimeInMillis());

        // e.g. a 10-pound drop over 70 days is -1/7 pound a day, which takes 500 calories off the
        // BMR.
        double weightChangePerDay = (goalWeight - weight) / days;
        return bmr + (weightChangePerDay * 3500);
    }

    /**
     * The second argument is a total change in pounds spread over timeInDays at 3500 calories per
     * pound; e.g. bmr 2000, -10 pounds and 70 days give 2000 - 500 = 1500. Zero days count as one,
     * and a negative span returns -1.
     */
    public static double getCalorieBudget(double bmr, double dailyWeightChange, double timeInDays) {
        if (timeInDays == 0) {
            timeInDays = 1;
        }

        return timeInDays < 0 ? -1 : bmr + ((dailyWeightChange / timeInDays) * 3500);
    }

    /**
     * Starts from the activity-weighted or user-entered BMR at the starting weight and the age at
     * the goal's start date; a maintain goal gets that BMR alone.
     */
    public static double getCalorieBudget(MTWeightGoal weightGoal, float heightInIN, Date dob, MTQuery.Gender gender, String activityLevel) {
        double finalBMR = 0.0d;

        float startingWeightInLb = weightGoal.getStartingWeight();
        float goalWeightInLb = weightGoal.getGoalWeight();

        float wtChange = goalWeightInLb - startingWeightInLb;
        Calendar startDate = Calendar.getInstance();

        double ageInYears = getAge(dob, weightGoal.getStartDate());
        finalBMR = getBMRByActivityLevel(startingWeightInLb, heightInIN, ageInYears, gender, activityLevel);

        if (weightGoal.getGoalType() != MTWeightGoal.MTWeightGoalType.MAINTAIN_WEIGHT) {
            Date goalDate = weightGoal.getGoalDate();
            // Only a goal date on or after the start date adjusts the budget; a missing or earlier
            // goal date leaves the plain BMR.
            if (goalDate != null && !goalDate.before(weightGoal.getStartDate())) {
                double diffInDays = DateUtil.getDifferenceInDays(goalDate, weightGoal.getStartDate());

                // Spans of zero or less are forced to 1, so getCalorieBudget never receives a
                // negative span from here and its -1 result cannot come from this path.
                if (diffInDays <= 0) {
                    diffInDays = 1;
                }

                // The total change is negative for a loss, so e.g. losing 10 pounds over 70 days
                // subtracts 500 from the BMR.
                finalBMR = getCalorieBudget(finalBMR, wtChange, diffInDays);
            }
        }

        return finalBMR;
    }

    /**
     * Receives a day's consumed calories along with the macro split.
     */
    public interface MDDMealCalorieListener {
        public void onCalorieResult(MDDCalories calories);
    }

    /**
     * Receives a day's burned calories as a whole number.
     */
    public interface MDDCalorieListener {
        public void onCalorieResult(int calories);
    }

    /**
     * Loads the day's meals through MDDDAO and hands the totals to the listener from the DAO's
     * callback; a null listener is skipped.
     */
    public static void getConsumedCaloriesForDay(Calendar day, final MDDMealCalorieListener listener) {
        MDDDAO.getMeals(day.getTime(), new MDDDAO.MDDMealListener() {
            @Override
            public void onMealsResult(List<MealData> meals) {
                if (listener != null) {
                    listener.onCalorieResult(getConsumedCaloriesForMeals(meals));
                }
            }
        });
    }

    /**
     * Sums calories over meals: item calories plus each meal's user-entered calories when not
     * negative, and separately the macro calories from protein, carbohydrate and fat. Null meals
     * or a null list count as nothing.
     */
    public static MDDCalories getConsumedCaloriesForMeals(List<MealData> meals) {
        int mealSize;
        int mSummaryFoodCalories = 0;   // summary of calories in food
        int mCaloriesFromCarbs = 0;
        int mCaloriesFromFat = 0;
        int mCaloriesFromProtein = 0;

        mealSize = meals == null ? 0 : meals.size();

        for (int i = 0; i < mealSize; i++) {
            double totalCaloriesInMeal = 0;
            MealData mealData = meals.get(i);

            // the meal or its food items may be null
            int foodItemCount = (mealData == null || mealData.getFoodItems() == null) ? 0 : mealData.getFoodItems().size();

            if (foodItemCount > 0) {
                List<FoodItem> foodItems = mealData.getFoodItems();

                for (int j = 0; j < foodItemCount; j++) {
                    FoodItem foodItem = foodItems.get(j);
                    // Items with no food are skipped entirely and add neither macros nor calories.
                    // Each compound += on an int truncates the product, so 12.3 g of protein adds
                    // 49 rather than 49.2, and the macro sums can drift from the total.
                    if (foodItem != null && foodItem.getFood() != null) {
                        // 4 calories per gram of protein and carbohydrate, 9 per gram of fat
                        mCaloriesFromProtein += 4.0 * foodItem.getNutrientQuantity(foodItem.getFood().getProtein());
                        mCaloriesFromCarbs += 4.0 * foodItem.getNutrientQuantity(foodItem.getFood().getTotalCarbohydrate());
                        mCaloriesFromFat += 9.0 * foodItem.getNutrientQuantity(foodItem.getFood().getTotalFat());

                        double cal = foodItem.getCalories();
                        totalCaloriesInMeal += cal;
                    }
                }
            }
            // add user input calories
            totalCaloriesInMeal += (mealData == null || mealData.getUserInputCalories() < 0 ? 0 : mealData.getUserInputCalories());

            // The meal total is truncated when added, e.g. 250.7 adds 250, so the day total can be
            // lower than the sum of the exact meal values.
            mSummaryFoodCalories += totalCaloriesInMeal;
        }

        // The MDDCalories fields are private, but Java lets the enclosing class set them directly.
        MDDCalories calData = new MDDCalories();
        calData.mTotalCalories = mSummaryFoodCalories;
        calData.mCarbCalories = mCaloriesFromCarbs;
        calData.mFatCalories = mCaloriesFromFat;
        calData.mProteinCalories = mCaloriesFromProtein;

        return calData;
    }

    /**
     * Like getConsumedCaloriesForDay but for exercises; the listener is called without a null
     * check, so callers must pass one.
     */
    public static void getBurnedCaloriesForDay(final Calendar day, final MDDCalorieListener listener) {
        MDDDAO.getExercises(day.getTime(), new MDDDAO.MDDExerciseListener() {
            @Override
            public void onExercisesResult(List<MTExerciseData> exercises) {
                listener.onCalorieResult(getBurnedCaloriesForExercises(exercises));
            }
        });
    }

    /**
     * Adds up each exercise's calories in list order; a null or empty list gives 0.
     */
    public static int getBurnedCaloriesForExercises(List<MTExerciseData> exercises) {
        int mSummaryExerciseCalories = 0;   // summary of calories burned in exercises
        if (exercises == null || exercises.size() == 0) {
            mSummaryExerciseCalories = 0;
        } else {

            for (int i = 0; i < exercises.size(); i++) {
                MTExerciseData exerciseData = exercises.get(i);
                mSummaryExerciseCalories += exerciseData.getCalories();
            }
        }
        return mSummaryExerciseCalories;
    }

    /**
     * Seconds are summed before dividing by 60, so three 50-second sessions count as 2 minutes
     * rather than 0; the leftover seconds are dropped, and null gives 0.
     */
    public static int getMinutesExercised(List<MTExerciseData> exercises) {
        if (exercises == null) {
            return 0;
        }

        int sum = 0;

        for (MTExerciseData exercise : exercises) {
            sum += exercise.getDurationInSeconds();
        }

        return sum / 60;
    }

    /**
     * Result holder for getConsumedCaloriesForMeals; the values are whole calories, and the three
     * macro parts need not add up to the total.
     */
    public static class MDDCalories {
        private int mTotalCalories;
        private int mCarbCalories;
        private int mFatCalories;
        private int mProteinCalories;

        public int getTotalCalories() {
            return mTotalCalories;
        }

        public int getCaloriesFromCarbs() {
            return mCarbCalories;
        }

        public int getCaloriesFromFat() {
            return mFatCalories;
        }

        public int getCaloriesFromProtein() {
            return mProteinCalories;
        }
    }
}
