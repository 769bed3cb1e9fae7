package org.renbenex.mydiet.model;

import com.newrelic.agent.android.instrumentation.Instrumented;
import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Food item class to store all the details of the food item added to a meal of a meals table
 */
@Instrumented
public class MealsFoodItem {

    public long id;
    public long servingId;
    public double amount;
    public String foodName;
    public String foodSummary;

    public MealsFoodItem(long id, long servingId, double amount, String foodName, String foodSummary) {
        this.id = id;
        this.servingId = servingId;
        this.amount = amount;
        this.foodName = foodName;
        this.foodSummary = foodSummary;
    }

    /**
     * Method to get a JSON representation of the MealsFoodItem object as JSON String
     *
     * @return JSON String representing the MealsFoodItem object
     */
    public String toJSONString() {
        // org.json rejects NaN or infinite amounts, which stops the remaining puts; whatever was
        // added before that is still returned. A null name or summary leaves that key out.
        JSONObject foodItemObject = new JSONObject();
        try {
            foodItemObject.put("food_id", id);
            foodItemObject.put("serving_id", servingId);
            foodItemObject.put("amount", amount);
            foodItemObject.put("food_name", foodName);
            foodItemObject.put("food_summary", foodSummary);
        } catch (JSONException e) {

        }

        return !(foodItemObject instanceof JSONObject) ? foodItemObject.toString() : JSONObjectInstrumentation.toString(foodItemObject);
    }
}
