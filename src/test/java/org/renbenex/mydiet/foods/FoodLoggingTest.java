/*
 * Runs each food-logging flow through the UI: searching and paging, reusing frequent foods,
 * multi-select, creating foods, barcode scans and quick calories, plus pushing local foods after
 * sign-in. The checks read three places: views on the top activity, requests recorded by
 * mDriver.server, and stored data, both MDDDAO meals and raw rows of MyDietProvider's food table.
 * openMeal is the shared entry point that walks the fan button to AddFoodActivity. search,
 * clickRow, text and fillFood then act on whichever activity is on top, and settle follows each
 * step that starts loading.
 */
package org.renbenex.mydiet.foods;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.renbenex.auth.manager.MTAccountManager;
import org.renbenex.auth.model.MTAccount;
import org.renbenex.medtracker.activity.container.MTBaseContainerActivity;
import org.renbenex.medtracker.hd.MTHealthData;
import org.renbenex.medtracker.util.MTPreferenceUtil;
import org.renbenex.medtracker.view.MTDatePickerView;
import org.renbenex.medtracker.view.MTFanButton;
import org.renbenex.mydiet.AppDriver;
import org.renbenex.mydiet.C;
import org.renbenex.mydiet.R;
import org.renbenex.mydiet.activity.foods.AddFoodActivity;
import org.renbenex.mydiet.activity.foods.AddFoodTutorialActivity;
import org.renbenex.mydiet.activity.foods.CreateFoodActivity;
import org.renbenex.mydiet.activity.foods.FoodDetailsActivity;
import org.renbenex.mydiet.activity.foods.model.Food;
import org.renbenex.mydiet.activity.foods.model.FoodItem;
import org.renbenex.mydiet.activity.foods.model.MealData;
import org.renbenex.mydiet.activity.fragment.DetailsFragment;
import org.renbenex.mydiet.model.MDDDAO;
import org.renbenex.mydiet.provider.MyDietProvider;
import org.renbenex.mydiet.util.PreferenceUtil;
import org.renbenex.mydiet.view.details.MDDMealEntryView;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The food jobs, each run from the app's start (setup done) against the food server replacement.
 */
@RunWith(RobolectricTestRunner.class)
public class FoodLoggingTest {

	private AppDriver mDriver;

	@Before
	public void setUp() throws Exception {
		mDriver = new AppDriver();
		MTPreferenceUtil.setSetupDone(true);
	}

	@After
	public void tearDown() {
		// Signs out so the account set in signedInStartPushesLocalFoods does not reach the next
		// test.
		MTAccountManager.getInstance().signOut();
		mDriver.close();
	}

