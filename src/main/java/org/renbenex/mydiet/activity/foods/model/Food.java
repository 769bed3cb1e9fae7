/*
 * Holds one food: its ids, descriptive fields, a map of nutrient values and a list of servings.
 * FoodBuilder.build(JSONObject) parses the JSON into the builder's fields, the builder's setters
 * add counts and the recent serving, and build() makes the Food, which copies the builder's
 * collections. toJSONObject and toJSONObjectForCreate write the two JSON forms, both through
 * getFoodJSON, so NUTRIENT_KEYS is the one set of nutrients both read and written. Every nutrient
 * getter goes through getNutrient, which gives 0 for a value the food does not hold.
 */
package org.renbenex.mydiet.activity.foods.model;

import com.newrelic.agent.android.instrumentation.Instrumented;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.renbenex.mydiet.C;

/**
 * A food with its servings, read from and written to the {"food", "food_servings"} shape of the
 * search results. Nutrient values are per 100 g, or per 100 mL for "volume" foods. An id of zero
 * means unset.
 */
@Instrumented
public class Food
{
    // The create shape sends one serving under this singular key.
    private static final String FOOD_SERVING = "food_serving";

    /**
     * The single list of nutrient keys: build reads exactly these and getFoodJSON writes exactly
     * these, so a key left out here is neither read nor written and its getter returns 0.
     */
    private static final String[] NUTRIENT_KEYS = {
            C.jsonKeys.FOOD_CALORIES, C.jsonKeys.FOOD_CALORIES_FROM_FAT, C.jsonKeys.FOOD_TOTAL_FAT,
            C.jsonKeys.FOOD_SATURATED_FAT, C.jsonKeys.FOOD_TRANS_FAT, C.jsonKeys.FOOD_MONO_UNSATURATED_FAT,
            C.jsonKeys.FOOD_CHOLESTEROL, C.jsonKeys.FOOD_SODIUM, C.jsonKeys.FOOD_POTASSIUM,
            C.jsonKeys.FOOD_TOTAL_CARBOHYDRATE, C.jsonKeys.FOOD_DIETARY_FIBER, C.jsonKeys.FOOD_SUGARS,
            C.jsonKeys.FOOD_PROTEIN, C.jsonKeys.FOOD_VITAMIN_A, C.jsonKeys.FOOD_VITAMIN_C,
            C.jsonKeys.FOOD_VITAMIN_D, C.jsonKeys.FOOD_VITAMIN_E, C.jsonKeys.FOOD_VITAMIN_K,
            C.jsonKeys.FOOD_THIAMIN, C.jsonKeys.FOOD_RIBOFLAVIN, C.jsonKeys.FOOD_NIACIN,
            C.jsonKeys.FOOD_VITAMIN_B6, C.jsonKeys.FOOD_FOLATE, C.jsonKeys.FOOD_VITAMIN_B12,
            C.jsonKeys.FOOD_BIOTIN, C.jsonKeys.FOOD_PANTOTHENIC_ACID, C.jsonKeys.FOOD_CALCIUM,
            C.jsonKeys.FOOD_IRON, C.jsonKeys.FOOD_IODINE, C.jsonKeys.FOOD_MAGNESIUM,
            C.jsonKeys.FOOD_ZINC, C.jsonKeys.FOOD_SELENIUM, C.jsonKeys.FOOD_COPPER,
            C.jsonKeys.FOOD_MANGANESE, C.jsonKeys.FOOD_CHROMIUM, C.jsonKeys.FOOD_MOLYBDENUM,
            C.jsonKeys.FOOD_FLUORIDE, C.jsonKeys.FOOD_PHOSPHORUS, C.jsonKeys.FOOD_CHLORIDE};

    /**
     * Local id; written as external_id, and 0 means unset.
     */
    private long clientId;
    /**
     * Server id; when above 0 it takes precedence over clientId in toJSONObject.
     */
    private long renbenexId;
    private String name;
    private String brand;
    private String manufacturer;
    private String upc;
    private int foodGroupId;
    private String equivalentUnitType;
    private String source;
    private long accessCount;
    private long lastAccessedTime;
    /**
     * CreateFoodActivity sets this to the serving amount typed in, so a new food is added as one
     * entered serving.
     */
    private double recentAmount;
    /**
     * When above 0, getDefaultServingID returns it ahead of the first serving.
     */
    private long recentServingId;
    private List<FoodServing> servings;
    /**
     * Nutrient values keyed by the NUTRIENT_KEYS strings; build(JSONObject) fills every key,
     * missing ones with 0.
     */
    private Map<String, Double> nutrients;

