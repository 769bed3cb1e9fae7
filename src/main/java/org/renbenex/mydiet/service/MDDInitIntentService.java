/*
 * Runs the app's initialization intent service, first repairing local food data and then passing
 * the intent to the base service. Foods that exist only on the client are sent to the server; then
 * up to 1000 dirty Meal records are read, and each food item lacking a server id takes one from
 * its matching local food. Meals where at least one item got an id are saved again.
 */
package org.renbenex.mydiet.service;

import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.renbenex.auth.manager.MTAccountManager;
import org.renbenex.auth.service.MTInitIntentService;
import org.renbenex.hapi.MHHapiException;
import org.renbenex.medtracker.dao.DBQuery;
import org.renbenex.medtracker.hd.MTHealthData;
import org.renbenex.mydiet.activity.foods.model.CreateFoodHelper;
import org.renbenex.mydiet.activity.foods.model.Food;
import org.renbenex.mydiet.activity.foods.model.FoodItem;
import org.renbenex.mydiet.activity.foods.model.MealData;
import org.renbenex.mydiet.model.MDDDAO;

public class MDDInitIntentService extends MTInitIntentService {

    public MDDInitIntentService(String name) {
        super(name);
    }

    public MDDInitIntentService() {
        super("MDDInitIntentService");
    }

    @Override
    public void init() {
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // pre_init runs before super.onHandleIntent, so the repairs finish before the base service
        // handles the intent.
        pre_init();
        super.onHandleIntent(intent);
    }

    private void pre_init() {
        saveFoodsToServer();
        cleanFoodsInMeals();
    }

    private void saveFoodsToServer() {
        List<Food> list = MDDDAO.getInstance().getClientOnlyFoods();
        for (Food food : list) {
            CreateFoodHelper.saveFoodOnServer(food);
        }
    }

    private void cleanFoodsInMeals() {
        List<String> typeNames = new ArrayList<>();
        typeNames.add("Meal");
        // At most 1000 dirty records of type Meal are read per run; a record that fails JSON
        // conversion is printed and left out.
        List<MTHealthData> hdlist = DBQuery.getDirtyData(1000, typeNames);
        List<MealData> mealDataList = new ArrayList<MealData>();
        for (MTHealthData hd : hdlist) {
            MealData md;
            try {
                md = new MealData(hd.toJSONObject());
                mealDataList.add(md);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        for (MealData mealData : mealDataList) {
            List<FoodItem> foodItems = mealData.getFoodItems();
            if (foodItems != null) {
                boolean patched = false;
                for (FoodItem foodItem : foodItems) {
                    // An id below 1 means no server id yet; patched turns true only if the lookup
                    // actually set one.
                    if (foodItem.foodRenbenexId < 1) {
                        setFoodItemRenbenexId(foodItem);
                        patched |= foodItem.foodRenbenexId > 0;
                    }
                }
                // The items are copies, so the ids found are written back to the meal and stored.
                if (patched) {
                    mealData.setFoodItems(foodItems);
                    try {
                        mealData.save();
                    } catch (MHHapiException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Finds the local food by the item's client id; a food with a server id gives it to the item,
     * while one without is sent to the server if the user is logged in, leaving the item unchanged
     * for now.
     */
    private void setFoodItemRenbenexId(FoodItem foodItem) {
        MDDDAO mddDao = MDDDAO.getInstance();
        Food food = mddDao.getFoodFromClientWithClientId(foodItem.foodClientId);
        if (food != null) {
            if (food.getRenbenexId() > 0) {
                foodItem.foodRenbenexId = food.getRenbenexId();
            } else if (MTAccountManager.getInstance().isLoggedIn()) {
                CreateFoodHelper.saveFoodOnServer(food);
            }
        }
    }
}
