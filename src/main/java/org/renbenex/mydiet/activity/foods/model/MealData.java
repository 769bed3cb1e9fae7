/*
 * Wraps a health-data record as a meal, keeping its type, place, company, calorie count, note and
 * food list as values under fixed JSON keys in the inherited store. Type, place and company are
 * stored as the id strings of the nested enums and are parsed back through each enum's exact-match
 * lookup. The food list is kept as a JSON array: every add, remove or update reads the whole array
 * into new FoodItem objects, changes that list and writes all of it back. Saving first makes sure
 * every food has a server id and only then calls the inherited save.
 */
package org.renbenex.mydiet.activity.foods.model;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.renbenex.hapi.MHHapiException;
import org.renbenex.medtracker.hd.MTHealthData;

public class MealData extends MTHealthData {
    public MealData(final MTHealthData hd) throws JSONException {
        super(hd.toJSONObject());
    }

    public MealData(JSONObject healthDataJSON) throws JSONException {
        super(healthDataJSON);
    }

    public MealData(final Date date, final String fieldId) {
        super(date, fieldId, null);
    }

    /**
     * Keys under which each field is kept in the record's value. Some stored key names differ from
     * the constant names: WITH_WHOM is written as company_type and NOTES as quick_note.
     */
    public interface jsonKeys {
        String MEAL_TYPE = "meal_type";
        String WITH_WHOM = "company_type";
        String LOCATION = "location";
        String USER_INPUT_CALORIES = "calories";
        String NOTES = "quick_note";
        String FOOD_ITEMS = "foods";
    }

    public MealType getMealType() {
        final String type = getValue(jsonKeys.MEAL_TYPE);
        // An empty or missing value gives null, and so does any string that matches no MealType id
        // exactly.
        return !TextUtils.isEmpty(type) ? MealType.getMealType(type) : null;
    }

    public void setMealType(MealType mealType) {
        // mealType must be non-null because its id is read; the id string, e.g. "Lunch", is what
        // gets stored.
        setValue(jsonKeys.MEAL_TYPE, mealType.getId());
    }

    public long getUserInputCalories() {
        long calories = 0;
        try {
            // A null or non-numeric stored value is swallowed and reported as 0. For example,
            // "350" gives 350, while "35.5" gives 0 because parseLong accepts only whole numbers.
            calories = Long.parseLong(getValue(jsonKeys.USER_INPUT_CALORIES));
        } catch (NumberFormatException e) {
        }
        return calories;
    }

    public void setUserInputCalories(long calories) {
        setValue(jsonKeys.USER_INPUT_CALORIES, calories);
    }

    public String getNotes() {
        return getValue(jsonKeys.NOTES);
    }

    public void setNotes(String notes) {
        setValue(jsonKeys.NOTES, notes);
    }

    public Where getWhere() {
        final String where = getValue(jsonKeys.LOCATION);
        // Same rule as getMealType: an empty or unrecognised value gives null.
        return !TextUtils.isEmpty(where) ? Where.getWhere(where) : null;
    }

    public void setWhere(Where where) {
        // where must be non-null; its id string is what gets stored.
        setValue(jsonKeys.LOCATION, where.getId());
    }

    public WithWhom getWithWhom() {
        final String withWhom = getValue(jsonKeys.WITH_WHOM);
        // Empty or unrecognised values give null, as for the other two enum fields.
        return !TextUtils.isEmpty(withWhom) ? WithWhom.getWithWhom(withWhom) : null;
    }

    public void setWithWhom(WithWhom withWhom) {
        setValue(jsonKeys.WITH_WHOM, withWhom.getId());
    }

    @Override
    public void save() throws MHHapiException {
        // Cleared when any food still lacks a server id after trying to create it; the meal itself
        // is then not saved.
        boolean canWeProceed = true;
        List<FoodItem> foodItems = getFoodItems();

        for (FoodItem foodItem : foodItems) {
            Food food = foodItem.getFood();

            if (food != null) {
                // A renbenex id of 0 marks a food that is not yet on the server, so it is created
                // there first.
                if (food.getRenbenexId() == 0) {
                    food = CreateFoodHelper.saveFoodOnServer(food);
                }

                // Checked again because creation can give back a food still at 0. That item is
                // skipped and keeps its old food id, and items with no food are left as they are.
                if (food.getRenbenexId() == 0) {
                    canWeProceed = false;
                    continue;
                }

                foodItem.foodRenbenexId = food.getRenbenexId();
            }
        }

        // The list is written back even when saving stops, so ids gained for other foods stay in
        // this record. For example, with three foods where only the second fails, the first and
        // third get ids, the array is rewritten and super.save is skipped.
        setFoodItems(foodItems);

        if (canWeProceed) {
            super.save();
        }
    }