	@Test
	public void breakfastFromSearch() throws Exception {
		mDriver.launch();
		AddFoodActivity add = openMeal("Breakfast");
		search("apple");
		// The first page is asked for from offset 0 with a limit of 20.
		assertTrue(requested("GET /apis/foods/search?", "q=apple", "offset=0", "limit=20"));
		ListView list = add.findViewById(R.id.lv_foods);
		assertEquals("Apple, raw, with skin", shown(list.getChildAt(0), R.id.tv_food_title));
		assertEquals("USDA - 1.0 medium (3 inch) - 94.6 Calories", shown(list.getChildAt(0), R.id.tv_food_description));

		// Scrolling to the loading row asks for the next page, which follows the first.
		list.setSelection(list.getCount() - 1);
		mDriver.settle();
		assertTrue(requested("GET /apis/foods/search?", "q=apple", "offset=20"));
		// Position 20, right after the first page's 20 entries, holds the second page's first
		// food.
		assertEquals(26, list.getCount());
		assertEquals("Apple fritter", ((FoodItem) list.getItemAtPosition(20)).getFood().getName());
		// Scrolls back so the apple row is a laid-out child again, which clickRow needs.
		list.setSelection(0);
		mDriver.settle();

		clickRow(list, "Apple, raw, with skin");
		FoodDetailsActivity details = mDriver.top(FoodDetailsActivity.class);
		// One serving of 182 g at 52 Cal per 100 g is 94.64.
		assertEquals("94.64", shown(details, R.id.tv_calories_result));
		mDriver.click(details.findViewById(R.id.tv_servings_result));
		mDriver.enter(AppDriver.dialog(), "2");
		// 2 servings of 182 g at 52 Cal and 0.17 g of fat per 100 g
		assertEquals("2", shown(details, R.id.tv_servings_result));
		// 2 x 182 x 52 / 100 = 189.28, and 2 x 182 x 0.17 / 100 = 0.6188, shown as 0.62g.
		assertEquals("189.28", shown(details, R.id.tv_calories_result));
		assertEquals("0.62g", shown(details, R.id.tv_total_fat_result));
		assertEquals("0.00mcg", shown(details, R.id.tv_vitamin_b12_result));
		mDriver.click(text("Add"));

		MealData meal = onlyMeal();
		assertEquals(MealData.MealType.BREAKFAST, meal.getMealType());
		// The meal keeps the server id, serving id and amount, and the local food row counts one
		// use.
		assertEquals("[{\"id\":1001,\"serving_id\":10011,\"amount\":2,\"unique_id\":0}]", meal.getValueAsJSON().get("foods").toString());
		assertEquals(1, rows("renbenex_id = 1001 AND access_count = 1 AND amount = 2 AND serving_id = 10011"));

		MTBaseContainerActivity main = mDriver.top(MTBaseContainerActivity.class);
		assertTrue(main.getCurrentFragment() instanceof DetailsFragment);
		assertEquals("Daily Diary", main.getTitle());
		// After Add, the app shows the Daily Diary for today's date.
		Calendar day = ((MTDatePickerView) main.findViewById(R.id.dp_details)).getDate();
		assertEquals(String.format("%tF", new Date()), String.format("%tF", day));
	}

	@Test
	public void yourFoodsMostUsedFirst() throws Exception {
		mDriver.launch();
		addFromSearch("Breakfast", "apple", "Apple, raw, with skin");
		addFromSearch("Lunch", "bread", "Bread, white");
		AddFoodActivity add = openMeal("Dinner");
		clickRow((ListView) add.findViewById(R.id.lv_foods), "Bread, white");
		mDriver.click(text("Add"));
		// The second use of bread raises its count to 2, so Your Foods lists it before the apple.
		assertEquals(1, rows("name = 'Bread, white' AND access_count = 2"));

		add = openMeal("New Snack");
		ListView list = add.findViewById(R.id.lv_foods);
		assertEquals(2, list.getCount());
		assertEquals("Bread, white", ((FoodItem) list.getItemAtPosition(0)).getFood().getName());
		assertEquals("Apple, raw, with skin", ((FoodItem) list.getItemAtPosition(1)).getFood().getName());
		// In Your Foods a search filters the saved foods locally, and no request with q=app is
		// sent.
		search("app");
		assertEquals(1, list.getCount());
		assertEquals("Apple, raw, with skin", ((FoodItem) list.getItemAtPosition(0)).getFood().getName());
		assertFalse(requested("q=app&"));

		// Your Foods asked for while an All Foods search is on its way shows Your Foods alone.
		mDriver.click(add.findViewById(R.id.btn_all_foods));
		EditText field = add.findViewById(R.id.et_search_entry);
		field.setText("bread");
		field.onEditorAction(EditorInfo.IME_ACTION_DONE);
		// No settle runs between the two actions, so this tap comes before the search response;
		// the request still goes out, but the list shows the one saved bread.
		add.findViewById(R.id.btn_your_foods).performClick();
		mDriver.settle();
		assertTrue(requested("q=bread&"));
		assertEquals(1, list.getCount());
		assertEquals("Bread, white", ((FoodItem) list.getItemAtPosition(0)).getFood().getName());
	}

