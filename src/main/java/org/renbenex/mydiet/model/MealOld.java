/*
 * MealOld holds one meal read from the old diet database: an int meal type, its food items, the
 * meal time, user-entered calories, a note, a place and company. The int type is mapped to and
 * from the string names, food calories are summed and food names joined for display, toString
 * writes the meal as JSON, and compareTo orders meals by type and then by time.
 */
package org.renbenex.mydiet.model;

import com.newrelic.agent.android.instrumentation.Instrumented;
import com.newrelic.agent.android.instrumentation.JSONArrayInstrumentation;
import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONObject;
import org.renbenex.mydiet.util.DataUtil;

@Deprecated
@Instrumented
public class MealOld implements Comparable<MealOld> {
    /**
     * compareTo sorts a higher code first, so breakfast (3) comes before lunch (2), dinner (1) and
     * snack (0).
     */
    public static final int SNACK = 0;
    public static final int DINNER = 1;
    public static final int LUNCH = 2;
    public static final int BREAKFAST = 3;

    public static final String TYPE_SNACK = "Snack";
    public static final String TYPE_DINNER = "Dinner";
    public static final String TYPE_LUNCH = "Lunch";
    public static final String TYPE_BREAKFAST = "Breakfast";

    /**
     * Any code outside 1 to 3 falls through to "Snack"; for example a mealType of 7 gives "Snack".
     */
    public String getMealTypeString() {
        String mealTypeStr;

        switch (mealType) {
            case DINNER:
                mealTypeStr = TYPE_DINNER;
                break;

            case LUNCH:
                mealTypeStr = TYPE_LUNCH;
                break;

            case BREAKFAST:
                mealTypeStr = TYPE_BREAKFAST;
                break;

            case SNACK:
            default:
                mealTypeStr = TYPE_SNACK;
                break;
        }

        return mealTypeStr;
    }

    public long id;
    public int mealType;
    /**
     * May be null; getFoodTitles then returns null and getMealCalories returns 0.
     */
    public ArrayList<FoodItemInMealOld> foods;
    public long mealTime;
    public double userInputCalories; // Meal calories provided by user
    public String note;
    public String where;
    public String withWhom;

    // Date that needs to be set for Hapi Sync
    public long dateForHapi;

    public enum MEAL_TYPE {
        BREAKFAST, LUNCH, DINNER, SNACK
    }

    /**
     * Both id and mealTime take the current time in milliseconds, and userInputCalories is -1, so
     * no user calories are set; foods stays null.
     */
    public MealOld() {
        long now = new Date().getTime();
        id = now;
        mealType = SNACK;
        userInputCalories = -1;
        mealTime = now;
    }

    /**
     * The type always starts as SNACK, so callers must set the real type afterwards with
     * setMealType; dateForHapi stays 0.
     */
    public MealOld(long _id, ArrayList<FoodItemInMealOld> _foods,
                   long _mealTime, double _userInputCalories, String _note,
                   String _where, String _withWhom) {
        id = _id;
        mealType = SNACK;
        foods = _foods;
        mealTime = _mealTime;
        userInputCalories = _userInputCalories;
        note = _note;
        where = _where;
        withWhom = _withWhom;
    }

    /**
     * If a put throws, the error is printed and the partly filled object is still returned;
     * "calories" is the sum from getMealCalories, not userInputCalories.
     */
    public String toString() {
        JSONObject object = new JSONObject();
        try {
            object.put("id", id);
            object.put("meal_type", getMealTypeString());
            object.put("foods", JSONArrayInstrumentation.init(DataUtil
                    .getFoodItemsInMealAsJSONString(foods)));
            object.put("meal_time", mealTime);
            object.put("where", where);
            object.put("with_whom", withWhom);
            object.put("user_input_calories", userInputCalories);
            object.put("calories", getMealCalories());
            object.put("notes", note);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return !(object instanceof JSONObject) ? object.toString() : JSONObjectInstrumentation.toString(object);
    }

    /**
     * Null or empty names are skipped, so names "Eggs", "" and "Toast" give "Eggs, Toast"; a
     * non-null list with no names gives "".
     */
    public String getFoodTitles() {
        String foodTitles = null;
        if (foods != null) {
            StringBuffer buffer = new StringBuffer();
            for (FoodItemInMealOld foodItem : foods) {
                if (foodItem.name != null && foodItem.name.length() > 0) {
                    if (buffer.length() > 0)
                        buffer.append(", ");
                    buffer.append(foodItem.name);
                }
            }
            foodTitles = buffer.toString();
        }
        return foodTitles;
    }

    // Sum of the non-negative calories of the foods in the meal
    public double getMealCalories() {
        double totalCalories = 0;

        if (foods != null && foods.size() != 0) {
            for (FoodItemInMealOld foodItem : foods) {
                // Negative calories are left out of the sum; foods with 120, -1 and 80 give 200.
                if (foodItem.caloriesInFood >= 0) {
                    totalCalories += foodItem.caloriesInFood;
                }
            }
        }

        return totalCalories;
    }

    /**
     * Matching ignores case, and any other string, including "", becomes SNACK; a null argument
     * throws a NullPointerException.
     */
    public void setMealType(String mealType) {
        if (mealType.equalsIgnoreCase(TYPE_BREAKFAST)) {
            this.mealType = BREAKFAST;
        } else if (mealType.equalsIgnoreCase(TYPE_LUNCH)) {
            this.mealType = LUNCH;
        } else if (mealType.equalsIgnoreCase(TYPE_DINNER)) {
            this.mealType = DINNER;
        } else {
            this.mealType = SNACK;
        }

    }

    /**
     * Comparing breakfast (3) with lunch (2) returns -1, so breakfast sorts first; meals of the
     * same type sort by earlier mealTime first.
     */
    public int compareTo(MealOld another) {
        int result = 0;
        if (mealType < another.mealType)
            result = 1;
        else if (mealType > another.mealType) {
            result = -1;
        } else {
            if (mealTime < another.mealTime) {
                result = -1;
            } else if (mealTime > another.mealTime) {
                result = 1;
            } else {
                result = 0;
            }
        }
        return result;
    }

    public MealOld getCopy() {
        MealOld copyMeal = new MealOld();
        copyMeal.id = id;
        copyMeal.mealType = mealType;
        // The copy shares this meal's foods list, so changes to the list show in both meals;
        // dateForHapi is not copied and stays 0 in the copy.
        copyMeal.foods = foods;
        copyMeal.mealTime = mealTime;
        copyMeal.userInputCalories = userInputCalories;
        copyMeal.note = note;
        copyMeal.where = where;
        copyMeal.withWhom = withWhom;

        return copyMeal;
    }
}
