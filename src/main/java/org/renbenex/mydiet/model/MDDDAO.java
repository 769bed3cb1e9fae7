/*
 * Data-access singleton for the diet feature. It reads exercise definitions, exercise, weight and
 * meal health records, and food rows from the diet content provider, and it fetches foods from the
 * server by id. Two in-memory maps cache every food that passes through a food query, a server
 * fetch or an insert, so `getFoodForIDs` can resolve foods later without a query. Saving a food
 * updates a matching row or else inserts one. Many static methods deliver their results to
 * listener interfaces on a callback, while their plain overloads return results directly.
 */
package org.renbenex.mydiet.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.newrelic.agent.android.instrumentation.AsyncTaskInstrumentation;
import com.newrelic.agent.android.instrumentation.Instrumented;
import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.renbenex.hapi.MHHapiException;
import org.renbenex.hapi.datadef.MHDataDef;
import org.renbenex.hapi.datadef.MHDataDefManager;
import org.renbenex.medtracker.MTApp;
import org.renbenex.medtracker.dao.DBQuery;
import org.renbenex.medtracker.dao.MTQuery;
import org.renbenex.medtracker.debug.MTDebug;
import org.renbenex.medtracker.hd.MTExerciseData;
import org.renbenex.medtracker.hd.MTHealthData;
import org.renbenex.medtracker.model.MTWeightGoal;
import org.renbenex.medtracker.util.MTAsyncTaskUtil;
import org.renbenex.mydiet.C;
import org.renbenex.mydiet.activity.foods.model.Food;
import org.renbenex.mydiet.activity.foods.model.FoodItem;
import org.renbenex.mydiet.activity.foods.model.MealData;
import org.renbenex.mydiet.activity.foods.model.MealUtil;
import org.renbenex.mydiet.http.MDDClient;
import org.renbenex.mydiet.provider.MyDietProvider;
import org.renbenex.mydiet.service.SaveFoodsIntentService;
import org.renbenex.mydiet.util.DateUtil;

@Instrumented
public class MDDDAO extends MTQuery implements C.postHapiData {

    /**
     * The one shared instance, created by `getInstance`; the static `cacheFoods` goes through it,
     * so static and instance callers share the same two caches.
     */
    private static MDDDAO dao = null;

    /**
     * Foods keyed by renbenex id, filled only through `cacheFoods`. Client-only foods all carry id
     * 0, so each one cached replaces the previous one under key 0.
     */
    private Map<Long, Food> mRenbenexFoodMap = new HashMap<>();
    /**
     * Foods keyed by client row id (`_id`), filled alongside the renbenex map so either id can
     * find a cached food.
     */
    private Map<Long, Food> mClientFoodMap = new HashMap<>();

    /**
     * The instance is built on the first call, and later calls return that same object.
     */
    public static MDDDAO getInstance() {
        if (dao == null){
            dao = new MDDDAO();
        }
        return dao;
    }



    /**
     * Sorted exercise list built by `getExercises` and reused on later calls while it is
     * non-empty.
     */
    private List<Exercise> exercises;


    /**
     * The list is rebuilt only when it is null or empty. Client ids are assigned after sorting, so
     * they follow the sort order rather than the definition order.
     */
    public List<Exercise> getExercises(){

        // Check the local cache for the exercise list
        if(exercises != null && exercises.size() > 0)
            return exercises;
        else{
            exercises = new ArrayList<Exercise>();

            // Each definition in the "Exercises" section becomes one `Exercise` through the
            // private `getExercise(MHDataDef)`.
            List<MHDataDef> dataDefs = MHDataDefManager.getInstance().getSectionDefinitions("Exercises");

            for (MHDataDef dd : dataDefs){
                exercises.add(getExercise(dd));
            }

            // Sort + add clientIds
            Comparator<Exercise> comparator = new Comparator<Exercise>() {
                @Override
                public int compare(Exercise lhs, Exercise rhs) {
                    // Generic exercises sort ahead of every other exercise, and the rest sort by
                    // name. For example, Generic, Running and Cycling sort to Generic, Cycling,
                    // Running.
                    if(lhs.headerTypeId == Exercise.MDDExerciseType.GENERICEXERCISE.ordinal()){
                        return -1;
                    }else if(rhs.headerTypeId == Exercise.MDDExerciseType.GENERICEXERCISE.ordinal())
                        return 1;
                    else
                        return lhs.fieldName.compareTo(rhs.fieldName);
                }
            };

            Collections.sort(exercises, comparator);

            // Client ids are the position plus one, so the sorted list Generic, Cycling, Running
            // gets the ids 1, 2 and 3.
            for (int i = 0; i< exercises.size(); i++){
                exercises.get(i).clientId = i+1;
            }

            return exercises;

        }

    }

