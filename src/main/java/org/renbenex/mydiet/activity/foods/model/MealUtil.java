/*
 * Helpers that move food and meal data between forms: server search JSON into Food lists, Food
 * objects into and out of database rows, Foods into FoodItems with a default serving and amount,
 * and raw strings into meal enums. The nutrient methods scale a nutrient value by the amount eaten
 * and a serving-based multiplier. The string-to-enum helpers, unlike the lookups on the enums
 * themselves, ignore case and never return null, falling back to a default constant instead.
 */
package org.renbenex.mydiet.activity.foods.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.renbenex.mydiet.activity.foods.model.MealData.MealType;
import org.renbenex.mydiet.activity.foods.model.MealData.Where;
import org.renbenex.mydiet.activity.foods.model.MealData.WithWhom;

public class MealUtil {
    public static List<Food> getFoodsFromSearch(final JSONObject foodsJSONObject) {
        List<Food> foods = new ArrayList<Food>();

        // A null input gives an empty list, but when all three arrays are missing or empty the
        // result is null.
        if (foodsJSONObject != null) {
            try {
                final JSONArray mhApprovedFoodsArray = foodsJSONObject.optJSONArray("mh_approved_foods");
                final JSONArray usersFoodArray = foodsJSONObject.optJSONArray("user_foods");
                final JSONArray myFoodsArray = foodsJSONObject.optJSONArray("my_foods");

                if ((mhApprovedFoodsArray != null && mhApprovedFoodsArray.length() != 0) || (usersFoodArray != null && usersFoodArray.length() != 0) || (myFoodsArray != null && myFoodsArray.length() != 0)) {
                    // Results are ordered my_foods, then mh_approved_foods, then user_foods, and
                    // each food is tagged with the name of its array as its source.
                    addFoods(foods, myFoodsArray, "my_foods");
                    addFoods(foods, mhApprovedFoodsArray, "mh_approved_foods");
                    addFoods(foods, usersFoodArray, "user_foods");
                } else {
                    foods = null;
                }

            } catch (JSONException e) {
                // A parse failure part-way through leaves the foods added so far in the returned
                // list.
                e.printStackTrace();
            }
        }

        return foods;
    }

    public static ContentValues getFoodContentValues(final Food food) {
        final ContentValues cv = new ContentValues();

        // _id is put only for a positive client id; otherwise the column is left out of the
        // values.
        if (food.getClientId() > 0) {
            cv.put("_id", food.getClientId());
        }

        cv.put("renbenex_id", food.getRenbenexId());
        cv.put("name", food.getName());
        // The full food is kept as JSON in "food", while its id, name and recent serving and
        // amount are also stored as their own columns.
        cv.put("food", food.toJSONObject().toString());
        cv.put("serving_id", food.getRecentServingId());
        cv.put("amount", food.getRecentAmount());

        return cv;
    }