	@Test
	public void multiAdd() throws Exception {
		mDriver.launch();
		AddFoodActivity add = openMeal("Breakfast");
		search("apple");
		mDriver.click(text("Multi-Add"));
		// Adding with nothing checked shows the No Foods Selected dialog and stores no meal.
		mDriver.click(add.findViewById(R.id.b_add));
		assertEquals("No Foods Selected", shadowOf((AlertDialog) AppDriver.dialog()).getTitle().toString());
		AppDriver.dialog().dismiss();
		assertTrue(MDDDAO.queryAllMeals(new Date()).isEmpty());

		mDriver.click(text("Multi-Add"));
		ListView list = add.findViewById(R.id.lv_foods);
		// Checking the first two rows adds both foods to one meal in list order, 1001 then 1002.
		list.getChildAt(0).findViewById(R.id.cb_add_food_item).performClick();
		list.getChildAt(1).findViewById(R.id.cb_add_food_item).performClick();
		assertEquals("2 items selected", shown(add, R.id.tv_item_selected));
		mDriver.click(add.findViewById(R.id.b_add));

		List<FoodItem> foods = onlyMeal().getFoodItems();
		assertEquals(Arrays.asList(1001L, 1002L), Arrays.asList(foods.get(0).foodRenbenexId, foods.get(1).foodRenbenexId));
		assertTrue(mDriver.top(MTBaseContainerActivity.class).getCurrentFragment() instanceof DetailsFragment);
	}

	@Test
	public void createFoodFromNoResults() throws Exception {
		mDriver.launch();
		openMeal("Breakfast");
		search("granola");
		assertEquals("No results found", shown(mDriver.top(), R.id.tv_no_results));
		mDriver.click(text("Create Food"));
		// 1 cup of 50 g with 200 Cal and 4 g of protein is stored as 400 Cal and 8 g per 100 g.
		((EditText) mDriver.top().findViewById(R.id.ll_nutrients).findViewWithTag("protein")).setText("4");
		fillFood("Granola", "cup", "50", "200");

		MealData meal = onlyMeal();
		assertTrue(requested("POST /apis/foods/edit.json", "\"name\":\"Granola\"", "\"calories\":400"));
		// The new food takes the server's id, 1040, and the meal item keeps the per-cup figures of
		// 200 Cal and 4.00g of protein.
		assertEquals(1, rows("name = 'Granola' AND renbenex_id = 1040"));
		FoodItem item = meal.getFoodItems().get(0);
		assertEquals(1040, item.foodRenbenexId);
		assertEquals(200, item.getCalories(), 0.001);
		assertEquals("cup", item.getFoodServing().getName());
		mDriver.click(AppDriver.find(mDriver.top().findViewById(R.id.details_breakfast), MDDMealEntryView.class));
		assertEquals("4.00g", shown(mDriver.top(FoodDetailsActivity.class), R.id.tv_protein_result));
	}

	@Test
	public void barcode() throws Exception {
		mDriver.launch();
		AddFoodActivity add = openMeal("Breakfast");
		scan("012345678905", "UPC_A");
		assertTrue(requested("GET /apis/foods/search?upc=012345678905"));
		ListView list = add.findViewById(R.id.lv_foods);
		assertEquals("Apple juice, unsweetened", shown(list.getChildAt(0), R.id.tv_food_title));

		int requests = mDriver.server.getRequests().size();
		// A QR code is rejected on the device: a toast appears and the unchanged request count
		// shows nothing was sent.
		scan("https://example.org", "QR_CODE");
		assertEquals("Scanned item not found", ShadowToast.getTextOfLatestToast());
		assertEquals(requests, mDriver.server.getRequests().size());

		// An unknown code offers to create the food, which is then sent with that code as its upc;
		// an empty equivalent is accepted for an item serving.
		scan("0000000000170", "EAN_13");
		assertEquals("Barcode not found", ((TextView) AppDriver.dialog().findViewById(R.id.tv_title)).getText().toString());
		mDriver.click(AppDriver.dialog().findViewById(R.id.btn_positive));
		fillFood("Oat bar", "item", "", "150");
		assertEquals(150, onlyMeal().getFoodItems().get(0).getCalories(), 0.001);
		assertTrue(requested("POST /apis/foods/edit.json", "\"name\":\"Oat bar\"", "\"upc\":\"0000000000170\""));
	}