    public Exercise getExercise(String renbenexId){

        // The definition is looked up by id in the manager's definition map and then converted the
        // same way as in the list build.
        MHDataDef dd =  MHDataDefManager.getInstance().getDataDefinitions().get(renbenexId);
        return getExercise(dd);

    }

    private Exercise getExercise(MHDataDef dd){
        Exercise e = new Exercise();
        e.fieldId = dd.getId();
        e.fieldName = dd.getName();
        // The id is matched against "Generic Exercise" ignoring case. On a match the display name
        // is forced to that text and the type is set to GENERICEXERCISE, which the sort uses to
        // put it first.
        if (e.fieldId.equalsIgnoreCase("Generic Exercise")) {
            e.fieldName = "Generic Exercise";
            e.headerTypeId = Exercise.MDDExerciseType.GENERICEXERCISE.ordinal();
        } else {
            e.headerTypeId = Exercise.MDDExerciseType.NORMALEXERCISE.ordinal();
        }
        return e;
    }

    // Exercise Items

    public static void getExerciseItems(Date d, MTExerciseDataListListener listener){

        // Widens one date to its whole local day. A date at any hour of a day gives 00:00:00.000
        // through 23:59:59.999 of that day.
        Calendar cal = DateUtil.getLocalMidnight(d);
        Calendar cal2 = Calendar.getInstance();
        cal2.setTimeInMillis(cal.getTimeInMillis());
        // Adding a day and then subtracting one millisecond keeps the next midnight out of the
        // range.
        cal2.add(Calendar.DATE, 1);
        cal2.add(Calendar.MILLISECOND, -1);

        getExerciseItems(cal.getTime(), cal2.getTime(), listener);

    }

    public static void getExerciseItems(Date d1, Date d2, final MTExerciseDataListListener listener) {

        // The field keys of the "Exercises" section serve as the health data types to fetch.
        List<String> exerciseDefs = MHDataDefManager.getInstance().getFieldKeys("Exercises");

        getAllHealthData(exerciseDefs, d1, d2, new MTHealthDataListListener() {
            @Override
            public void onHealtHData(List<MTHealthData> healthData, boolean new_data) {
                // The health records are converted to exercise data only when a listener is
                // present to receive them.
                if (listener != null)
                    listener.onExerciseData(DBQuery.getExercisesFromHealthData(healthData));
            }
        });

    }

    public static List<MTExerciseData> getExerciseItems(Date date){
        List<String> exerciseDefs = MHDataDefManager.getInstance().getFieldKeys("Exercises");
        // Synchronous local-database read for one date, with no listener involved.
        return DBQuery.getExercisesFromHealthData(DBQuery.queryAll(exerciseDefs, date));
    }

    public static List<MTExerciseData> getRecentExerciseItems(Date d1, Date d2) {
        List<String> exerciseDefs = MHDataDefManager.getInstance().getFieldKeys("Exercises");
        return DBQuery.getExercisesFromHealthData(DBQuery.queryAll(exerciseDefs, d1, d2));
    }


    // Get Most Recent Weight (from DB and server)

    public static MTHealthData getMostRecentWeight(Date date) {
        // Synchronous local lookup of the latest "Weight" record as of the given date.
        MTHealthData weightData = DBQuery.queryLatest("Weight", date);
        return weightData;
    }

    public static void getMostRecentWeight(Date startDate, Date endDate, final MTHealthDataListener listener){
        getAllHealthData("Weight", startDate, endDate, new MTHealthDataListListener() {
            @Override
            public void onHealtHData(List<MTHealthData> healthDataList, boolean new_data) {
                if (listener != null) {
                    // Passes on the last record of the fetched list together with the `new_data`
                    // flag from the health data callback.
                    listener.onHealthData(getMostRecentWeightDataFromDataOrderedByDateTime(healthDataList), new_data);
                }
            }
        });
    }

