/*
 * Static HTTP helpers for food data. Text and barcode searches both build a query map and hand it
 * to a shared data loader. The loader's callback parses the JSON reply into Food objects, caches
 * them through MDDDAO and passes the derived FoodItems to the caller's listener. createOrEditFood
 * and requestFoods instead make POST requests with the account's request headers plus an Accept
 * header, and return the response as a string. The MTAccountManager singleton supplies
 * authentication for all of them.
 */
package org.renbenex.mydiet.http;

import android.os.AsyncTask;

import com.newrelic.agent.android.instrumentation.Instrumented;
import com.newrelic.agent.android.instrumentation.JSONArrayInstrumentation;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;
import org.renbenex.auth.manager.MTAccountManager;
import org.renbenex.hapi.MHHapiException;
import org.renbenex.hapi.account.MHAuthenticationManager;
import org.renbenex.hapi.http.MHHttpConnection;
import org.renbenex.hapi.util.MHHttpUtil;
import org.renbenex.medtracker.loader.MTDataLoader;
import org.renbenex.medtracker.util.MTValues;
import org.renbenex.mydiet.C;
import org.renbenex.mydiet.activity.foods.model.Food;
import org.renbenex.mydiet.activity.foods.model.FoodItem;
import org.renbenex.mydiet.activity.foods.model.MealUtil;
import org.renbenex.mydiet.model.MDDDAO;

@Instrumented
public class MDDClient {

	/**
	 * Receives the results of a search, called from the loader callback after the returned foods
	 * have been cached.
	 */
	public interface MDDSearchFoodsListener {
		public void onNewFoodItems(List<FoodItem> items);
	}

	/**
	 * The account manager singleton serves as the authentication manager for every request built
	 * here.
	 */
	public static MHAuthenticationManager getAuthenticationManager() {
		return MTAccountManager.getInstance();
	}

	/**
	 * Paged text search: for example numberOfResults 20 and offset 40 send q plus limit=20 and
	 * offset=40 as query values.
	 */
	public static void searchFoods(String searchString, long numberOfResults, long offset,
			MDDSearchFoodsListener listener) {
		Map<String, String> params = new HashMap<String, String>();

		params.put("q", searchString);
		params.put("limit", String.valueOf(numberOfResults));
		params.put("offset", String.valueOf(offset));

		MDDClient.searchFoods(params, listener);
	}

	/**
	 * Barcode lookup sends only the upc parameter to the same search endpoint, so its results come
	 * back through the same listener path as a text search.
	 */
	public static void searchFoodWithBarcode(String barcode, MDDSearchFoodsListener listener) {
		Map<String, String> params = new HashMap<String, String>();

		params.put("upc", barcode);

		MDDClient.searchFoods(params, listener);
	}

	private static void searchFoods(Map<String, String> params, MDDSearchFoodsListener listener) {
		searchFoodsDataLoader(params, listener);
	}

	@SuppressWarnings("unused")
	private static void searchFoodsAsyncTask(final Map<String, String> params, final MDDSearchFoodsListener listener) {
		new AsyncTask<Object, Void, JSONObject>() {

			@Override
			protected JSONObject doInBackground(Object... args) {
				try {
					return getAuthenticationManager().authorizedRequest(C.url.getFoodSearchUrl(), "GET", params, null, null);
				} catch (MHHapiException e) {
					e.printStackTrace();
				}

				return null;
			}

			@Override
			protected void onPostExecute(JSONObject foodsJson) {
				List<Food> foods = MealUtil.getFoodsFromSearch(foodsJson);
				MDDDAO.cacheFoods(foods);
				listener.onNewFoodItems(MealUtil.getFoodItems(foods));
			}

		};
	}

	/**
	 * Appends the encoded params to the search URL and fetches it through the shared data loader.
	 * The callback parses, caches and then notifies, in that order, so the foods are already
	 * cached when the listener sees the items.
	 */
	private static void searchFoodsDataLoader(Map<String, String> params, final MDDSearchFoodsListener listener) {
		String urlString = C.url.getFoodSearchUrl();
		try {
			// add params
			urlString = urlString + "?" + MHHttpUtil.convertToString(params);

		} catch (MHHapiException e) {
			// If encoding throws, the exception is only printed and the request still goes to the
			// bare search URL with no query.
			e.printStackTrace();
		}

		// The third argument is one day in milliseconds: 24 × 60 × 60 × 1000 = 86400000.
		MTDataLoader.getInstance().getJSONData(
				urlString,
				0,
				86400000L, // one day
				new MTDataLoader.MTDataListener<JSONObject>() {

					@Override
					public void onNewDataReceived(String url, JSONObject foodsJson) {
						List<Food> foods = MealUtil.getFoodsFromSearch(foodsJson);
						MDDDAO.cacheFoods(foods);
						listener.onNewFoodItems(MealUtil.getFoodItems(foods));
					}

				});
	}

	/**
	 * @param food
	 *            A Food object to create or edit
	 * @return The response of the create or edit Food request.
	 */
	public static String createOrEditFood(Food food) throws MHHapiException {
		// Even a single food is sent as a one-element JSON array under the foods field.
		JSONArray jsonArray = new JSONArray();
		// json array packing
		jsonArray.put(food.toJSONObjectForCreate());
	
		String foods = null;
	
		if (!(jsonArray instanceof JSONArray))
			foods = jsonArray.toString();
		else
			foods = JSONArrayInstrumentation.toString(jsonArray);
	
		MHHttpConnection httpConnection = new MHHttpConnection();
	
		// The Accept header is appended to the list returned by the authentication manager.
		List<NameValuePair> headers = getAuthenticationManager().getRequestHeaders();
		headers.add(new BasicNameValuePair("Accept", "application/json"));
	
		Map<String, String> data = new HashMap<String, String>();
		// Joins app name and version name with an underscore, for example MyApp and 3.1 give
		// MyApp_3.1.
		data.put("app_name", MTValues.getAppName() + "_" + MTValues.getVersionName());
		data.put("app_id", MTValues.getAppID());
		data.put("version", "2.0");
		data.put("foods", foods);
	
		// Returns the response as a string; errors are declared as MHHapiException.
		return httpConnection.doRequest(C.url.getFoodEditUrl(), "POST", data, headers, null);
	}

	/**
	 * @param foodIds
	 *            The JSONArray array contains all the food id for which
	 *            information are requested
	 * @return A String that corresponds to the informations related to foodIds,
	 *         null if foodIds is null or empty
	 */
	public static String requestFoods(JSONArray foodIds) throws MHHapiException {
		// A null or empty id list returns null without making any request.
		if (foodIds == null || foodIds.length() == 0)
			return null;
	
		MHHttpConnection httpConnection = new MHHttpConnection();
		List<NameValuePair> headers = getAuthenticationManager().getRequestHeaders();
		headers.add(new BasicNameValuePair("Accept", "application/json"));
	
		Map<String, String> data = new HashMap<String, String>();
		// The id field carries the whole array as one JSON string, for example [12,34].
		data.put("id", (!(foodIds instanceof JSONArray)) ? foodIds.toString() : JSONArrayInstrumentation.toString(foodIds));
	
		return httpConnection.doRequest(C.url.getFoodsUrl(), "POST", data, headers, null);
	}
}