	@Test
	public void quickCalories() throws Exception {
		mDriver.launch();
		assertEquals("0", shown(mDriver.top(), R.id.tv_cals_consumed));
		openMeal("Lunch");
		mDriver.click(text("Quick Calorie Entry"));
		// A quick entry of 0 stores no meal and stays on AddFoodActivity.
		mDriver.editValue("0");
		mDriver.top(AddFoodActivity.class);
		assertTrue(MDDDAO.queryAllMeals(new Date()).isEmpty());

		mDriver.click(text("Quick Calorie Entry"));
		mDriver.editValue("250");
		MealData meal = onlyMeal();
		assertEquals(MealData.MealType.LUNCH, meal.getMealType());
		assertEquals(250, meal.getUserInputCalories());
		mDriver.back();
		// Back on Home, the consumed tile shows the 250.
		assertEquals("250", shown(mDriver.top(), R.id.tv_cals_consumed));
	}

	@Test
	public void signedInStartPushesLocalFoods() throws Exception {
		Food soup = localFood("Soup");
		MDDDAO.getInstance().saveFood(soup, false);
		// A meal not yet synchronised that names the food by its local id alone.
		MealData meal = new MealData(new Date(), "Meal");
		meal.addFoodItem(new FoodItem(soup));
		new MTHealthData(new Date(), "Meal", meal.getValueAsJSON()).save();
		// Signing in and then resetting the process makes the next launch a fresh, signed-in
		// start.
		MTAccountManager.getInstance().signIn(new MTAccount(null));
		AppDriver.resetProcess();
		mDriver.launch();

		assertTrue(requested("POST /apis/foods/edit.json", "\"name\":\"Soup\""));
		// After launch no food row keeps id 0: the server's 1040 and its serving id are written
		// into the row, and the meal item points at 1040.
		assertEquals(0, rows("renbenex_id = 0"));
		assertEquals(1, rows("name = 'Soup' AND renbenex_id = 1040 AND food LIKE '%\"food_servings\":[{\"id\":10393,%'"));
		assertEquals(1040, onlyMeal().getFoodItems().get(0).foodRenbenexId);
	}

	@Test
	public void localFoodsKeepTheirOwnUseCounts() throws Exception {
		MDDDAO.getInstance().saveFood(localFood("Soup"), true);
		MDDDAO.getInstance().saveFood(localFood("Stew"), true);
		// Stew's count is 1 after Soup was saved first, so each local food keeps its own count.
		assertEquals(1, rows("name = 'Stew' AND access_count = 1"));
	}

	private static Food localFood(String name) throws Exception {
		// Builds a food from the JSON shape FoodBuilder reads: 40 calories, a volume unit, and a 1
		// cup serving equal to 240.
		return new Food.FoodBuilder().build(new JSONObject("{\"food\":{\"name\":\"" + name + "\",\"calories\":40,\"equivalent_unit_type\":\"volume\"},"
				+ "\"food_serving\":{\"name\":\"cup\",\"amount\":1,\"equivalent\":240}}"));
	}

	// Home's fan button, Food, then the meal's row; the tutorial, shown on the first add only, is closed.
	private AddFoodActivity openMeal(String meal) {
		MTFanButton fan = AppDriver.find(mDriver.top().getWindow().getDecorView(), MTFanButton.class);
		mDriver.click(((ViewGroup) fan.getChildAt(0)).getChildAt(1));
		mDriver.click(text("Food"));
		// Read before the meal row is clicked, because the test expects the tutorial exactly when
		// this flag is still false at that point.
		boolean firstAdd = !PreferenceUtil.getAddFoodsTutorialShown();
		clickRow((ListView) mDriver.top().findViewById(R.id.lv_meals), meal);
		if (firstAdd) {
			mDriver.click(mDriver.top(AddFoodTutorialActivity.class).findViewById(R.id.iv_tutorial));
		}
		// Any dialog left on top is dismissed so that AddFoodActivity gets the next taps.
		if (AppDriver.dialog() != null) {
			AppDriver.dialog().dismiss();
		}
		return mDriver.top(AddFoodActivity.class);
	}