    public static List<Food> getFoods(final Cursor foodsCursor) {
        final List<Food> foods = new ArrayList<>();

        if (foodsCursor != null) {
            if (foodsCursor.moveToFirst()) {
                do {
                    // Each row's JSON is read first and its columns are set on the builder
                    // afterwards. A JSON parse failure is only logged, so the food is still built
                    // from the column values.
                    final String foodJSONString = foodsCursor.getString(foodsCursor.getColumnIndex("food"));
                    final Food.FoodBuilder builder = new Food.FoodBuilder();

                    try {
                        builder.build(new JSONObject(foodJSONString));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    builder.clientId(foodsCursor.getLong(foodsCursor.getColumnIndex("_id")));
                    builder.renbenexId(foodsCursor.getLong(foodsCursor.getColumnIndex("renbenex_id")));
                    builder.accessCount(foodsCursor.getLong(foodsCursor.getColumnIndex("access_count")));
                    builder.recentAmount(foodsCursor.getDouble(foodsCursor.getColumnIndex("amount")));
                    builder.recentServingId(foodsCursor.getLong(foodsCursor.getColumnIndex("serving_id")));

                    final Food food = builder.build();

                    foods.add(food);

                } while (foodsCursor.moveToNext());
            }

            // The cursor is closed here, so callers must not use it after this call. A cursor with
            // no rows is still closed and gives an empty list.
            foodsCursor.close();
        }

        return foods;
    }

    public static List<FoodItem> getFoodItems(List<Food> foods) {
        final List<FoodItem> foodItems = new ArrayList<>();

        if (foods != null) {
            for (Food food : foods) {
                final FoodItem foodItem = new FoodItem(food);

                // A serving id below 1 counts as unset and is replaced by the first listed
                // serving's id when the food has any servings.
                if (foodItem.servingId < 1 && food.getServings() != null && food.getServings().size() > 0) {
                    foodItem.servingId = food.getServings().get(0).getRenbenexId();
                }

                final FoodServing foodServing = foodItem.getFoodServing();
                // The item's amount becomes the serving's own amount, e.g. 2 for a serving of
                // amount 2, or 1 when no serving is found.
                double amount = 0;

                if (foodServing != null) {
                    amount = amount > 0 ? amount : foodServing.getAmount();
                    foodItem.amount = amount;
                } else {
                    //Assuming 1 serving if no serving object present
                    amount = amount > 0 ? amount : 1;
                    foodItem.amount = amount;
                }

                foodItems.add(foodItem);
            }
        }

        return foodItems;
    }

    private static void addFoods(final List<Food> foods, final JSONArray foodsArray, final String fromTag) throws JSONException {
        // A null array adds nothing.
        final int len = foodsArray != null ? foodsArray.length() : 0;

        for (int i = 0; i < len; i++) {
            final JSONObject foodWithServingsJSON = foodsArray.getJSONObject(i);

            // Search results get serving id 0 and amount 0.
            final Food food = getFoodFromJSON(foodWithServingsJSON, 0, 0, fromTag);
            foods.add(food);
        }
    }

    public static Food getFoodFromJSON(final JSONObject foodWithServingsJSON, final long servingId, final double amount, final String fromTag) {
        final JSONObject foodJSON = foodWithServingsJSON.optJSONObject("food");
        final Food food;

        // An entry with no "food" object yields null, and addFoods adds that null to the list as
        // it is.
        if (foodJSON == null) {
            food = null;
        } else {
            // The builder receives the whole wrapper object, not just the inner "food" object.
            food = new Food.FoodBuilder().build(foodWithServingsJSON);
            food.setSource(fromTag);
        }

        return food;
    }

    public static double getNutrientQuantity(final FoodServing foodServing, final double amount, final double nutrientValue) {
        // A null serving gives 0 for both factors, and getServingMultiplier then uses 1/100.
        final double equivalent = foodServing != null ? foodServing.getEquivalent() : 0;
        final double servingMultipier = foodServing != null ? foodServing.getAmount() : 0;
        final double multiplier = getServingMultiplier(foodServing, equivalent, servingMultipier);

        // For example, equivalent 30 with serving amount 1, amount 2 and nutrient 50 gives 2 × 50
        // × 30 / 100 = 30. With no serving, amount 150 and nutrient 10 give 150 × 10 / 100 = 15.
        return amount * nutrientValue * multiplier;
    }

    public static double getServingMultiplier(final FoodServing foodServing, final double equivalent, final double servingMultipier) {
        final double multiplier;

        if (foodServing == null) {
            multiplier = 1.0 / 100.0;
        } else {
            // A serving with a non-positive equivalent or amount gives 1.0, leaving amount ×
            // nutrientValue unscaled. Otherwise the multiplier is the equivalent divided by 100
            // times the serving amount, e.g. 60 / (100 × 2) = 0.3.
            multiplier = (equivalent <= 0.0 || servingMultipier <= 0.0) ? 1.0 : (equivalent / (100.0 * servingMultipier));
        }
        return multiplier;
    }

    public static MealType getMealType(String mealType) {
        // Null or empty input becomes "" so the chained comparisons can run. Matching ignores
        // case, and anything that is not breakfast, lunch or dinner, including "", becomes SNACK.
        if (TextUtils.isEmpty(mealType)) {
            mealType = "";
        }

        return mealType.equalsIgnoreCase(MealType.BREAKFAST.getId()) ? MealType.BREAKFAST :
                mealType.equalsIgnoreCase(MealType.LUNCH.getId()) ? MealType.LUNCH :
                        mealType.equalsIgnoreCase(MealType.DINNER.getId()) ? MealType.DINNER :
                                MealType.SNACK;
    }

    public static Where getWhere(String where) {
        if (TextUtils.isEmpty(where)) {
            where = "";
        }
        // Same pattern with OTHER as the fallback: "home" gives HOME, and "park" gives OTHER.
        return where.equalsIgnoreCase(Where.HOME.getId()) ? Where.HOME :
                where.equalsIgnoreCase(Where.WORK.getId()) ? Where.WORK :
                        where.equalsIgnoreCase(Where.SCHOOL.getId()) ? Where.SCHOOL :
                                where.equalsIgnoreCase(Where.RESTAURANT.getId()) ? Where.RESTAURANT : Where.OTHER;
    }

    public static WithWhom getWithWhom(String withWhom) {
        if (TextUtils.isEmpty(withWhom)) {
            withWhom = "";
        }
        // Same pattern: "friend(s)" gives FRIENDS, and anything unrecognised gives OTHER.
        return withWhom.equalsIgnoreCase(WithWhom.NO_ONE.getId()) ? WithWhom.NO_ONE :
                withWhom.equalsIgnoreCase(WithWhom.FAMILY.getId()) ? WithWhom.FAMILY :
                        withWhom.equalsIgnoreCase(WithWhom.FRIENDS.getId()) ? WithWhom.FRIENDS :
                                withWhom.equalsIgnoreCase(WithWhom.CO_WORKERS.getId()) ? WithWhom.CO_WORKERS : WithWhom.OTHER;
    }

    /**
     * Returns the first meal in list order whose parsed type is the given constant, or null when
     * none matches. meals must not be null, and a null type matches meals whose stored type is
     * empty or unrecognised.
     */
    public static MealData getMealOfType(final List<MealData> meals, final MealType type) {
        MealData ret = null;

        for (MealData meal : meals) {
            if (meal.getMealType() == type) {
                ret = meal;
                break;
            }
        }

        return ret;
    }
}