    /**
     * Copies servings and nutrients into new collections, because the next build(JSONObject) on
     * the same builder clears and refills the builder's own lists, which would otherwise empty
     * this food's lists as well.
     */
    private Food(FoodBuilder builder)
    {
        clientId = builder.clientId;
        renbenexId = builder.renbenexId;
        name = builder.name;
        brand = builder.brand;
        manufacturer = builder.manufacturer;
        upc = builder.upc;
        foodGroupId = builder.foodGroupId;
        equivalentUnitType = builder.equivalentUnitType;
        accessCount = builder.accessCount;
        recentAmount = builder.recentAmount;
        recentServingId = builder.recentServingId;
        servings = new ArrayList<>(builder.servings);
        nutrients = new HashMap<>(builder.nutrients);
    }

    /**
     * The form kept in the food column and read back by FoodBuilder.build(JSONObject). The counts
     * and the recent serving live in their own columns and are not written here.
     */
    public JSONObject toJSONObject()
    {
        JSONObject foodWithServings = new JSONObject();
        try
        {
            JSONObject foodJSON = getFoodJSON();
            // At most one id is written: the server id when set, else the client id as
            // external_id, else none; e.g. renbenexId 0 and clientId 7 gives external_id 7.
            if(renbenexId > 0)
                foodJSON.put(C.jsonKeys.FOOD_RENBENEX_ID, renbenexId);
            else if(clientId > 0)
                foodJSON.put(C.jsonKeys.EXTERNAL_ID, clientId);

            JSONArray servingsJSON = new JSONArray();
            // Servings go out in list order, which after build(JSONObject) is their sorted order.
            for(FoodServing serving : servings)
                servingsJSON.put(serving.toJSONObject());

            foodWithServings.put(C.jsonKeys.FOOD, foodJSON);
            foodWithServings.put(C.jsonKeys.FOOD_SERVINGS, servingsJSON);
        } catch (JSONException e)
        {
            // On a JSONException the object is returned holding whatever had been put before it.
            e.printStackTrace();
        }

        return foodWithServings;
    }

    /**
     * One element of the "foods" array sent to edit.json. The client id goes out as external_id
     * and only the first serving is sent, always with external_id 1; with no serving the
     * food_serving key is left out.
     */
    public JSONObject toJSONObjectForCreate()
    {
        JSONObject foodWithServing = new JSONObject();
        try
        {
            JSONObject foodJSON = getFoodJSON();
            // Unlike toJSONObject, the client id is written here even when 0, and no server id is
            // sent.
            foodJSON.put(C.jsonKeys.EXTERNAL_ID, clientId);
            foodWithServing.put(C.jsonKeys.FOOD, foodJSON);

            if(servings.size() > 0)
            {
                FoodServing serving = servings.get(0);
                JSONObject servingJSON = new JSONObject();
                // Only name, equivalent and amount are taken from the serving; its own ids are not
                // sent.
                servingJSON.put(FoodServing.jsonJeys.NAME, serving.getName());
                servingJSON.put(FoodServing.jsonJeys.EQUIVALENT, serving.getEquivalent());
                servingJSON.put(FoodServing.jsonJeys.AMOUNT, serving.getAmount());
                servingJSON.put(C.jsonKeys.EXTERNAL_ID, 1);
                foodWithServing.put(FOOD_SERVING, servingJSON);
            }
        } catch (JSONException e)
        {
            e.printStackTrace();
        }

        return foodWithServing;
    }

