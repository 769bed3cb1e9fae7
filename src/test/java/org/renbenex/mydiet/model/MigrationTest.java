/*
 * Checks the one-time upgrade from the legacy diary tables and profile preferences. It writes rows
 * straight into the foods, meals, exercises, exercise_items, weight and water tables through
 * DBHelper, sets the profile preferences and launches the app. check() then reads the foods back
 * through MyDietProvider and the meals, exercises, weight, water, profile and goal through
 * DBQuery. The whole test swaps the default time zone in setUp and restores it in tearDown, so
 * every GregorianCalendar date here is a New York local time.
 */
package org.renbenex.mydiet.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.renbenex.hapi.datadef.MHDataDefManager;
import org.renbenex.medtracker.dao.DBQuery;
import org.renbenex.medtracker.dao.MTQuery;
import org.renbenex.medtracker.hd.MTExerciseData;
import org.renbenex.medtracker.hd.MTHealthData;
import org.renbenex.medtracker.model.MTWeightGoal;
import org.renbenex.mydiet.AppDriver;
import org.renbenex.mydiet.activity.foods.model.FoodItem;
import org.renbenex.mydiet.activity.foods.model.MealData;
import org.renbenex.mydiet.provider.MyDietProvider;
import org.renbenex.mydiet.util.PreferenceUtil;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 1: an upgrade from the legacy diary runs once from the splash. Runs in a zone west of UTC,
 * where a local midnight and a UTC midnight fall on different days.
 */
@RunWith(RobolectricTestRunner.class)
public class MigrationTest {

	/**
	 * Keeps the zone that was default before the test, so tearDown can put it back and later tests
	 * in the same JVM are unaffected.
	 */
	private TimeZone mZone;
	private AppDriver mDriver;

	@Before
	public void setUp() throws Exception {
		mZone = TimeZone.getDefault();
		// Set before the driver is built, so any local-time handling inside the app during this
		// test uses the same zone as the test's own dates.
		TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
		mDriver = new AppDriver();
	}

	@After
	public void tearDown() {
		mDriver.close();
		TimeZone.setDefault(mZone);
	}

	/**
	 * Shared with MDDProviderTest. It takes alternating column/value arguments, for example
	 * ("name", "Soup", "access_count", 1). Each value is stored through String.valueOf, so 30.5 is
	 * written as "30.5". An odd count throws ArrayIndexOutOfBoundsException, and a non-String key
	 * throws ClassCastException. last_updated_time is put last, so it overrides any pair of that
	 * name. insertOrThrow returns the new row id and throws SQLException on failure.
	 */
	public static long insert(SQLiteDatabase db, String table, Object... pairs) {
		ContentValues cv = new ContentValues();
		for (int i = 0; i < pairs.length; i += 2) {
			cv.put((String) pairs[i], String.valueOf(pairs[i + 1]));
		}
		cv.put("last_updated_time", 1);
		return db.insertOrThrow(table, null, cv);
	}

	@Test
	public void legacyDiaryMovesIntoTheStoresOnce() throws Exception {
		// Local midnight of 10 March in the New York zone, which is not a UTC midnight. eight =
		// day + 28,800,000 ms, which is 08:00 local.
		long day = new GregorianCalendar(2015, Calendar.MARCH, 10).getTimeInMillis();
		long eight = day + 8 * 3600000L;
		SQLiteDatabase db = DBHelper.getInstance(AppDriver.app()).getWritableDatabase();
		insert(db, "foods", "_id", 1, "renbenex_id", 77, "name", "Oatmeal", "access_count", 3, "serving_id", 9, "amount", 2,
				"food", "{\"id\":77,\"name\":\"Oatmeal\",\"calories\":68}", "servings", "[{\"id\":9,\"name\":\"cup\",\"amount\":1,\"equivalent\":234}]");
		// A local-only food after a gap left by a deleted one; a snack refers to it by its old id.
		insert(db, "foods", "_id", 4, "renbenex_id", 0, "name", "Soup", "access_count", 1,
				"food", "{\"name\":\"Soup\",\"calories\":40}", "servings", "[]");
		// Breakfast is at 08:00, lunch at 12:00 (eight + 4 h) and the snack at 15:00 (eight + 7
		// h). Lunch has no foods but 350 user-input calories. The snack names Soup by its legacy
		// local id 4.
		insert(db, "meals", "date", day,
				"breakfast", "{\"id\":1,\"meal_type\":\"Breakfast\",\"foods\":[{\"food_id\":1,\"renbenex_id\":77,\"serving_id\":9,\"amount\":2}],"
						+ "\"meal_time\":" + eight + ",\"user_input_calories\":-1,\"where\":\"Home\"}",
				"lunch", "{\"id\":2,\"meal_type\":\"Lunch\",\"foods\":[],\"meal_time\":" + (eight + 4 * 3600000L) + ",\"user_input_calories\":350}",
				"snacks", "[{\"id\":3,\"meal_type\":\"Snack\",\"foods\":[{\"food_id\":4,\"in_app_id\":4,\"renbenex_id\":0,\"amount\":1}],"
						+ "\"meal_time\":" + (eight + 7 * 3600000L) + ",\"user_input_calories\":-1}]");
		insert(db, "exercises", "renbenex_id", "Running", "name", "Running");
		// check() expects 1800 seconds (30 × 60) and 300 calories from these values, so the
		// fractional 30.5 and 300.9 do not carry over.
		insert(db, "exercise_items", "date", day, "renbenex_id", "Running", "exercise_type", "6 mph", "distance", 3,
				"speed", 6, "time", eight, "time_period", 30.5, "calories", 300.9);
		insert(db, "weight", "date", day, "weight", 180);
		// check() expects the Water record to read 16 from this stored 2.
		insert(db, "water", "date", day, "amount", 2);
		PreferenceUtil.setGenderAsFemale();
		PreferenceUtil.setDateOfBirth(1965, Calendar.JULY, 1); // before 1970
		PreferenceUtil.setHeightInInches(65);
		// The profile weight is 150, but check() expects the goal to start at 180, the legacy
		// weight row.
		PreferenceUtil.setWeightInLb(150);
		PreferenceUtil.setActivityLevel("Lightly Active");
		PreferenceUtil.setGoal("Lose Weight");
		PreferenceUtil.setReferenceDate(new GregorianCalendar(2015, Calendar.MARCH, 1));
		PreferenceUtil.setTargetDate(2015, Calendar.MAY, 10);
		PreferenceUtil.setDesiredWeightInLb(170);

		// The first launch runs the upgrade, and the flag checked next records that it ran.
		mDriver.launch();
		check(new Date(day));
		assertTrue(PreferenceUtil.getMigrationDone());

		// The second launch must change nothing. A repeated upgrade would break check()'s exact
		// counts of 2 foods, 3 meals and 1 exercise.
		mDriver.launch();
		check(new Date(day));
	}

