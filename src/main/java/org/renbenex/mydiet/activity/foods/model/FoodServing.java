/*
 * Describes one serving of a food: its server id, parent food id, name, amount, equivalent and
 * priority, read from and written to JSON. Parsing fills any missing numeric field with -1 and a
 * missing name with "". Writing omits every numeric field that is not positive, so those -1
 * markers never reach the output. compareTo sorts servings by priority and then by name.
 */
package org.renbenex.mydiet.activity.foods.model;

import com.newrelic.agent.android.instrumentation.Instrumented;

import org.json.JSONException;
import org.json.JSONObject;

@Instrumented
public class FoodServing implements Comparable<FoodServing>
{
    private long renbenexId;
    private long foodId;
    private String name;
    private double amount;
    private double equivalent;
    private int priority;

    public FoodServing()
    {}

    public FoodServing(JSONObject servingObject)
    {
        // The JSON constructor uses -1 markers, while the no-argument constructor leaves the
        // numbers at 0 and the name null.
        renbenexId = servingObject.optLong(jsonJeys.RENBENEX_ID,-1);
        foodId = servingObject.optLong(jsonJeys.FOOD_ID,-1);
        name = servingObject.optString(jsonJeys.NAME, "");
        amount = servingObject.optDouble(jsonJeys.AMOUNT, -1);
        equivalent = servingObject.optDouble(jsonJeys.EQUIVALENT, -1);
        priority = servingObject.optInt(jsonJeys.PRIORITY,-1);

    }

    public JSONObject toJSONObject()
    {
        JSONObject servingObject = new JSONObject();
        try
        {
            // A server id of 0 or -1 is left out, so a serving that has not been saved yet is
            // written without an "id".
            if(renbenexId > 0)
                servingObject.put(jsonJeys.RENBENEX_ID, renbenexId);
            if(foodId > 0)
                servingObject.put(jsonJeys.FOOD_ID, foodId);

            // The name is written even when it is empty; only the numeric fields are filtered.
            servingObject.put(jsonJeys.NAME, name);

            if(amount > 0)
                servingObject.put(jsonJeys.AMOUNT, amount);

            if(equivalent > 0)
                servingObject.put(jsonJeys.EQUIVALENT, equivalent);

            if(priority > 0)
                servingObject.put(jsonJeys.PRIORITY, priority);

        } catch (JSONException e)
        {
            e.printStackTrace();
        }

        return servingObject;
    }

    @Override
    public String toString()
    {
        return toJSONObject().toString();
    }

    public long getRenbenexId()
    {
        return renbenexId;
    }

    public void setRenbenexId(long renbenexId)
    {
        this.renbenexId = renbenexId;
    }

    public long getFoodId()
    {
        return foodId;
    }

    public void setFoodId(long foodId)
    {
        this.foodId = foodId;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public double getAmount()
    {
        return amount;
    }

    public void setAmount(double amount)
    {
        this.amount = amount;
    }

    public double getEquivalent()
    {
        return equivalent;
    }

    public void setEquivalent(double equivalent)
    {
        this.equivalent = equivalent;
    }
    
    public int getPriority()
    {
        return priority;
    }

    public void setPriority(int priority)
    {
        this.priority = priority;
    }
    
    @Override
    public int compareTo(FoodServing foodServing)
    {
        // Lower priority sorts first, for example 1 before 2, and equal priorities fall back to
        // ordering by name. Both names must be non-null, because name.compareTo throws on null.
        if( priority > foodServing.priority)
            return 1;
        else if(priority < foodServing.priority)
            return -1;
        return name.compareTo(foodServing.name);
    }
    
    public interface jsonJeys
    {
        /**
         * "id" holds the renbenex id, the same key FoodItem uses.
         */
        final String RENBENEX_ID = "id";
        final String FOOD_ID = "food_id";
        final String NAME = "name";
        final String AMOUNT = "amount";
        final String EQUIVALENT = "equivalent";
        final String PRIORITY = "priority";
    }
}
