/*
 * Each test seeds today's records directly into storage, opens the diary through the drawer, and
 * compares each card's visible texts, joined with '|', against expected strings. Edits made
 * through taps and dialogs are then checked both on the card and in the stored meal records.
 * mToday is local midnight, so seeded records and queries share the same day key. mMain is set by
 * openDiary or by a direct launch, and view, click and card read from it, so one of those must run
 * first.
 */
package org.renbenex.mydiet.diary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.renbenex.medtracker.activity.container.MTBaseContainerActivity;
import org.renbenex.medtracker.dao.DBQuery;
import org.renbenex.medtracker.hd.MTExerciseData;
import org.renbenex.medtracker.hd.MTExerciseDataController;
import org.renbenex.medtracker.hd.MTHealthData;
import org.renbenex.medtracker.util.MTDateUtil;
import org.renbenex.medtracker.util.MTPreferenceUtil;
import org.renbenex.medtracker.view.MTListView;
import org.renbenex.mydiet.AppDriver;
import org.renbenex.mydiet.R;
import org.renbenex.mydiet.activity.foods.AddFoodActivity;
import org.renbenex.mydiet.activity.foods.FinalizeMealActivity;
import org.renbenex.mydiet.activity.foods.FoodDetailsActivity;
import org.renbenex.mydiet.activity.foods.model.FoodItem;
import org.renbenex.mydiet.activity.foods.model.MealData;
import org.renbenex.mydiet.view.details.MDDMealEntryView;
import org.renbenex.mydiet.view.details.MDDQuickCaloriesEntryView;
import org.robolectric.RobolectricTestRunner;

/**
 * The daily diary from the drawer: the day's cards, editing food items, quick calories and meal
 * details, logging weight and water, and adding a meal from an empty card.
 */
@RunWith(RobolectricTestRunner.class)
public class DiaryTest {

	private AppDriver mDriver;
	private Date mToday;
	private Activity mMain;

	@Before
	public void setUp() throws Exception {
		mDriver = new AppDriver();
		MTPreferenceUtil.setSetupDone(true);
		mToday = MTDateUtil.getTodayMidnightInLocal().getTime();
	}

	@After
	public void tearDown() {
		mDriver.close();
	}

	/** Stores a meal of today with one serving of each food (Apple 1001, Gala apple 1003). */
	private void meal(MealData.MealType type, long quickCalories, long... foodIds) throws Exception {
		JSONArray foods = new JSONArray();
		for (long id : foodIds) {
			// Each food gets serving id id * 10 + 1 (so 1001 uses 10011) with an amount of 1;
			// quickCalories is stored as the meal's calories field beside the foods.
			foods.put(new JSONObject().put("id", id).put("serving_id", id * 10 + 1).put("amount", 1));
		}
		new MTHealthData(mToday, "Meal", new JSONObject().put("meal_type", type.getId())
				.put("calories", quickCalories).put("foods", foods)).save();
	}

	/**
	 * Reads the records of the field for that day straight from the database, bypassing the UI.
	 */
	private List<MTHealthData> stored(String field, Date day) {
		return DBQuery.queryAll(field, day);
	}

	/** Today's stored meal of the type, or null. */
	private MealData storedMeal(MealData.MealType type) throws Exception {
		MealData found = null;
		for (MTHealthData hd : stored("Meal", mToday)) {
			MealData meal = new MealData(hd);
			if (meal.getMealType() == type) {
				// A second meal of the same type on the same day fails the test here.
				assertNull(found);
				found = meal;
			}
		}
		return found;
	}