	@Test
	public void profileWithoutLegacyDiaryKeepsItsWeight() throws Exception {
		PreferenceUtil.setWeightInLb(150);
		PreferenceUtil.setGoal("Maintain Weight");
		mDriver.launch();

		MTHealthData weight = DBQuery.queryLatest("Weight", null);
		assertNotNull("the profile weight is a record", weight);
		assertEquals(150, weight.getValueAsDouble(), 0);
		assertEquals(150, DBQuery.getWeightGoal().getStartingWeight(), 0);
		assertEquals(null, MTQuery.getDOB());
		assertEquals(0, PreferenceUtil.getWeightInLb(), 0);
	}

	/**
	 * Soup's _id is read back from the provider rather than assumed to be 4. The snack's food
	 * reference must be remapped to whatever id Soup received, and the last meal assertion
	 * compares against that value.
	 */
	private void check(Date day) throws Exception {
		Cursor c = AppDriver.app().getContentResolver().query(MyDietProvider.getURIFoodData(), null, null, null, "_id");
		// The two legacy foods, ordered by _id so that Oatmeal comes first and Soup second.
		assertEquals(2, c.getCount());
		c.moveToFirst();
		assertEquals("Oatmeal", c.getString(c.getColumnIndex("name")));
		assertEquals(77, c.getLong(c.getColumnIndex("renbenex_id")));
		assertEquals(3, c.getLong(c.getColumnIndex("access_count")));
		c.moveToNext();
		long soupId = c.getLong(c.getColumnIndex("_id"));
		c.close();

		// The three meals of the day, which the test reads by position as breakfast, lunch and
		// snack.
		List<MTHealthData> meals = DBQuery.queryAll("Meal", day);
		assertEquals(3, meals.size());
		MealData breakfast = new MealData(meals.get(0));
		assertEquals(MealData.MealType.BREAKFAST, breakfast.getMealType());
		assertEquals("Home", breakfast.getWhere().getId());
		FoodItem oats = breakfast.getFoodItems().get(0);
		assertEquals(77, oats.foodRenbenexId);
		assertEquals(9, oats.servingId);
		MealData lunch = new MealData(meals.get(1));
		assertEquals(350, lunch.getUserInputCalories());
		assertEquals(0, lunch.getFoodItems().size());
		assertEquals(soupId, new MealData(meals.get(2)).getFoodItems().get(0).foodClientId);

		// Exercise records are found through the field keys of the "Exercises" data definition,
		// then converted to exercise objects.
		List<MTExerciseData> ex = DBQuery.getExercisesFromHealthData(DBQuery.queryAll(MHDataDefManager.getInstance().getFieldKeys("Exercises"), day));
		assertEquals(1, ex.size());
		assertEquals("Running", ex.get(0).getFieldId());
		assertEquals(1800, ex.get(0).getDurationInSeconds());
		assertEquals(300, ex.get(0).getCalories());
		assertEquals(180, DBQuery.query("Weight", day).getValueAsDouble(), 0);
		assertEquals(16, DBQuery.query("Water", day).getValueAsDouble(), 0);

		assertEquals(MTQuery.Gender.FEMALE, DBQuery.getGender());
		assertEquals(new GregorianCalendar(1965, Calendar.JULY, 1).getTime(), MTQuery.getDOB());
		assertEquals(65, DBQuery.queryLatest("Height", null).getValueAsDouble(), 0);
		assertEquals("Lightly Active", DBQuery.queryLatest("Activity level", null).getValueAsStringKey());
		MTWeightGoal goal = DBQuery.getWeightGoal();
		assertNotNull(goal);
		assertEquals(MTWeightGoal.MTWeightGoalType.LOSE_WEIGHT, goal.getGoalType());
		// The starting weight comes from the legacy weight row (180), not from the profile
		// preference (150).
		assertEquals(180, goal.getStartingWeight(), 0);
		assertEquals(170, goal.getGoalWeight(), 0);
		// The start and goal dates come from the reference and target preferences, compared as
		// local midnights in this zone.
		assertEquals(new GregorianCalendar(2015, Calendar.MARCH, 1).getTime(), goal.getStartDate());
		assertEquals(new GregorianCalendar(2015, Calendar.MAY, 10).getTime(), goal.getGoalDate());
	}
}