    /**
     * The fields shared by both JSON forms. Missing brand, manufacturer and upc are left out.
     */
    private JSONObject getFoodJSON() throws JSONException
    {
        JSONObject foodJSON = new JSONObject();
        // The builder starts name as "" and turns a null read into "", so a built food always has
        // a name to write.
        foodJSON.put(C.jsonKeys.FOOD_NAME, name);
        foodJSON.putOpt(C.jsonKeys.FOOD_BRAND, brand);
        foodJSON.putOpt(C.jsonKeys.FOOD_MANUFACTURER, manufacturer);
        // The upc is written under the in-app barcode key, the same key build reads it from.
        foodJSON.putOpt(C.jsonKeys.FOOD_IN_APP_BARCODE, upc);
        // 0 when the source JSON had no group id.
        foodJSON.put(C.jsonKeys.FOOD_GROUP_ID, foodGroupId);
        foodJSON.put(C.jsonKeys.FOOD_EQUIVALENT_UNIT_TYPE, equivalentUnitType);

        // Every key is written, with 0 for a missing value, so a food read back through build gets
        // the same full set.
        for(String key : NUTRIENT_KEYS)
            foodJSON.put(key, getNutrient(key));

        return foodJSON;
    }

    private double getNutrient(String key)
    {
        // A key outside the map gives null, which becomes 0 here rather than unboxing null.
        Double value = nutrients.get(key);
        return value != null ? value : 0;
    }

    @Override
    public String toString()
    {
        // The full stored JSON form, so logging a food prints all its fields and servings.
        return toJSONObject().toString();
    }

    public long getClientId()
    {
        return clientId;
    }

    public void setClientId(long clientId)
    {
        this.clientId = clientId;
    }

    public long getRenbenexId()
    {
        return renbenexId;
    }

    public void setRenbenexId(long renbenexId)
    {
        this.renbenexId = renbenexId;
    }

    public String getName()
    {
        return name;
    }

    /**
     * May be null.
     */
    public String getBrand()
    {
        return brand;
    }

    /**
     * May be null.
     */
    public String getManufacturer()
    {
        return manufacturer;
    }

    /**
     * Never null: "volume" means mL, anything else g.
     */
    public String getEquivalentUnitType()
    {
        return equivalentUnitType;
    }

    /**
     * Sorted by priority, then by name. Never null; the list is the food's own, so changes to its
     * servings are kept.
     */
    public List<FoodServing> getServings()
    {
        return servings;
    }

    /**
     * The recent serving when there is one, else the first serving's id, else 0.
     */
    public long getDefaultServingID()
    {
        if(recentServingId > 0)
            return recentServingId;

        // First means first after the sort in build(JSONObject); e.g. recentServingId 0 and a
        // first serving with id 42 gives 42.
        return servings.size() > 0 ? servings.get(0).getRenbenexId() : 0;
    }

    public double getRecentAmount()
    {
        return recentAmount;
    }

    public void setRecentAmount(double recentAmount)
    {
        this.recentAmount = recentAmount;
    }

    public long getRecentServingId()
    {
        return recentServingId;
    }

    public void setRecentServingId(long recentServingId)
    {
        this.recentServingId = recentServingId;
    }

    public long getAccessCount()
    {
        return accessCount;
    }

    public void setAccessCount(long accessCount)
    {
        this.accessCount = accessCount;
    }

    /**
     * Nothing sets it yet, so it stays 0.
     */
    public long getLastAccessedTime()
    {
        return lastAccessedTime;
    }

    /**
     * The search list the food came from: my_foods, mh_approved_foods or user_foods.
     */
    public void setSource(String source)
    {
        this.source = source;
    }

    /**
     * Each getter from here on returns getNutrient for its key, so a nutrient the food never had
     * reads as 0; values are per 100 g or mL as stored.
     */
    public double getCalories()
    {
        return getNutrient(C.jsonKeys.FOOD_CALORIES);
    }

    public double getTotalFat()
    {
        return getNutrient(C.jsonKeys.FOOD_TOTAL_FAT);
    }

    public double getSaturatedFat()
    {
        return getNutrient(C.jsonKeys.FOOD_SATURATED_FAT);
    }

    public double getTransFat()
    {
        return getNutrient(C.jsonKeys.FOOD_TRANS_FAT);
    }

    public double getMonoUnsaturatedFat()
    {
        return getNutrient(C.jsonKeys.FOOD_MONO_UNSATURATED_FAT);
    }

    public double getCholesterol()
    {
        return getNutrient(C.jsonKeys.FOOD_CHOLESTEROL);
    }

    public double getSodium()
    {
        return getNutrient(C.jsonKeys.FOOD_SODIUM);
    }

