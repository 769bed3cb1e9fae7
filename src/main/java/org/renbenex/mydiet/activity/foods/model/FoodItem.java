/*
 * Refers to a food by its server (renbenex) id or local client id, together with a chosen serving
 * id and an amount, and converts to and from JSON. The Food and its serving are looked up through
 * MDDDAO on every call, so the results follow the current database contents. getFoodServing picks
 * the serving, and the calorie and nutrient methods scale values through MealUtil by that serving
 * and the amount.
 */
package org.renbenex.mydiet.activity.foods.model;

import android.text.TextUtils;

import com.newrelic.agent.android.instrumentation.Instrumented;

import java.text.DecimalFormat;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.renbenex.medtracker.util.MTValues;
import org.renbenex.medtracker.util.MTViewUtil;
import org.renbenex.mydiet.R;
import org.renbenex.mydiet.model.MDDDAO;

@Instrumented
public class FoodItem
{

    public long uniqueId;
    public long foodClientId;
    public long foodRenbenexId;
    /**
     * Zero means no serving was chosen, and getFoodServing falls back to the food's first serving.
     */
    public long servingId = 0;

    /**
     * Defaults to one serving.
     */
    public double amount = 1;

    public FoodItem()
    {

    }

    public FoodItem(JSONObject foodItemJSON)
    {
        // Missing keys give zero ids and an amount of 1, the same as the no-argument constructor.
        uniqueId =  foodItemJSON.optLong(jsonKeys.UNIQUE_ID, 0);
        foodClientId = foodItemJSON.optLong(jsonKeys.FOOD_CLIENT_ID, 0);
        foodRenbenexId = foodItemJSON.optLong(jsonKeys.FOOD_RENBENEX_ID, 0);
        servingId = foodItemJSON.optLong(jsonKeys.SERVING_ID,0);
        amount = foodItemJSON.optDouble(jsonKeys.AMOUNT, 1);
    }

    public FoodItem(Food food)
    {
        foodClientId = food.getClientId();
        foodRenbenexId = food.getRenbenexId();
        amount = food.getRecentAmount();
        servingId = food.getDefaultServingID();
    }

    public Food getFood()
    {
        // Queries the database on each call and may return null when neither id matches a stored
        // food.
        return MDDDAO.getInstance().getFoodForIDs(foodRenbenexId, foodClientId);
    }

    public JSONObject toJSONObject()
    {
        // Starts from the meal form and adds the unique id and the client id. For a renbenex id of
        // 42 and a client id of 7, the meal form holds only "id": 42, while this form also carries
        // "food_android_client_id": 7 and "unique_id".
        JSONObject foodItem = toJSONObjectForMeal();

        try
        {
            foodItem.put(jsonKeys.UNIQUE_ID, uniqueId);
            if(foodClientId > 0)
                foodItem.put(jsonKeys.FOOD_CLIENT_ID, foodClientId);
        } catch (JSONException e)
        {
            e.printStackTrace();
        }

        return foodItem;
    }

    public JSONObject toJSONObjectForMeal()
    {
        JSONObject foodItem = new JSONObject();

        try
        {
            // Add only one food identifier; the renbenex id takes precedence over the client id
            if(foodRenbenexId > 0)
                foodItem.put(jsonKeys.FOOD_RENBENEX_ID, foodRenbenexId);
            else if(foodClientId > 0)
                foodItem.put(jsonKeys.FOOD_CLIENT_ID, foodClientId);

            if(servingId > 0)
                foodItem.put(jsonKeys.SERVING_ID, servingId);

            // The amount is always written, unlike the ids and the serving, which are written only
            // when positive.
            foodItem.put(jsonKeys.AMOUNT, amount);
        } catch (JSONException e)
        {
            e.printStackTrace();
        }

        return foodItem;
    }

    @Override
    public String toString()
    {
        return toJSONObject().toString();
    }

