/*
 * Sends a food to the server through MDDClient, copies the returned server ids onto the food and
 * its first serving, then saves the food to the local database. The local save runs whether or not
 * the request or the parsing succeeded, so the food is always stored, with server ids only when
 * they came back.
 */
package org.renbenex.mydiet.activity.foods.model;

import com.newrelic.agent.android.instrumentation.Instrumented;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.renbenex.hapi.MHHapiException;
import org.renbenex.mydiet.http.MDDClient;
import org.renbenex.mydiet.model.MDDDAO;

@Instrumented
public class CreateFoodHelper
{

    public static Food saveFoodOnServer(Food food)
    {
        String response = null;
        try
        {
            response = MDDClient.createOrEditFood(food);
        } catch (MHHapiException e)
        {
            e.printStackTrace();
        }

        // The response stays null when the request threw; the food is then saved with the ids it
        // already had.
        if(response != null)
        {
            setFoodRenbenexIdFromServerResponse(food, response);
        }

        saveFoodInDatabase(food);

        return food;
    }

    private static void setFoodRenbenexIdFromServerResponse(Food food, String serverResonse)
    {
        try
        {
            final JSONObject response = new JSONObject(serverResonse);
            final JSONObject responseData = response.getJSONObject("data");

            // foodsArray[0] contains the long id for the food in local id and [1] contains it in renbenex id.
            final JSONArray foodsArray = responseData.getJSONArray("foods").getJSONArray(0);
            final long foodRenbeNexId = foodsArray.getLong(1);

            // Food servings use the same layout as foods: the first row, with the server id at
            // index 1.
            final JSONArray foodServingsArray = responseData.getJSONArray("food_servings").getJSONArray(0);
            final long servingRenbeNexId = foodServingsArray.getLong(1);

            // Both ids are set only after every lookup above has succeeded. A missing key throws
            // JSONException first, which leaves the food and its servings unchanged. Only the
            // first serving receives an id.
            food.setRenbenexId(foodRenbeNexId);
            if(food.getServings() != null && food.getServings().size() > 0)
            {
                food.getServings().get(0).setRenbenexId(servingRenbeNexId);
            }
        } catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    public static void saveFoodInDatabase(Food food)
    {
        MDDDAO.getInstance().saveFood(food, false);
    }

}