	private void addFromSearch(String meal, String query, String food) {
		AddFoodActivity add = openMeal(meal);
		// When the All Foods button is enabled, it is tapped first so that the search goes to the
		// server.
		if (add.findViewById(R.id.btn_all_foods).isEnabled()) {
			mDriver.click(add.findViewById(R.id.btn_all_foods));
		}
		search(query);
		clickRow((ListView) add.findViewById(R.id.lv_foods), food);
		mDriver.click(text("Add"));
	}

	private void search(String query) {
		EditText field = mDriver.top().findViewById(R.id.et_search_entry);
		field.setText(query);
		// IME_ACTION_DONE fires the search the way the keyboard's Done key would.
		field.onEditorAction(EditorInfo.IME_ACTION_DONE);
		mDriver.settle();
	}

	private void scan(String code, String format) {
		mDriver.click(mDriver.top().findViewById(R.id.btn_barcode));
		// The barcode button must have started the ZXing scan intent as the latest external
		// launch; the scan result is then delivered back as that activity's result.
		assertEquals("com.google.zxing.client.android.SCAN", mDriver.external.get(mDriver.external.size() - 1).intent.getAction());
		mDriver.deliverExternalResult(Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", code).putExtra("SCAN_RESULT_FORMAT", format));
	}

	private void fillFood(String name, String serving, String equivalent, String calories) {
		CreateFoodActivity create = mDriver.top(CreateFoodActivity.class);
		((EditText) create.findViewById(R.id.et_food_name)).setText(name);
		((Spinner) create.findViewById(R.id.sp_serving_name)).setSelection(Arrays.asList(C.arrays.servingNames).indexOf(serving));
		((EditText) create.findViewById(R.id.et_serving_equivalent)).setText(equivalent);
		((EditText) create.findViewById(R.id.ll_nutrients).findViewWithTag("calories")).setText(calories);
		mDriver.click(text("Save"));
	}

	private void clickRow(ListView list, String title) {
		// Only rows that are currently laid out are searched, and the item position is the first
		// visible position plus the child index; with no match, the method fails with a dump of
		// the screen.
		for (int i = 0; i < list.getChildCount(); i++) {
			if (find(list.getChildAt(i), title) != null) {
				list.performItemClick(list.getChildAt(i), list.getFirstVisiblePosition() + i, 0);
				mDriver.settle();
				return;
			}
		}
		throw new AssertionError("No row " + title + " in\n" + mDriver.describe());
	}

	private View text(String text) {
		View view = find(mDriver.top().getWindow().getDecorView(), text);
		if (view == null) {
			throw new AssertionError("No " + text + " in\n" + mDriver.describe());
		}
		return view;
	}

	private static View find(View root, String text) {
		if (root.getVisibility() != View.VISIBLE) {
			return null;
		}
		// Hidden subtrees are skipped, and contentEquals compares the displayed CharSequence
		// directly.
		if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
			return root;
		}
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			View found = find(((ViewGroup) root).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	private static String shown(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static String shown(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private static MealData onlyMeal() {
		List<MealData> meals = MDDDAO.queryAllMeals(new Date());
		// Exactly one meal must exist today, or the assertion fails and prints the list.
		assertEquals(meals.toString(), 1, meals.size());
		return meals.get(0);
	}

	/**
	 * True when a single recorded request contains every part; parts spread across different
	 * requests do not match.
	 */
	private boolean requested(String... parts) {
		for (String request : mDriver.server.getRequests()) {
			boolean all = true;
			for (String part : parts) {
				all &= request.contains(part);
			}
			if (all) {
				return true;
			}
		}
		return false;
	}

	private static int rows(String selection) {
		// Counts the food table rows that match a raw SQL selection through the content provider,
		// closing the cursor before returning.
		Cursor c = AppDriver.app().getContentResolver().query(MyDietProvider.getURIFoodData(), null, selection, null, null);
		int n = c.getCount();
		c.close();
		return n;
	}
}