    public MTHealthData getMostRecentWeightFromClient(Date startDate, Date endDate){
        // Reads the local database only, with the same last-element selection as the asynchronous
        // overload.
        List<MTHealthData> dataList = DBQuery.queryAll("Weight", startDate, endDate);
        return getMostRecentWeightDataFromDataOrderedByDateTime(dataList);
    }

    private static MTHealthData getMostRecentWeightDataFromDataOrderedByDateTime(List<MTHealthData> dataList) {
        // Returns null for a null or empty list, and otherwise the last element. That element is
        // the most recent only when the list arrives in ascending date order.
        return dataList == null || dataList.size() == 0 ? null : dataList.size() == 0 ? null : dataList.get(dataList.size() - 1);
    }

    // Food Queries


    // Food Queries from MDD

    public void searchFoodsForProductID(String productID, MDDClient.MDDSearchFoodsListener foodsListener){

        // Barcode lookup that is delegated to the HTTP client; results reach the listener, not the
        // caller.
        MDDClient.searchFoodWithBarcode(productID, foodsListener);


    }
    public void searchFoods(String text, long limit, long offset, MDDClient.MDDSearchFoodsListener foodsListener) {

        // Text search with paging by limit and offset, delegated to the HTTP client.
        MDDClient.searchFoods(text, limit, offset, foodsListener);
    }


    // New Foods Queries (DB)

    public List<FoodItem> getRecentFoods(String search) {

        String selection = null;
        String[] args = null;

        if (TextUtils.isEmpty(search)) {

            // Without search text, the filter keeps rows accessed at least once that have a
            // last-access time of zero or more. Both values are compared against quoted literals.
            selection = "last_accessed_time" + ">='0' AND " +
                    "access_count" + " >= '1'";

        } else {

            selection = "name" + " LIKE ? AND " +
                    "last_accessed_time" + ">='0' AND " +
                    "access_count" + " >= '1'";

            // The search text is wrapped for a substring LIKE match, so "egg" becomes "%egg%". It
            // is passed as a bound argument, not spliced into the SQL.
            search = "%" + search + "%";
            args = new String[]{search};

        }

        // The shared helper sorts by access count, most used first, and caches every food it
        // returns.
        return getFoodItems(selection, args);

    }


    public List<FoodItem> getFrequentFoods(String search) {

        String selection = null;
        String[] args = null;

        // A null or empty search gives no name filter, only the access-count condition.
        if (search == null || search.length() == 0) {

            selection = "access_count" + " >= '1'";

        } else {

            selection = "name" + " LIKE ? AND " + "access_count" + " >= '1'";

            search = "%" + search + "%";
            args = new String[]{search};

        }

        return getFoodItems(selection, args);

    }

    public void getYourFoods(String search, final MDDClient.MDDSearchFoodsListener listener){

        // The same filter as the synchronous `getYourFoods`. The name condition is prepended only
        // when search text is given.
        String selection = "access_count" + " >= '1'";

        String[] args = null;

        if (!TextUtils.isEmpty(search)) {

            selection = "name" + " LIKE ? AND " + selection;

            search = "%" + search + "%";
            args = new String[]{search};

        }

        // Final copies are needed because the anonymous task reads them after this method returns.
        final String selectionCopy = selection;
        final String[] argsCopy = args;

        // The provider query runs on the background thread, and the listener is called from
        // onPostExecute on the main thread. As in the synchronous overload, the results are put in
        // the food cache first.
        AsyncTask<Void, Void, List<Food>> task = new AsyncTask<Void, Void, List<Food>>() {
            @Override
            protected List<Food> doInBackground(Void... voids) {
                Cursor cursor = MTApp.getContext().getContentResolver().query(
                        MyDietProvider.getURIFoodData(), null, selectionCopy, argsCopy, "access_count" + " DESC");
                return MealUtil.getFoods(cursor);
            }

            @Override
            protected void onPostExecute(List<Food> foods) {
                cacheFoods(foods);
                if(listener != null)
                    listener.onNewFoodItems(MealUtil.getFoodItems(foods));

            }
        };
        // The task is started through the instrumentation wrapper. This method returns at once,
        // and the results arrive later through the listener.
        AsyncTaskInstrumentation.execute(task, new Void[0]);
    }

    public List<FoodItem> getYourFoods(String search) {

        String selection = "access_count" + " >= '1'";

        String[] args = null;

        if (!TextUtils.isEmpty(search)) {

            selection = "name" + " LIKE ? AND " + selection;

            search = "%" + search + "%";
            args = new String[]{search};

        }

        return getFoodItems(selection, args);

    }

