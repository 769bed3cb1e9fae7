package org.renbenex.mydiet.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.text.TextUtils;

import com.newrelic.agent.android.instrumentation.Instrumented;
import com.newrelic.agent.android.instrumentation.JSONArrayInstrumentation;
import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.renbenex.medtracker.MTApp;
import org.renbenex.medtracker.dao.DBQuery;
import org.renbenex.medtracker.dao.MTQuery;
import org.renbenex.medtracker.hd.MTBatch;
import org.renbenex.medtracker.hd.MTExerciseData;
import org.renbenex.medtracker.hd.MTExerciseDataController;
import org.renbenex.medtracker.hd.MTHealthData;
import org.renbenex.medtracker.model.MTUnits;
import org.renbenex.medtracker.model.MTWeightGoal;
import org.renbenex.medtracker.util.MTPreferenceUtil;
import org.renbenex.medtracker.util.MTSyncUtil;
import org.renbenex.mydiet.activity.foods.model.Food;
import org.renbenex.mydiet.activity.foods.model.FoodItem;
import org.renbenex.mydiet.activity.foods.model.MealData;
import org.renbenex.mydiet.activity.foods.model.MealUtil;
import org.renbenex.mydiet.provider.MDDProvider;
import org.renbenex.mydiet.util.DateUtil;
import org.renbenex.mydiet.util.PreferenceUtil;

/**
 * A utility that contains logic to migrate data from older versions of the database.
 *
 */
@SuppressWarnings("deprecation")
@Instrumented
public class MDDDBMigrator {

    /**
     * Check whether there is data in the old database
     *
     * @return boolean value representing the presence or absence of old database
     */
    public boolean isOldDatabasePresent() {
        // Stays true unless the open below throws, in which case database is never assigned and
        // the check further down reports false.
        boolean isDBPresent = true;
        SQLiteDatabase database = null;
        try {
            // Opened read-only only to test that the file exists and is a readable SQLite
            // database; it is closed at once.
            database = SQLiteDatabase.openDatabase(MTApp.getContext().getDatabasePath("diet_diary.sqlite").toString(), null, SQLiteDatabase.OPEN_READONLY);
            database.close();
        } catch (SQLiteException e) {

        }

        if (database == null) {
            isDBPresent = false;
        }
        return isDBPresent;
    }

    /**
     * Migrate foods, meals (and their food items), water, weight and exercise.
     */
    public void migrateData() {
        // One timestamp is shared by every record created in this run, so all migrated rows carry
        // the same created and updated times.
        long now = new Date().getTime();
        // Foods are moved first, before any meal data is built.
        migrateFoods();

        List<MTHealthData> mealsList = getMealDataList(now);
        MTBatch.save(mealsList);

        List<MTHealthData> exercisesList = getExerciseDataList(now);
        MTBatch.save(exercisesList);

        List<MTHealthData> weightsList = getWeightDataList(now);
        MTBatch.save(weightsList);

        List<MTHealthData> waterList = getWaterDataList(now);
        MTBatch.save(waterList);

        // The minimum last-updated time for queries is moved only when at least one record of any
        // kind was migrated.
        if (mealsList.size() > 0 || exercisesList.size() > 0 || weightsList.size() > 0 || waterList.size() > 0) {
            MTSyncUtil.setMinLastUpdatedAtForQuery(now);
        }

    }

    /**
     * Method to migrate foods from old database
     */
    public void migrateFoods() {
        DietDiaryDAO oldDietDiaryDAO = DietDiaryDAO.getInstance(MTApp.getContext());
        // Each old food becomes a new Food carrying its access count and last access time, so
        // usage history survives the move.
        List<FoodOld> oldFoodList = oldDietDiaryDAO.getFoodsForHapiMigration();
        MDDDAO dao = MDDDAO.getInstance();
        for(FoodOld foodOld: oldFoodList) {
            Food food = getFoodFromOldFood(foodOld);
            if (food != null) {
                ContentValues values = MealUtil.getFoodContentValues(food);
                values.put("access_count", Long.valueOf(food.getAccessCount()));
                values.put("last_accessed_time", Long.valueOf(food.getLastAccessedTime()));
                dao.saveFood(values, food);
            }
        }
    }