    public double getPotassium()
    {
        return getNutrient(C.jsonKeys.FOOD_POTASSIUM);
    }

    public double getTotalCarbohydrate()
    {
        return getNutrient(C.jsonKeys.FOOD_TOTAL_CARBOHYDRATE);
    }

    public double getDietaryFiber()
    {
        return getNutrient(C.jsonKeys.FOOD_DIETARY_FIBER);
    }

    public double getSugars()
    {
        return getNutrient(C.jsonKeys.FOOD_SUGARS);
    }

    public double getProtein()
    {
        return getNutrient(C.jsonKeys.FOOD_PROTEIN);
    }

    public double getVitaminA()
    {
        return getNutrient(C.jsonKeys.FOOD_VITAMIN_A);
    }

    public double getVitaminC()
    {
        return getNutrient(C.jsonKeys.FOOD_VITAMIN_C);
    }

    public double getVitaminD()
    {
        return getNutrient(C.jsonKeys.FOOD_VITAMIN_D);
    }

    public double getVitaminE()
    {
        return getNutrient(C.jsonKeys.FOOD_VITAMIN_E);
    }

    public double getVitaminK()
    {
        return getNutrient(C.jsonKeys.FOOD_VITAMIN_K);
    }

    public double getThiamin()
    {
        return getNutrient(C.jsonKeys.FOOD_THIAMIN);
    }

    public double getRiboflavin()
    {
        return getNutrient(C.jsonKeys.FOOD_RIBOFLAVIN);
    }

    public double getNiacin()
    {
        return getNutrient(C.jsonKeys.FOOD_NIACIN);
    }

    public double getVitaminB6()
    {
        return getNutrient(C.jsonKeys.FOOD_VITAMIN_B6);
    }

    public double getFolate()
    {
        return getNutrient(C.jsonKeys.FOOD_FOLATE);
    }

    public double getVitaminB12()
    {
        return getNutrient(C.jsonKeys.FOOD_VITAMIN_B12);
    }

    public double getBiotin()
    {
        return getNutrient(C.jsonKeys.FOOD_BIOTIN);
    }

    public double getPantothenicAcid()
    {
        return getNutrient(C.jsonKeys.FOOD_PANTOTHENIC_ACID);
    }

    public double getCalcium()
    {
        return getNutrient(C.jsonKeys.FOOD_CALCIUM);
    }

    public double getIron()
    {
        return getNutrient(C.jsonKeys.FOOD_IRON);
    }

    public double getIodine()
    {
        return getNutrient(C.jsonKeys.FOOD_IODINE);
    }

    public double getMagnesium()
    {
        return getNutrient(C.jsonKeys.FOOD_MAGNESIUM);
    }

    public double getZinc()
    {
        return getNutrient(C.jsonKeys.FOOD_ZINC);
    }

    public double getSelenium()
    {
        return getNutrient(C.jsonKeys.FOOD_SELENIUM);
    }

    public double getCopper()
    {
        return getNutrient(C.jsonKeys.FOOD_COPPER);
    }

    public double getManganese()
    {
        return getNutrient(C.jsonKeys.FOOD_MANGANESE);
    }

    public double getChromium()
    {
        return getNutrient(C.jsonKeys.FOOD_CHROMIUM);
    }

    public double getMolybdenum()
    {
        return getNutrient(C.jsonKeys.FOOD_MOLYBDENUM);
    }

    public double getFluoride()
    {
        return getNutrient(C.jsonKeys.FOOD_FLUORIDE);
    }

    public double getPhosphorus()
    {
        return getNutrient(C.jsonKeys.FOOD_PHOSPHORUS);
    }

    public double getChloride()
    {
        return getNutrient(C.jsonKeys.FOOD_CHLORIDE);
    }

    /**
     * build(JSONObject) reads a food and keeps it; the setters then change single values, and
     * build() makes the Food.
     */
    public static class FoodBuilder
    {
        private long clientId;
        private long renbenexId;
        /**
         * name and equivalentUnitType start as "" so a Food never holds null for them; brand,
         * manufacturer and upc start and may stay null.
         */
        private String name = "";
        private String brand;
        private String manufacturer;
        private String upc;
        private int foodGroupId;
        private String equivalentUnitType = "";
        private long accessCount;
        private double recentAmount;
        private long recentServingId;
        /**
         * The builder's own working lists, cleared and refilled by each build(JSONObject); each
         * Food takes copies.
         */
        private List<FoodServing> servings = new ArrayList<>();
        private Map<String, Double> nutrients = new HashMap<>();