    /**
     * Queries the food rows, converts the cursor to `Food` objects, caches them in both maps and
     * only then wraps them as `FoodItem`s. Each food found this way also becomes available to
     * `getFoodForIDs`.
     */
    private static List<FoodItem> getFoodItems(String selection, String[] selectionArgs) {

        Cursor foodCursor = MTApp.getContext().getContentResolver().query(
                MyDietProvider.getURIFoodData(), null, selection, selectionArgs, "access_count" + " DESC");

        List<Food> foods = MealUtil.getFoods(foodCursor);
        cacheFoods(foods);
        return MealUtil.getFoodItems(foods);

    }

    // Queries from DB

    public static List<FoodItem> getLocalFoodItemsForClientIds(List<Long> foodClientIds){
        // Looks foods up by local row id (`_id`).
        return getFoodItemsWithIds(foodClientIds, "_id");
    }

    /**
     * Looks foods up by server renbenex id.
     */
    public static List<FoodItem> getLocalFoodItemsForRenbenexIds(List<Long> foodRenbenexIds){
        return getFoodItemsWithIds(foodRenbenexIds, "renbenex_id");
    }

    private static List<FoodItem> getFoodItemsWithIds(List<Long> foodRenbenexIds, String columnName){
        List<FoodItem> foodItems;
        ArrayList<String> args = new ArrayList<>();
        // A null or empty id list returns an empty list without touching the provider.
        if (foodRenbenexIds == null || foodRenbenexIds.size() == 0) {
            foodItems = new ArrayList<>();
        } else {
            String selection = columnName + " in (";
            int size = foodRenbenexIds.size();
            for (int i = 0; i < size; i++) {
                // Only positive ids get a placeholder. For example, [5, 0, 9] gives "renbenex_id
                // in (?, ?)" with the arguments "5" and "9".
                if (foodRenbenexIds.get(i) > 0) {
                    if (args.size() == 0)
                        selection += "?";
                    else
                        selection += ", ?";
                    args.add(String.valueOf(foodRenbenexIds.get(i)));
                }
            }
            selection += ")";
            Object[] objs = args.toArray();
            // Converts the collected `Object[]` into the `String[]` that the provider query takes.
            String[] argsArray = Arrays.copyOf(objs, objs.length, String[].class);
            foodItems = getFoodItems(selection, argsArray);
        }
        return foodItems;
    }

    public Food getFoodFromClientWithClientId(long clientId){
        return getFoodWithId(clientId, "_id");
    }

    public Food getFoodFromClientWithRenbenexId(long renbenexId){
        return getFoodWithId(renbenexId, "renbenex_id");
    }

    /**
     * The `clientId` parameter holds the value for whichever column is passed in, `_id` or
     * `renbenex_id`. Unlike the list queries, this lookup does not cache its result.
     */
    private Food getFoodWithId(long clientId, String column){
        Cursor c = MTApp.getContext().getContentResolver().query(
                MyDietProvider.getURIFoodData(), null, column + " = ?", new String[]{ clientId + "" }, null);
        List<Food> foods = MealUtil.getFoods(c);

        // Returns the first matching food as stored, or null when no row matches.
        return foods.size() > 0 ? foods.get(0) : null;
    }

    /**
     * Client-only foods are the rows whose renbenex_id is 0.
     */
    public List<Food> getClientOnlyFoods() {
        return getFoodsWithId(0, "renbenex_id");
    }

    /**
     * Returns every row whose column equals the id, without caching them.
     */
    private List<Food> getFoodsWithId(long id, String column) {

        Cursor c = MTApp.getContext().getContentResolver().query(
                MyDietProvider.getURIFoodData(), null, column + " = ?", new String[]{id + ""}, null);
        return MealUtil.getFoods(c);

    }

    // Queries from server

