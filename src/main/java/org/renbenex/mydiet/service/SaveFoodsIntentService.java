/*
 * Saves a list of food items to the local store on a background IntentService thread. saveFoods
 * puts the list in MTTransientDataStore and sends only its key and the access-time flag in the
 * intent; onHandleIntent takes the list back by that key and saves each item's food.
 */
package org.renbenex.mydiet.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import java.util.List;

import org.renbenex.medtracker.model.MTTransientDataStore;
import org.renbenex.mydiet.activity.foods.model.FoodItem;
import org.renbenex.mydiet.model.MDDDAO;

public class SaveFoodsIntentService extends IntentService {

    public SaveFoodsIntentService() {
        super("SaveFoodsIntentService");
    }


    @Override
    protected void onHandleIntent(Intent intent) {
        String foodItemsKey = intent.getStringExtra(extras.FOOD_ITEMS);
        Object dataObject = MTTransientDataStore.retrieveData(foodItemsKey);
        // A null result from the store ends the work with nothing saved.
        if (dataObject != null) {
            boolean updateAccessTime = intent.getBooleanExtra(extras.UPDATE_ACCESS_TIME, false);
            List<FoodItem> foodItems = (List<FoodItem>) dataObject;
            MDDDAO mddDao = MDDDAO.getInstance();
            for (FoodItem foodItem : foodItems) {
                if (foodItem != null && foodItem.getFood() != null) {
                    // Each food takes the item's amount and serving as its recent values before it
                    // is saved; null items and items without a food are skipped.
                    foodItem.getFood().setRecentAmount(foodItem.amount);
                    foodItem.getFood().setRecentServingId(foodItem.servingId);
                    mddDao.saveFood(foodItem.getFood(), updateAccessTime);
                }
            }
        }
    }

    public static void saveFoods(Context c, List<FoodItem> foodItems, boolean updateAccessTime) {

        Intent intent = new Intent(c, SaveFoodsIntentService.class);
        String foodsDataKey = MTTransientDataStore.storeData(foodItems);

        intent.putExtra(extras.FOOD_ITEMS, foodsDataKey);
        intent.putExtra(extras.UPDATE_ACCESS_TIME, updateAccessTime);
        c.startService(intent);
    }

    private interface extras {
        String FOOD_ITEMS = "food_items";
        String UPDATE_ACCESS_TIME = "update_access_time";
    }
}