        public FoodBuilder()
        {}

        /**
         * Reads {"food":{...},"food_servings":[...]}, or a single "food_serving" object as in the
         * create shape. A missing "food" object gives an empty food. external_id is taken as the
         * client id only for a food with no server id, since a server food's external_id may be
         * another device's id.
         */
        public Food build(JSONObject foodWithServingsJSON)
        {
            JSONObject foodJSON = foodWithServingsJSON.optJSONObject(C.jsonKeys.FOOD);
            if(foodJSON == null)
                foodJSON = new JSONObject();

            // optLong falls back to 0 when the key is missing or not a number.
            renbenexId = foodJSON.optLong(C.jsonKeys.FOOD_RENBENEX_ID, 0);
            // When a server id is present, clientId keeps whatever the builder already held, 0 for
            // a new builder.
            if(renbenexId <= 0)
                clientId = foodJSON.optLong(C.jsonKeys.EXTERNAL_ID, 0);

            name = getString(foodJSON, C.jsonKeys.FOOD_NAME);
            if(name == null)
                name = "";
            brand = getString(foodJSON, C.jsonKeys.FOOD_BRAND);
            manufacturer = getString(foodJSON, C.jsonKeys.FOOD_MANUFACTURER);
            upc = getString(foodJSON, C.jsonKeys.FOOD_IN_APP_BARCODE);
            // optInt falls back to 0 for a missing or non-numeric group id.
            foodGroupId = foodJSON.optInt(C.jsonKeys.FOOD_GROUP_ID, 0);
            equivalentUnitType = getString(foodJSON, C.jsonKeys.FOOD_EQUIVALENT_UNIT_TYPE);
            if(equivalentUnitType == null)
                equivalentUnitType = "";

            nutrients.clear();
            // A key that is absent or not numeric is stored as 0, so the map always holds every
            // key.
            for(String key : NUTRIENT_KEYS)
                nutrients.put(key, foodJSON.optDouble(key, 0));

            servings.clear();
            // The plural array takes precedence; the singular create-shape object is read only
            // when there is no array, and array elements that are not objects are skipped.
            JSONArray servingsJSON = foodWithServingsJSON.optJSONArray(C.jsonKeys.FOOD_SERVINGS);
            if(servingsJSON != null)
            {
                for(int i = 0; i < servingsJSON.length(); i++)
                {
                    JSONObject servingJSON = servingsJSON.optJSONObject(i);
                    if(servingJSON != null)
                        servings.add(new FoodServing(servingJSON));
                }
            }
            else if(foodWithServingsJSON.optJSONObject(FOOD_SERVING) != null)
            {
                servings.add(new FoodServing(foodWithServingsJSON.optJSONObject(FOOD_SERVING)));
            }
            // Uses FoodServing's own ordering; this is the order getServings and
            // getDefaultServingID rely on.
            Collections.sort(servings);

            // The counts and the recent serving are not read from JSON, so values given to their
            // setters before this call are kept; setters called afterwards need another build().
            return build();
        }

        /**
         * optString gives the text "null" for a JSON null, so missing and null both give null.
         */
        private static String getString(JSONObject json, String key)
        {
            return json.isNull(key) ? null : json.optString(key);
        }

        public FoodBuilder clientId(long clientId)
        {
            this.clientId = clientId;
            return this;
        }

        public FoodBuilder renbenexId(long renbenexId)
        {
            this.renbenexId = renbenexId;
            return this;
        }

        public FoodBuilder accessCount(long accessCount)
        {
            this.accessCount = accessCount;
            return this;
        }

        public FoodBuilder recentAmount(double recentAmount)
        {
            this.recentAmount = recentAmount;
            return this;
        }

        public FoodBuilder recentServingId(long recentServingId)
        {
            this.recentServingId = recentServingId;
            return this;
        }

        public Food build()
        {
            // Each call makes a new Food with its own copies, so one builder can make several
            // foods.
            return new Food(this);
        }
    }
}