    public interface jsonKeys
    {
        final String UNIQUE_ID = "unique_id";
        final String FOOD_CLIENT_ID = "food_android_client_id";
        final String FOOD_RENBENEX_ID = "id";
        final String SERVING_ID = "serving_id";
        final String AMOUNT = "amount";
        final String FOOD = "food";
    }

    public FoodServing getFoodServing()
    {
        Food food = getFood();

        // No food means no serving, and callers get null.
        if(food == null)
            return null;

        FoodServing serving = null;

        List<FoodServing> servingsNew = food.getServings();

        if(servingsNew != null && servingsNew.size() > 0)
        {
            // Use the first serving by default
            serving = servingsNew.get(0);

            // However, if the caller has passed in another serving in the food item, we should use that one.
            if(servingId > 0)
            {
                for(FoodServing serv : servingsNew)
                {
                    // Null entries in the servings list are skipped rather than dereferenced.
                    if(serv == null)	
                        continue;

                    // The serving id is matched against each serving's renbenex id.
                    if(serv.getRenbenexId() == servingId)
                    {
                        serving = serv;
                        break;
                    }
                }
            }
        }

        return serving;
    }

    public double getNutrientQuantity(double nutrientAmountInFood)
    {
        FoodServing serving = getFoodServing();

        // The serving found above may be null; MealUtil decides how that case is scaled.
        return MealUtil.getNutrientQuantity(serving, amount, nutrientAmountInFood);
    }

    public String getInternationalizedSummary()
    {
        Food food = getFood();
        if(food == null)
            return "";

        // Builds "brand or manufacturer - amount serving - calories". For example, brand "Acme",
        // an amount of 1.5 "cup" and a scaled 300 calories give "Acme - 1.5 cup - 300.0 " followed
        // by the localized calories label.
        String summary = food.getBrand();

        if(TextUtils.isEmpty(summary))
            summary = food.getManufacturer();

        DecimalFormat df = MTViewUtil.getDecimalFormatter("0.0");

        if(TextUtils.isEmpty(summary))
            summary = "";

        FoodServing serving = getFoodServing();
        if(serving != null && serving.getName() != null && serving.getName().length() > 0)
        {
            if(summary.length() > 0)
                summary += " - ";

            summary += df.format(amount) + " " + serving.getName();
        }

        // The calories part is always added, so a food with no brand and no serving name still
        // yields a calories-only summary.
        if(summary.length() > 0)
            summary += " - ";

        summary += df.format(getNutrientQuantity(food.getCalories())) + " " + MTValues.getString(R.string.Meal_Calories);

        return summary;
    }

    public void copyFoodItemTo(FoodItem copyTo)
    {
        if(copyTo == null)
            copyTo = new FoodItem();

        copyTo.uniqueId = uniqueId;
        copyTo.foodClientId = foodClientId;
        copyTo.foodRenbenexId = foodRenbenexId;
        copyTo.servingId = servingId;
        copyTo.amount = amount;

    }

    public double getCalories()
    {
        double calories = 0;
        Food food = getFood();

        // An item whose food is no longer stored reports 0 calories instead of failing.
        if(food == null)
        {
            calories = 0;
        }
        else
        {
            calories = getNutrientQuantity(food.getCalories());
        }

        return calories;
    }

    /**
     * Matches on renbenex ids when they are equal and positive, otherwise on client ids. Serving
     * and amount are ignored, so one food in two amounts counts as equal. Items with no positive
     * ids equal only themselves.
     */
    @Override
    public boolean equals(Object obj)
    {
        boolean equals = false;

        if(obj != null)
        {
            if(obj == this)
                equals = true;
            else if(obj instanceof FoodItem)
            {
                FoodItem other = (FoodItem)obj;
                if(foodRenbenexId == other.foodRenbenexId && foodRenbenexId > 0)
                {
                    equals = true;
                }
                else
                {
                    if(foodClientId == other.foodClientId && foodClientId > 0)
                        equals = true;
                }
            }
        }

        return equals;
    }
}