    /**
     * Utility method that converts a food (type FoodOld) to a
     * Food (type Food)
     * @param foodOld The old food object that needs to be converted.
     * @return The food returned will NOT be saved.
     */
    public Food getFoodFromOldFood(FoodOld foodOld) {
        // If either old JSON string fails to parse, the error is printed and the food is still
        // built from whatever keys were added.
        JSONObject foodObject = new JSONObject();
        try {
            foodObject.put("food", JSONObjectInstrumentation.init(foodOld.foodJSON));
            foodObject.put("food_servings", JSONArrayInstrumentation.init(foodOld.foodServingsJSON));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Food food = new Food.FoodBuilder().build(foodObject);
        // The old row id stays the food's client id: old meals refer to local foods by it.
        food.setClientId(foodOld.inAppId);
        food.setAccessCount(foodOld.accessCount);
        food.setRecentServingId(foodOld.servingId);
        food.setRecentAmount(foodOld.amount);
        return food;
    }

    /**
     * Method to fetch old meals from table and then create and list of MTHealthData
     * objects that would then be saved to the hapi client lib.
     *
     * @param now Time that needs to be set as the created_at and updated_at values
     * @return List of migrated MTHealthData objects
     */
    public List<MTHealthData> getMealDataList(long now) {
        DietDiaryDAO oldDietDiaryDAO = DietDiaryDAO.getInstance(MTApp.getContext());
        // An empty or null list yields an empty result, which migrateData treats as nothing
        // migrated.
        List<MealOld> oldMealsList = oldDietDiaryDAO.getMealsListForHapiMigration();

        List<MTHealthData> mealsList = new ArrayList<>();

        if (oldMealsList != null && oldMealsList.size() > 0) {

            for (MealOld oldMealData : oldMealsList) {

                // A meal counts as saved only when every one of its foods has a server id; one
                // food that exists only locally marks the whole meal unsaved. A meal with no foods
                // stays saved.
                boolean savedAllFoodsOnServer = true;

                // Get the date
                Date date = DateUtil.getLocalMidnight(new Date(oldMealData.dateForHapi)).getTime();
                MealData mealData = new MealData(date, "Meal");

                // Time of day goes from milliseconds to seconds, e.g. 45,000,000 ms becomes 45,000
                // s.
                mealData.setTimeOfDayWithoutFlags(DateUtil.getTimeOfDay(oldMealData.mealTime) / 1000);

                // Set meal type
                MealData.MealType mealType = MealData.MealType.getMealType(oldMealData.getMealTypeString());
                mealData.setMealType(mealType);

                // Set meal notes
                if (!TextUtils.isEmpty(oldMealData.note)) {
                    mealData.setNotes(oldMealData.note);
                }

                // Set user-input calories
                if (oldMealData.userInputCalories > 0) {
                    // The old default of -1 means no calories were entered, so only positive
                    // values are copied. The cast truncates, e.g. 250.9 becomes 250.
                    mealData.setUserInputCalories((long) oldMealData.userInputCalories);
                }

                // Set where
                if (!TextUtils.isEmpty(oldMealData.where)) {
                    MealData.Where where = MealData.Where.getWhere(oldMealData.where);
                    mealData.setWhere(where);
                }

                // Set withWhom
                if (!TextUtils.isEmpty(oldMealData.withWhom)) {
                    MealData.WithWhom withWhom = MealData.WithWhom.getWithWhom(oldMealData.withWhom);
                    mealData.setWithWhom(withWhom);
                }

                // Get foodItems (an empty list in the old JSON was read as null)
                List<FoodItemInMealOld> oldFoods = oldMealData.foods != null ? oldMealData.foods : new ArrayList<FoodItemInMealOld>();

                List<FoodItem> foodItems = new ArrayList<>();

                for (FoodItemInMealOld oldFoodInMeal : oldFoods) {
                    FoodItem foodItem = new FoodItem();
                    foodItem.foodRenbenexId = oldFoodInMeal.renbenexId;
                    // Ids below 1 mean the food never reached the server, so it is referenced by
                    // its in-app id.
                    if (oldFoodInMeal.renbenexId < 1) {
                        foodItem.foodClientId = oldFoodInMeal.inAppId;
                        savedAllFoodsOnServer = false;
                    }
                    foodItem.amount = oldFoodInMeal.amount;
                    foodItem.servingId = oldFoodInMeal.servingId;
                    foodItems.add(foodItem);
                }

                // Set food items
                mealData.setFoodItems(foodItems);

                // Set created_at, updated_at and _saved values
                mealData.setCreatedAtWithoutFlags(now / 1000);
                // Stored in seconds: a now of 90,500 ms gives 90.
                mealData.setUpdatedAtWithoutFlags(now / 1000);

                mealData.setSavedWithoutFlags(savedAllFoodsOnServer);
                mealsList.add(mealData);
            }
        }
        return mealsList;
    }

    /**
     * Method to fetch old exercise data from table and create and list of MTHealthData
     * objects which would then be saved to the hapi client lib.
     *
     * @param now Time that needs to be set as the created_at and updated_at values
     * @return List of migrated MTHealthData objects
     */
    public List<MTHealthData> getExerciseDataList(long now) {

        List<MTHealthData> exercisesList = new ArrayList<>();
        // Fetch all exercises from the table
        Cursor result;
        // The inner join keeps only items whose renbenex_id has a matching row in exercises. Rows
        // come back ordered by date, then renbenex_id.
        String exerciseQuery = "SELECT "+
                " ei.date AS date, "+
                " ei.renbenex_id AS renbenex_id, "+
                " ei.exercise_type AS exercise_type, "+
                " ei.distance AS distance, "+
                " ei.speed AS speed, "+
                " ei.time AS time, "+
                " ei.time_period AS time_period, "+
                " ei.calories AS calories, "+
                " ei.last_updated_time AS last_updated_time"+
                " FROM exercise_items AS ei "+
                " INNER JOIN exercises AS e"+
                " ON ei.renbenex_id = e.renbenex_id"+
                " WHERE ei.renbenex_id IN ("+
                " SELECT DISTINCT renbenex_id "+
                " FROM exercise_items)" +
                "  ORDER BY "+
                " ei.date"+
                ", ei.renbenex_id;";
        result = MTApp.getContext().getContentResolver().query(MDDProvider.URI_EXERCISE_ITEMS_TO_SYNC, null, exerciseQuery, null, null);

        if (result != null) {
            // Move cursor to first result
            if (result.moveToFirst()) {

                do { // For all exercise items

                    //Get fields
                    Date date = DateUtil.getLocalMidnight(new Date(result.getLong(result.getColumnIndex("date")))).getTime();
                    String renbenexId = result.getString(result.getColumnIndex("renbenex_id"));
                    MTExerciseData exerciseData = new MTExerciseData(date, renbenexId, null);

                    // Time
                    exerciseData.setTimeOfDayWithoutFlags(DateUtil.getTimeOfDay(result.getLong(result.getColumnIndex("time"))) / 1000);

                    // Distance in Miles
                    float distanceInMiles = (float) result.getDouble(result.getColumnIndex("distance"));
                    // Zero or negative distance, speed, duration and calories are treated as
                    // absent and left unset.
                    if (Float.compare(distanceInMiles, 0.0f) > 0) {
                        MTExerciseDataController.setDistanceInMiles(exerciseData, distanceInMiles);
                    }

                    // Exercise type
                    String typeId = result.getString(result.getColumnIndex("exercise_type"));
                    if (!TextUtils.isEmpty(typeId)) {
                        MTExerciseDataController.setTypeId(exerciseData, typeId);
                    }

                    // Speed in miles per hour
                    float speedInMilesPerHour = (float) result.getDouble(result.getColumnIndex("speed"));
                    if (Float.compare(speedInMilesPerHour, 0.0f) > 0) {
                        MTExerciseDataController.setSpeedInMilesPerHour(exerciseData, speedInMilesPerHour);
                    }

                    // Duration
                    long durationInMinutes = (long) result.getDouble(result.getColumnIndex("time_period"));
                    // Minutes are truncated before converting to seconds, e.g. 12.5 minutes
                    // becomes 12, stored as 720 seconds.
                    if (durationInMinutes > 0) {
                        MTExerciseDataController.setDurationInSeconds(exerciseData, durationInMinutes * 60);
                    }

                    // Calories
                    int calories = (int) result.getDouble(result.getColumnIndex("calories"));
                    if (calories > 0) {
                        MTExerciseDataController.setCalories(exerciseData, calories);
                    }

                    // Set created_at, updated_at values
                    exerciseData.setCreatedAtWithoutFlags(now / 1000);
                    exerciseData.setUpdatedAtWithoutFlags(now / 1000);

                    // Set saved value to true
                    exerciseData.setSavedWithoutFlags(true);

                    // Add to the master list
                    exercisesList.add(exerciseData);
                } while (result.moveToNext());
            }
            // Closed only after every row has been read; an empty cursor yields an empty list.
            result.close();
        }
        return exercisesList;
    }

    /**
     * Method to fetch old weight data from table and create and list of MTHealthData
     * objects which would then be saved to the hapi client lib.
     *
     * @param now Time that needs to be set as the created_at and updated_at values
     * @return List of migrated MTHealthData objects
     */
    public List<MTHealthData> getWeightDataList(long now) {
        List<MTHealthData> weightList = new ArrayList<>();
        // Fetch all weight data from the table
        Cursor result = MTApp.getContext().getContentResolver().query(MDDProvider.URI_WEIGHT, null, null, null, "date");
        if (result != null) {
            // Move cursor to first result
            if (result.moveToFirst()) {
                do { // For all weights
                    double weight = result.getDouble(result.getColumnIndex("weight"));
                    //Get fields if there is a valid positive weight
                    if (Double.compare(weight, 0) > 0) {
                        Date date = DateUtil.getLocalMidnight(new Date(result.getLong(result.getColumnIndex("date")))).getTime();
                        MTHealthData healthData = new MTHealthData(date, "Weight", null);
                        healthData.setValue(weight);

                        // Set created_at, updated_at values
                        healthData.setCreatedAtWithoutFlags(now / 1000);
                        healthData.setUpdatedAtWithoutFlags(now / 1000);

                        //Set saved value to true
                        healthData.setSavedWithoutFlags(true);

                        //Add to the master list
                        weightList.add(healthData);
                    }
                } while (result.moveToNext());
            }
            result.close();
        }
        return weightList;
    }

    /**
     * Method to fetch old water data from table and create and list of MTHealthData
     * objects which would then be saved to the hapi client lib.
     *
     * @param now Time that needs to be set as the created_at and updated_at values
     * @return List of migrated MTHealthData objects
     */
    public List<MTHealthData> getWaterDataList(long now) {
        List<MTHealthData> waterList = new ArrayList<>();
        // Fetch all water data from the table
        Cursor result = MTApp.getContext().getContentResolver().query(MDDProvider.URI_WATER, null, null, null, "date");

        if (result != null) {
            // Move cursor to first result
            if (result.moveToFirst()) {
                do { // For all water health data
                    // Records are built for every row, but only rows with a positive amount are
                    // added.
                    Date date = DateUtil.getLocalMidnight(new Date(result.getLong(result.getColumnIndex("date")))).getTime();
                    MTHealthData healthData = new MTHealthData(date, "Water", null);
                    // Value in cups
                    double value = result.getDouble(result.getColumnIndex("amount"));
                    if (Double.compare(value, 0) > 0) {

                        // Value in ounces
                        healthData.setValue(8 * value); // 1 cup = 8 ounces

                        // Set created_at, updated_at values
                        healthData.setCreatedAtWithoutFlags(now / 1000);
                        healthData.setUpdatedAtWithoutFlags(now / 1000);
                        // Set the _saved value to true
                        healthData.setSavedWithoutFlags(true);

                        // Add to the master list
                        waterList.add(healthData);
                    }
                } while (result.moveToNext());
            }
            result.close();
        }
        return waterList;
    }

    /**
     * Every Calf-raises2 record is copied to a new Calves2 record with the same date and value,
     * and the old record is flagged deleted.
     */
    public static void migrateCalves() {

        List<MTHealthData> calfRaisesData = DBQuery.queryAll("Calf-raises2", (Date) null, (Date) null);

        List<MTHealthData> calvesData = new ArrayList<>();

        for (MTHealthData mtHealthData : calfRaisesData) {
            mtHealthData.setDeleted(true);


            MTHealthData calvesHealthData = new MTHealthData(mtHealthData.getDate(), "Calves2",
                    mtHealthData.getValueAsStringValue());

            calvesData.add(calvesHealthData);
        }

        // The new Calves2 records are saved before the deleted Calf-raises2 records.
        MTBatch.save(calvesData);

        MTBatch.save(calfRaisesData);
    }

    /**
     * Each old unit preference is copied over and then cleared, so a second run skips anything
     * already moved.
     */
    public static void migrateUnits() {
        String weightUnits = PreferenceUtil.getWeightUnits();
        if (weightUnits != null) {
            // valueOf throws if the upper-cased text names no Weight constant, so the stored value
            // must match a constant name ignoring case.
            MTUnits.Weight weightUnitsForHapi = MTUnits.Weight.valueOf(weightUnits.toUpperCase());
            MTPreferenceUtil.setWeightUnits(weightUnitsForHapi);
            PreferenceUtil.setWeightUnits(null);
        }

        String heightUnits = PreferenceUtil.getHeightUnits();
        if (heightUnits != null) {
            MTPreferenceUtil.setHeightUnits(heightUnits);
            PreferenceUtil.setHeightUnits(null);
        }

        String waterUnits = PreferenceUtil.getWaterUnits();
        if (waterUnits != null) {
            MTPreferenceUtil.setWaterUnits(waterUnits);
            PreferenceUtil.setWaterUnits(null);
        }

        String distanceUnits = PreferenceUtil.getDistanceUnits();
        if (distanceUnits != null) {
            MTPreferenceUtil.setDistanceUnits(distanceUnits);
            PreferenceUtil.setDistanceUnits(null);
        }
    }

    public static void migrateUserPrefs() {

        // Gender
        String genderString = PreferenceUtil.getGender();
        // Each old preference is cleared after it is copied, so later runs skip it.
        if (genderString != null) {
            MTQuery.Gender gender = MTQuery.Gender.getGender(genderString);
            DBQuery.setGender(gender);

            PreferenceUtil.setGender(null);
        }

        //DOB
        Calendar dobCal = PreferenceUtil.getDateOfBirth();
        Date minValidDate = new Date(-1896220800L * 1000);
        if (dobCal.getTime().after(minValidDate)) {
            Date dobDate = dobCal.getTime();
            MTQuery.setDOB(dobDate, null);

            // Remove from preferences
            PreferenceUtil.setDateOfBirth(0, 0, 0);
        }

        // Current weight
        MTHealthData currentWeightObject = MDDDAO.getMostRecentWeight(new Date());
        if (currentWeightObject == null) {
            // The old preference weight is used only when no weight record exists yet, and it is
            // cleared in that case even when it is zero or negative.
            float currentWeight = PreferenceUtil.getWeightInLb();

            if (!(currentWeight <= 0.0f)) {
                // Saved as today's weight, and what the weight goal below uses as its current
                // weight; it stays null when neither source has a weight.
                currentWeightObject = new MTHealthData(new Date(), "Weight", Float.valueOf(currentWeight));
                currentWeightObject.saveInBackground();
            }

            PreferenceUtil.setWeightInLb(0.0f);
        }

        // Height
        float heightInInches = PreferenceUtil.getHeightInInches();
        // A negative height means nothing is left to move; zero is cleared without saving a
        // record. -1 marks the preference as done.
        if (heightInInches >= 0.0f) {
            if (heightInInches != 0.0f) {
                new MTHealthData(new Date(), "Height", Float.valueOf(heightInInches)).saveInBackground();
            }

            PreferenceUtil.setHeightInInches(-1.0f);
        }

        // Activity level
        String activityLevel = PreferenceUtil.getActivityLevel();
        if (activityLevel != null) {
            new MTHealthData(new Date(), "Activity level", activityLevel).saveInBackground();

            PreferenceUtil.setActivityLevel(null);
        }

        // Weight Goal type + weight goal
        String weightGoalType = PreferenceUtil.getGoal();
        if (weightGoalType != null) {
            // MAINTAIN
            MTWeightGoal.MTWeightGoalType goalType = MTWeightGoal.MTWeightGoalType.MAINTAIN_WEIGHT;

            if (weightGoalType.equalsIgnoreCase("Lose Weight")) {
                goalType = MTWeightGoal.MTWeightGoalType.LOSE_WEIGHT;
            } else if (weightGoalType.equalsIgnoreCase("Gain Weight")){
                goalType = MTWeightGoal.MTWeightGoalType.GAIN_WEIGHT;
            }

            MTWeightGoal weightGoal = new MTWeightGoal(goalType, currentWeightObject);

            // Start / End date etc.
            Calendar startDate = PreferenceUtil.getReferenceDate();
            Calendar endDate = PreferenceUtil.getTargetDate();

            weightGoal.setStartDate(startDate.getTime());
            weightGoal.setGoalDate(endDate.getTime());

            // Goal weight
            float desiredWeight = PreferenceUtil.getDesiredWeightInLb();

            weightGoal.setGoalWeight(desiredWeight);

            PreferenceUtil.setGoal(null);
        }
    }
}