	private void openDiary() {
		mMain = mDriver.launch();
		((MTBaseContainerActivity) mMain).showMenu();
		ListView list = AppDriver.find(mMain.getWindow().getDecorView(), MTListView.class);
		// Clicks every menu row titled Daily Diary, since the loop has no break; the title check
		// after settle confirms the switch.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if ("Daily Diary".equals(((MTListView.MTMenuItem) list.getAdapter().getItem(i)).getTitle())) {
				list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
			}
		}
		mDriver.settle();
		assertEquals("Daily Diary", mMain.getTitle());
	}

	private View view(int id) {
		return mMain.findViewById(id);
	}

	private void click(int id) {
		mDriver.click(view(id));
	}

	/** The visible texts under the view, separated by '|'. */
	private static String texts(View view) {
		// A hidden view drops out together with all its children.
		if (view.getVisibility() != View.VISIBLE) {
			return "";
		}
		// A TextView with empty text still adds a '|', which is why cards read as "Weight||180
		// lb|".
		String texts = view instanceof TextView ? ((TextView) view).getText() + "|" : "";
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts += texts(((ViewGroup) view).getChildAt(i));
			}
		}
		return texts;
	}

	private String card(int id) {
		return texts(view(id));
	}

	@Test
	public void diaryOfADay() throws Exception {
		meal(MealData.MealType.BREAKFAST, 0, 1001);
		MTExerciseData exercise = new MTExerciseData(mToday, "Generic Exercise", null);
		MTExerciseDataController.setCalories(exercise, 200);
		exercise.save();
		new MTHealthData(mToday, "Weight", 180f).save();

		openDiary();
		assertEquals("94 cal", ((TextView) view(R.id.tv_total_calories)).getText().toString());
		assertTrue(card(R.id.details_breakfast), card(R.id.details_breakfast).startsWith("Breakfast|95 cal|95|Apple, raw, with skin|USDA - 1.0 medium (3 inch)|"));
		assertEquals("Lunch|0 cal|What did you eat?|", card(R.id.details_lunch));
		assertEquals("Dinner|0 cal|What did you eat?|", card(R.id.details_dinner));
		assertEquals("Snack|0 cal|What did you eat?|", card(R.id.ll_snacks));
		assertEquals("Exercise|200 cal|200|Generic Exercise|", card(R.id.details_exercises));
		assertEquals("Weight||180 lb|", card(R.id.details_weight));
		assertEquals("Water||Did you drink any water?|", card(R.id.details_water));

		// The previous day has no data, so every card falls back to its prompt; dp_next then
		// brings back the Today label and today's data.
		click(R.id.dp_previous);
		assertEquals("0 cal", ((TextView) view(R.id.tv_total_calories)).getText().toString());
		assertEquals("Breakfast|0 cal|What did you eat?|", card(R.id.details_breakfast));
		assertEquals("Exercise|0 cal|Did you exercise?|", card(R.id.details_exercises));
		assertEquals("Weight||Did you weigh yourself?|", card(R.id.details_weight));

		click(R.id.dp_next);
		assertEquals("Today", ((TextView) view(R.id.dp_date)).getText().toString());
		assertTrue(card(R.id.details_breakfast).startsWith("Breakfast|95 cal|"));
	}

	@Test
	public void editFoodItem() throws Exception {
		meal(MealData.MealType.BREAKFAST, 0, 1001);
		openDiary();
		// Tapping the meal row opens FoodDetailsActivity for that item; the servings dialog takes
		// 2 and Update saves it.
		mDriver.click(AppDriver.find(view(R.id.details_breakfast), MDDMealEntryView.class));
		FoodDetailsActivity details = mDriver.top(FoodDetailsActivity.class);
		mDriver.click(details.findViewById(R.id.tv_servings_result));
		mDriver.enter(AppDriver.dialog(), "2");
		mDriver.click(withText(details.getWindow().getDecorView(), "Update"));

		// The stored amount becomes 2, and the card follows: 2 x 94.64 shows as 189.
		assertEquals(2.0, storedMeal(MealData.MealType.BREAKFAST).getFoodItems().get(0).amount, 0);
		assertTrue(card(R.id.details_breakfast).startsWith("Breakfast|189 cal|189|Apple, raw, with skin|USDA - 2.0 medium (3 inch)|"));
	}

	/**
	 * The same exact-text search as in the other tests, with no visibility check.
	 */
	private static View withText(View view, String text) {
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = withText(((ViewGroup) view).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** The delete button beside the first row of the card. */
	private ImageView deleteButton(int cardId) {
		return AppDriver.find(view(cardId), ImageView.class);
	}

	@Test
	public void removeFoodItemsAndQuickCalories() throws Exception {
		// Breakfast holds two foods and no quick calories; dinner holds one apple plus 100 quick
		// calories, which the test raises to 250, giving a 95 + 250 = 345 dinner card.
		meal(MealData.MealType.BREAKFAST, 0, 1001, 1003);
		meal(MealData.MealType.DINNER, 100, 1001);
		openDiary();
		mDriver.click(AppDriver.find(view(R.id.details_dinner), MDDQuickCaloriesEntryView.class));
		mDriver.editValue("250");
		assertEquals(250, storedMeal(MealData.MealType.DINNER).getUserInputCalories());
		assertTrue(card(R.id.details_dinner).startsWith("Dinner|345 cal|95|Apple, raw, with skin|"));
		assertTrue(card(R.id.details_summary).startsWith("Total|536 cal|"));

		// While edit mode is on, the button reads Done; deleteButton takes the first ImageView in
		// the card, so each tap removes the current top row.
		click(R.id.btn_edit);
		assertEquals("Done", ((TextView) view(R.id.btn_edit)).getText().toString());
		// The first tap removes 1001 and leaves Gala apple 1003 alone; the second removes the last
		// food, and with no quick calories the whole breakfast record goes.
		mDriver.click(deleteButton(R.id.details_breakfast));
		List<FoodItem> left = storedMeal(MealData.MealType.BREAKFAST).getFoodItems();
		assertEquals(1, left.size());
		assertEquals(1003, left.get(0).foodRenbenexId);
		assertTrue(card(R.id.details_breakfast).startsWith("Breakfast|98 cal|98|Gala apple, raw|"));
		mDriver.click(deleteButton(R.id.details_breakfast));
		assertNull(storedMeal(MealData.MealType.BREAKFAST));
		assertEquals("Breakfast|0 cal|What did you eat?|", card(R.id.details_breakfast));

		// The last food goes, but the meal stays while it has quick calories; clearing them ends it.
		mDriver.click(deleteButton(R.id.details_dinner));
		assertEquals(0, storedMeal(MealData.MealType.DINNER).getFoodItems().size());
		assertTrue(card(R.id.details_dinner).startsWith("Dinner|250 cal|250|Quick Calorie Entry|"));
		mDriver.click(deleteButton(R.id.details_dinner));
		assertTrue(stored("Meal", mToday).isEmpty());
		assertEquals("Dinner|0 cal|What did you eat?|", card(R.id.details_dinner));
		// Done reads the day again, so the total has no meal left.
		click(R.id.btn_edit);
		assertEquals("Total|0 cal|0|Carbs|0|Fat|0|Protein|", card(R.id.details_summary));
	}

	@Test
	public void editMealDetails() throws Exception {
		meal(MealData.MealType.DINNER, 0, 1001);
		openDiary();
		// Tapping the card itself, rather than a row in it, opens FinalizeMealActivity for the
		// meal's details.
		click(R.id.details_dinner);
		FinalizeMealActivity finalize = mDriver.top(FinalizeMealActivity.class);
		mDriver.click(finalize.findViewById(R.id.tv_time));
		TimePickerDialog time = (TimePickerDialog) AppDriver.dialog();
		time.updateTime(12, 30);
		mDriver.click(time.getButton(DialogInterface.BUTTON_POSITIVE));
		mDriver.click(finalize.findViewById(R.id.tv_location));
		// The choice indexes match the labels checked below: 0 is Home and 2 is Friend(s).
		mDriver.choose(AppDriver.dialog(), 0);
		mDriver.click(finalize.findViewById(R.id.tv_with_who));
		mDriver.choose(AppDriver.dialog(), 2);
		((EditText) finalize.findViewById(R.id.et_notes)).setText("late");
		assertEquals("12:30 PM|Home|Friend(s)|", texts(finalize.findViewById(R.id.tv_time)) + texts(finalize.findViewById(R.id.tv_location)) + texts(finalize.findViewById(R.id.tv_with_who)));
		// The values are expected in storage after back, so leaving this screen is what saves
		// them.
		mDriver.back();

		MealData meal = storedMeal(MealData.MealType.DINNER);
		// Seconds after the day's midnight: 45000, or an hour off that on a clock-change day.
		Calendar halfPastTwelve = MTDateUtil.getTodayMidnightInLocal();
		halfPastTwelve.set(Calendar.HOUR_OF_DAY, 12);
		halfPastTwelve.set(Calendar.MINUTE, 30);
		assertEquals((halfPastTwelve.getTimeInMillis() - mToday.getTime()) / 1000, meal.getTimeOfDay());
		assertEquals(MealData.Where.HOME, meal.getWhere());
		assertEquals(MealData.WithWhom.FRIENDS, meal.getWithWhom());
		assertEquals("late", meal.getNotes());
		// The card puts time, place and company on one line and the notes after a CRLF; the '|'
		// separators added by texts are stripped.
		assertEquals("12:30 PM at Home with Friend(s)\r\nlate", texts(view(R.id.details_dinner).findViewById(R.id.tv_meal_notes)).replace("|", ""));
	}

	@Test
	public void logWeightAndWater() throws Exception {
		// Launched without opening the diary, so the Home water tile is used first.
		mMain = mDriver.launch();
		click(R.id.water_view);
		// An entry of 0 stores nothing: after 16 is entered, the null-day query is expected to
		// hold just one water record.
		mDriver.editValue("0");
		click(R.id.water_view);
		mDriver.editValue("16");
		assertEquals(16f, stored("Water", mToday).get(0).getValueAsFloat(), 0);
		assertEquals(1, stored("Water", null).size());

		openDiary();
		assertEquals("Water||16 oz|", card(R.id.details_water));
		click(R.id.dp_previous);
		// A point 12 hours before today's midnight lies inside yesterday even on 23- or 25-hour
		// days, and getLocalMidnight snaps back to its start; subtracting a fixed 24 h could miss.
		Date yesterday = MTDateUtil.getLocalMidnight(new Date(mToday.getTime() - 12 * 3600 * 1000)).getTime();
		click(R.id.details_weight);
		mDriver.editValue("175.5");
		// A second weight replaces the first instead of adding a record, and an empty water entry
		// removes that day's water record.
		click(R.id.details_weight);
		mDriver.editValue("176");
		click(R.id.details_water);
		mDriver.editValue("");
		assertEquals(1, stored("Weight", yesterday).size());
		assertEquals(176f, stored("Weight", yesterday).get(0).getValueAsFloat(), 0);
		assertTrue(stored("Water", yesterday).isEmpty());
		assertEquals("Weight||176 lb|", card(R.id.details_weight));
		assertEquals("Water||Did you drink any water?|", card(R.id.details_water));
	}

	@Test
	public void emptyMealCardAddsThatMeal() throws Exception {
		openDiary();
		click(R.id.details_lunch);
		// If another screen opens first, back closes it so that AddFoodActivity is on top.
		if (!(mDriver.top() instanceof AddFoodActivity)) {
			mDriver.back();
		}
		AddFoodActivity addFood = mDriver.top(AddFoodActivity.class);
		// The card passes its meal name as the meal_type extra.
		assertEquals("Lunch", addFood.getIntent().getStringExtra("meal_type"));
		mDriver.click(withText(addFood.getWindow().getDecorView(), "Quick Calorie Entry"));
		mDriver.editValue("250");

		// The diary activity must still be alive after the quick entry, and its lunch card must
		// show the new meal.
		assertFalse(mMain.isFinishing());
		assertEquals(0, storedMeal(MealData.MealType.LUNCH).getFoodItems().size());
		assertTrue(card(R.id.details_lunch).startsWith("Lunch|250 cal|250|Quick Calorie Entry|"));
	}
}