    public static List<Food> getFoodsFromServerWithRenbenexIds(List<Long> renbenexIds){

        List<Food> foods = new ArrayList<>();

        // Create Array of ids
        JSONArray idArray = new JSONArray();

        for(Long id : renbenexIds)
            idArray.put(id.longValue());

        try{

            String jsonFoodResponse = MDDClient.requestFoods(idArray);

            // A null response returns the empty list early, and the caches are left unchanged.
            if(jsonFoodResponse == null)
                return foods;

            try {
                JSONObject jsonFoodMap = JSONObjectInstrumentation.init(jsonFoodResponse);
                for(Long id : renbenexIds){
                    // `optJSONObject` yields null for an absent key, which the check below turns
                    // into a skip.
                    JSONObject foodJSON = jsonFoodMap.optJSONObject(id + "");

                    if(foodJSON != null){

                        Food f = MealUtil.getFoodFromJSON(foodJSON, 0, 0, null );
                        foods.add(f);

                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }catch (MHHapiException e){
            e.printStackTrace();
        }catch(Exception e){
            e.printStackTrace();
        }

        cacheFoods(foods);

        return foods;
    }

    // Saving Foods to the DB

    public void saveFoods(List<Food> foods, boolean updateAccessTimes){
        // A null or empty list does nothing. Otherwise each food is saved in turn on the calling
        // thread, and the per-food results are not returned.
        if(foods != null && foods.size() > 0){
            for(Food food : foods){
                saveFood(food, updateAccessTimes);
            }
        }
    }

    public void saveFoodsInBackground(List<FoodItem> foodItems, boolean updateAccessTimes) {

        // Hands the items to the intent service, so the saving happens outside the caller.
        SaveFoodsIntentService.saveFoods(MTApp.getContext(),
                foodItems, updateAccessTimes);

    }

    public boolean saveFood(Food food, boolean updateTime) {
        MTDebug.log("SAVING THE FOOD: " + food + " : updated : " + updateTime);
        // The food is converted to content values and saved with the three-argument method below.
        return saveFood(MealUtil.getFoodContentValues(food), food, updateTime);

    }

    public boolean saveFood(ContentValues foodCV, Food food) {
        // Saves without changing the access count or the last-access time.
        return saveFood(foodCV, food, false);
    }

    /**
     * Saves by updating an existing row when one matches, otherwise inserting. The prior row is
     * looked up by renbenex id first (when the food has one), then by client id, only to carry its
     * access count forward.
     * With updateTime a stored count of 4 becomes 5, and a food with no stored row starts at 1.
     */
    public boolean saveFood(ContentValues foodCV, Food food, boolean updateTime) {

        boolean foodSaved = true;
        // Client-only foods all have renbenex id 0, so only a server id is looked up.
        Food foodFromDB = food.getRenbenexId() > 0 ? getFoodFromClientWithRenbenexId(food.getRenbenexId()) : null;

        if (foodFromDB == null)
            foodFromDB = getFoodFromClientWithClientId(food.getClientId());


        if (updateTime) {
            // The count and time are written only when `updateTime` is set. Otherwise the values
            // keep whatever the content values already hold.
            foodCV.put("access_count", foodFromDB != null ? foodFromDB.getAccessCount() + 1L : 1L);
            foodCV.put("last_accessed_time", new Date().getTime());
        }

        // The renbenex id update is tried first and the _id update only if it touched no rows, so a
        // food with a server id is matched on that id even when its client id differs. A
        // successful update returns true without touching the cache.
        if (!updateFoodWithRenbenexId(foodCV) && !updateFoodWithInAppId(foodCV)) {

            Uri newURI = MTApp.getContext().getContentResolver().insert(MyDietProvider.getURIFoodData(), foodCV);

            // The new row's id is the last path segment of the returned URI. It is written back
            // onto the food before caching, so the client-id map is keyed by the stored id.
            String s = newURI.getLastPathSegment();
            long id = Long.valueOf(s);
            food.setClientId(id);

            cacheFood(food);

            // The result is false only when the inserted row id is not positive.
            foodSaved = id > 0;
        }

        return foodSaved;

    }

    /**
     * The renbenex-id cache is consulted first; the client-id cache is used only when that gives
     * nothing. Client-only foods all have renbenex id 0, so they are found by client id alone.
     */
    public Food getFoodForIDs(long renbenexFoodId, long clientFoodId){

        Food ret = renbenexFoodId > 0 ? mRenbenexFoodMap.get(renbenexFoodId) : null;

        if(ret == null){
            ret = mClientFoodMap.get(clientFoodId);
        }

        return ret;
    }

    private void cacheFood(Food food){

        // Wraps the single food so it goes through the same caching path as lists.
        cacheFoods(Arrays.asList(food));

    }

    public static void cacheFoods(List<Food> foods){

        // A null list or null entries are skipped. A later food with the same id replaces the
        // earlier one in each map.
        if(foods != null){
            for(Food f : foods){
                if(f != null){
                    getInstance().mRenbenexFoodMap.put(f.getRenbenexId(), f);
                    getInstance().mClientFoodMap.put(f.getClientId(), f);
                }
            }
        }

    }

    // Meals

    public static void getMeals(Date d1, Date d2, final MDDMealListener listener){

        // Fetches "Meal" health records for the range. The meals are built and their foods
        // resolved before the listener is called.
        getAllHealthData("Meal", d1, d2, new MTHealthDataListListener() {
            @Override
            public void onHealtHData(List<MTHealthData> healthDataList, boolean new_data) {
                if(listener != null)
                    listener.onMealsResult(getMealsFromHealthData(healthDataList));
            }
        });
    }

    public static List<MealData> queryAllMeals(Date date){
        // Synchronous local read of meals for one date.
        return getMealsFromHealthData(DBQuery.queryAll("Meal", date));
    }

    public static List<MealData> queryAllMealsInDateRange(Date date1, Date date2){
        // Synchronous local read of meals for a date range.
        return getMealsFromHealthData(DBQuery.queryAll("Meal", date1, date2));
    }

    public static void getMeals(Date date, final MDDMealListener listener){

        // Single-date overload of the asynchronous meal fetch.
        getAllHealthData("Meal", date, new MTHealthDataListListener() {
            @Override
            public void onHealtHData(List<MTHealthData> healthDataList, boolean new_data) {
                if(listener != null)
                    listener.onMealsResult(getMealsFromHealthData(healthDataList));
            }
        });

    }

    /**
     * Ids are gathered in two maps used as sets, so a food eaten in several meals is looked up
     * once. A food with a positive renbenex id is keyed by that id, any other by its client id. A
     * meal whose JSON cannot be parsed is skipped and left out of the result.
     */
    private static List<MealData> getMealsFromHealthData(List<MTHealthData> healthDataList){
        MTDebug.log("MEALS: " + healthDataList);
        List<MealData> mealsList = new ArrayList<>();
        Map<Long, Food> foodsMapWithRenbenexIds = new HashMap<>();
        Map<Long, Food> foodsMapWithClientIds = new HashMap<>();
        // Each record is converted to JSON and parsed into a `MealData`. Its food items add their
        // ids to the map for the key type they use.
        for (MTHealthData hd : healthDataList) {
            try {
                MealData meal = new MealData(hd.toJSONObject());
                mealsList.add(meal);
                List<FoodItem> foodItems = meal.getFoodItems();
                if (foodItems != null) {
                    for (FoodItem foodItem : foodItems) {
                        if (foodItem.foodRenbenexId > 0)
                            foodsMapWithRenbenexIds.put(foodItem.foodRenbenexId, null);
                        else
                            foodsMapWithClientIds.put(foodItem.foodClientId, null);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // `getIdList` empties each map as it reads the keys, so the puts below refill the maps
        // only with foods found in the local database.
        List<Long> foodRenbenexIds = getIdList(foodsMapWithRenbenexIds);
        List<Long> foodClientIds = getIdList(foodsMapWithClientIds);
        // The server fetch caches the foods it finds in the shared maps; its returned list is not
        // kept here.
        getFoodsFromServerWithRenbenexIds(foodRenbenexIds);
        // Local rows are then looked up by the same renbenex ids, and by client id for foods
        // without one.
        List<FoodItem> foodItemsFromDBWithRenbenexIds = getLocalFoodItemsForRenbenexIds(foodRenbenexIds);
        for (FoodItem foodItem : foodItemsFromDBWithRenbenexIds) {
            foodsMapWithRenbenexIds.put(foodItem.foodRenbenexId, foodItem.getFood());
        }
        List<FoodItem> foodItemsFromDBWithClientIds = getLocalFoodItemsForClientIds(foodClientIds);
        for (FoodItem foodItem : foodItemsFromDBWithClientIds) {
            foodsMapWithClientIds.put(foodItem.foodClientId, foodItem.getFood());
        }
        for (MealData meal : mealsList) {
            List<FoodItem> foodItems = meal.getFoodItems();
            if (foodItems != null) {
                for (FoodItem foodItem : foodItems) {
                    if (foodItem.foodRenbenexId > 0) {
                    }
                }
            }
        }
        return mealsList;
    }

    private static List<Long> getIdList(Map<Long, Food> foodsMapWithIds) {
        // Collects every key and removes each entry through the iterator, leaving the map empty
        // when the method returns.
        Iterator<Map.Entry<Long, Food>> iter = foodsMapWithIds.entrySet().iterator();
        List<Long> foodIds = new ArrayList<>();
        while (iter.hasNext()) {
            Map.Entry<Long, Food> foodEntry = iter.next();
            foodIds.add(foodEntry.getKey());
            iter.remove();
        }
        return foodIds;
    }

    /**
     * update the food with the renbenex id
     *
     * @return true if we find the food with the renbenex id
     */
    private static boolean updateFoodWithRenbenexId(ContentValues foodCV) {

        // Applies only when the values carry a positive renbenex_id. Returns true if at least one
        // row was updated.
        if (foodCV.containsKey("renbenex_id") && foodCV.getAsLong("renbenex_id") > 0) {
            // The update is matched on the renbenex id carried in the values themselves, so the
            // stored row keeps that same id.
            int result = MTApp.getContext().getContentResolver().update(
                    MyDietProvider.getURIFoodData(), foodCV, "renbenex_id" + "=?", new String[]{String.valueOf(foodCV.getAsLong("renbenex_id"))});
            if (result > 0)
                return true;
        }
        return false;

    }

    private static boolean updateFoodWithInAppId(ContentValues foodCV) {

        // Only values with a positive `_id` are tried. The method returns true only when at least
        // one row with that id was updated.
        if (foodCV.containsKey("_id") && foodCV.getAsLong("_id") > 0) {
            int result = MTApp.getContext().getContentResolver().update(
                    MyDietProvider.getURIFoodData(), foodCV, "_id" + "=?", new String[]{String.valueOf(foodCV.getAsLong("_id"))});
            if (result > 0)
                return true;
        }
        return false;

    }

    // Most Recent Weight

    public static void getMostRecentWeight(final Date date, final DBQuery.DBHealthDataListener listener){

        // `getMostRecentWeight(date)` runs on a background thread, and its result goes to the
        // listener after execution, when a listener is given.
        MTAsyncTaskUtil.generateAsyncTaskForHandler(new MTAsyncTaskUtil.MTAsyncHandler<MTHealthData>() {

            @Override
            public MTHealthData runOnBackground() {
                return getMostRecentWeight(date);
            }

            @Override
            public void runOnPostExecute(MTHealthData result) {
                if(listener != null)
                    listener.onHealthData(result);
            }
        }).execute();
    }

    public static void getExercises(Date date, final MDDExerciseListener listener){
        // Delegates to the one-day range fetch, so exercises cover the whole local day of the
        // date.
        getExerciseItems(date, new MTExerciseDataListListener() {
            @Override
            public void onExerciseData(List<MTExerciseData> exerciseData) {
                if(listener != null){
                    listener.onExercisesResult(exerciseData);
                }
            }
        });
    }

    public static void getWeightGoal(final MDDWeightGoalListener listener){
        MTAsyncTaskUtil.generateAsyncTaskForHandler(new MTAsyncTaskUtil.MTAsyncHandler<MTWeightGoal>() {

            @Override
            public MTWeightGoal runOnBackground() {
                // The weight goal is read from the local database on the background thread, and
                // the listener receives it after execution.
                return DBQuery.getWeightGoal();
            }

            @Override
            public void runOnPostExecute(MTWeightGoal result) {
                if(listener != null)
                    listener.onWeightGoalListener(result);
            }
        }).execute();
    }

    // Interfaces

    public interface MDDMealListener{
        /**
         * Receives meals whose food items have had their foods looked up.
         */
        public void onMealsResult(List<MealData> meals);
    }

    public interface MDDExerciseListener{
        public void onExercisesResult(List<MTExerciseData> exercises);
    }

    /**
     * Single-item callback, as opposed to the list callback below that the exercise fetches use.
     */
    public interface MTExerciseDataListener{
        public void onExerciseData(MTExerciseData exerciseData);
    }
    public interface MTExerciseDataListListener{
        public void onExerciseData(List<MTExerciseData> exerciseData);
    }

    public interface MDDWeightGoalListener{
        /**
         * Receives the stored weight goal, called only when a listener was passed.
         */
        public void onWeightGoalListener(MTWeightGoal weightGoal);
    }

}