    public List<FoodItem> getFoodItems() {
        // Each call parses a fresh list, so changes to it reach the record only through
        // setFoodItems.
        final JSONArray foodItemJSON = getValueAsJSON().optJSONArray(jsonKeys.FOOD_ITEMS);
        final List<FoodItem> foodItems = new ArrayList<>();

        if (foodItemJSON != null) {
            final int len = foodItemJSON.length();

            for (int i = 0; i < len; i++) {
                try {
                    // An element that fails to parse is logged and dropped, so a later
                    // setFoodItems writes the array back without it.
                    final FoodItem foodItem = new FoodItem(foodItemJSON.getJSONObject(i));
                    foodItems.add(foodItem);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        return foodItems;
    }

    public void setFoodItems(List<FoodItem> foodItems) {
        // Replaces the whole stored array with the given items, in list order.
        final JSONArray foodItemsJSON = new JSONArray();

        for (FoodItem foodItem : foodItems) {
            final JSONObject foodItemJSON = foodItem.toJSONObject();
            foodItemsJSON.put(foodItemJSON);
        }

        setValue(jsonKeys.FOOD_ITEMS, foodItemsJSON);
    }

    public void addFoodItem(FoodItem foodItem) {
        if (foodItem != null) {
            // Wrapped in a one-item list so that single adds share the same read-modify-write
            // path; a null item changes nothing.
            final List<FoodItem> foodItems = new ArrayList<>();
            foodItems.add(foodItem);
            addFoodItems(foodItems);
        }
    }

    public void addFoodItems(List<FoodItem> foodItems) {
        if (foodItems != null) {
            // New items go after the existing ones, and duplicates are not checked.
            final List<FoodItem> existingFoodItems = getFoodItems();

            for (FoodItem foodItem : foodItems) {
                existingFoodItems.add(foodItem);
            }

            setFoodItems(existingFoodItems);
        }
    }

    /**
     * Removes foodItem from list if it exists.
     */
    public void removeFoodItem(FoodItem foodItem) {
        final List<FoodItem> existingFoodItems = getFoodItems();

        for (FoodItem existingFoodItem : existingFoodItems) {
            // Only the first item equal to the given one is removed. Breaking right after the
            // removal also stops the for-each loop from going on over a list it has just changed,
            // which would throw ConcurrentModificationException.
            if (existingFoodItem.equals(foodItem)) {
                existingFoodItems.remove(existingFoodItem);
                break;
            }
        }

        // Written back even when nothing matched.
        setFoodItems(existingFoodItems);
    }

    /**
     * Updates a foodItem present in the list with the given foodItem only after removing that item. This function is very equivalent to addFoodItem except we have to remove it before adding.
     */
    public void updateFoodItem(FoodItem foodItem) {
        //Remove the foodItem, if it exists, to reflect update
        removeFoodItem(foodItem);
        // Because the item is added after the removal, an updated item moves to the end of the
        // list.
        addFoodItem(foodItem);
    }

    public enum MealType {
        BREAKFAST("Breakfast"),
        LUNCH("Lunch"),
        DINNER("Dinner"),
        SNACK("Snack");

        private String typeId;

        MealType(String typeId) {
            this.typeId = typeId;
        }

        public String getId() {
            return typeId;
        }

        //Name is currently the same as the id.
        public String getName() {
            return typeId;
        }

        /**
         * Matches ids exactly and case-sensitively; anything else, including null or empty input,
         * gives null. MealUtil.getMealType is the lenient counterpart.
         */
        public static MealType getMealType(String mealtypeStr) {
            MealType mealType = null;

            if (!TextUtils.isEmpty(mealtypeStr)) {
                if (mealtypeStr.equals(BREAKFAST.getId())) {
                    mealType = BREAKFAST;
                } else if (mealtypeStr.equals(LUNCH.getId())) {
                    mealType = LUNCH;
                } else if (mealtypeStr.equals(DINNER.getId())) {
                    mealType = DINNER;
                } else if (mealtypeStr.equals(SNACK.getId())) {
                    mealType = SNACK;
                }
            }

            return mealType;
        }
    }

    public enum WithWhom {
        NO_ONE("No one"),
        FAMILY("Family"),
        FRIENDS("Friend(s)"),
        CO_WORKERS("Co-worker(s)"),
        OTHER("Other");

        private String withWhom;

        WithWhom(String withWhom) {
            this.withWhom = withWhom;
        }

        public String getId() {
            return withWhom;
        }

        /**
         * Uses the same exact-match rule as MealType.getMealType: "Friend(s)" matches FRIENDS, but
         * "friends" gives null.
         */
        public static WithWhom getWithWhom(String withWhomStr) {
            WithWhom withWhom = null;

            if (!TextUtils.isEmpty(withWhomStr)) {
                if (withWhomStr.equals(NO_ONE.getId())) {
                    withWhom = NO_ONE;
                } else if (withWhomStr.equals(FAMILY.getId())) {
                    withWhom = FAMILY;
                } else if (withWhomStr.equals(FRIENDS.getId())) {
                    withWhom = FRIENDS;
                } else if (withWhomStr.equals(CO_WORKERS.getId())) {
                    withWhom = CO_WORKERS;
                } else if (withWhomStr.equals(OTHER.getId())) {
                    withWhom = OTHER;
                }
            }

            return withWhom;
        }
    }

    public enum Where {
        HOME("Home"),
        WORK("Work"),
        SCHOOL("School"),
        RESTAURANT("Restaurant"),
        OTHER("Other");

        private String where;

        Where(String where) {
            this.where = where;
        }

        public String getId() {
            return where;
        }

        public static Where getWhere(String whereStr) {
            Where where = null;

            if (!TextUtils.isEmpty(whereStr)) {
                // Exact match or null, as in the other two lookups.
                if (whereStr.equals(HOME.getId())) {
                    where = HOME;
                } else if (whereStr.equals(WORK.getId())) {
                    where = WORK;
                } else if (whereStr.equals(SCHOOL.getId())) {
                    where = SCHOOL;
                } else if (whereStr.equals(RESTAURANT.getId())) {
                    where = RESTAURANT;
                } else if (whereStr.equals(OTHER.getId())) {
                    where = OTHER;
                }
            }

            return where;
        }
    }
}
