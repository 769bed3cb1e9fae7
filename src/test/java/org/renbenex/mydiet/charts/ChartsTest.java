/*
 * Drives the charts screen through the app's UI under Robolectric in native graphics mode,
 * checking each tab's headline figure, its point count and its empty state. Each test stores
 * health or exercise records dated a few days back, launches through AppDriver, and then opens
 * charts from the drawer or from a Home tile. It then reads the chart's info title and value
 * views. The private helpers walk the view tree by type or by exact text, because the tabs, the
 * drawer row and the graph are found without ids.
 */
package org.renbenex.mydiet.charts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Date;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.renbenex.medtracker.adapter.MTChartGraphAdapter;
import org.renbenex.medtracker.hd.MTExerciseData;
import org.renbenex.medtracker.hd.MTExerciseDataController;
import org.renbenex.medtracker.hd.MTHealthData;
import org.renbenex.medtracker.util.MTPreferenceUtil;
import org.renbenex.medtracker.view.MTListView;
import org.renbenex.mydiet.AppDriver;
import org.renbenex.mydiet.R;
import org.renbenex.mydiet.activity.MainActivity;
import org.renbenex.mydiet.activity.fragment.HomeFragment;
import org.renbenex.mydiet.activity.foods.model.MealData;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChartsTest {

	/**
	 * A new driver is made for each test and closed in tearDown.
	 */
	private AppDriver mDriver;

	@Before
	public void setUp() throws Exception {
		mDriver = new AppDriver();
		// Set before every launch, since each test casts the launched activity to MainActivity.
		MTPreferenceUtil.setSetupDone(true);
	}

	@After
	public void tearDown() {
		mDriver.close();
	}

	@Test
	public void drawerOpensWeightTabWithChangeAndOnePointPerDay() throws Exception {
		// The two weights on the same day (179 and 178) leave three days with data, hence three
		// graph points; the change is the latest minus the earliest, 176.5 - 180 = -3.5 lb.
		new MTHealthData(daysAgo(3), "Weight", 180.0).save();
		new MTHealthData(daysAgo(2), "Weight", 179.0).save();
		new MTHealthData(daysAgo(2), "Weight", 178.0).save();
		new MTHealthData(daysAgo(0), "Weight", 176.5).save();
		MainActivity main = (MainActivity) mDriver.launch();
		openChartsFromDrawer(main);

		assertInfo(main, "Weight Change", "-3.5 lb");
		assertEquals(3, find(main.getWindow().getDecorView(), MTChartGraphAdapter.MTChartGraphView.class).getPointCount());

		// The chart's back control must return to the Home fragment.
		mDriver.click(main.findViewById(R.id.mt_chart_back));
		assertTrue(main.getCurrentFragment() instanceof HomeFragment);
	}

	/** The calorie_chart deep link opens this tab the same way (MDDNavigation.showCharts): LaunchTest. */
	@Test
	public void homeCaloriesTileOpensCaloriesTab() throws Exception {
		// Two sessions on the same day add into one daily figure, 300 + 100 = 400.
		exercise(daysAgo(2), 1800, 300);
		exercise(daysAgo(2), 900, 100);
		MealData meal = new MealData(daysAgo(1), "Meal");
		meal.setMealType(MealData.MealType.values()[0]);
		meal.setUserInputCalories(500);
		meal.save();
		exercise(daysAgo(0), 1200, 200);
		// Burned: 400, 0 (a day with a meal only) and 200 over the three days with data.
		MainActivity main = (MainActivity) mDriver.launch();
		mDriver.click(main.findViewById(R.id.view_cals_burned));
		assertInfo(main, "Avg Daily Calories Burned", "200");
	}

	@Test
	public void exercisesAndStepsShowAveragesAndEmptyTabsTheirEmptyState() throws Exception {
		MainActivity main = (MainActivity) mDriver.launch();
		openChartsFromDrawer(main);
		// With nothing stored, each tab must show "No data yet", its empty view and no visible
		// graph; find skips hidden subtrees, so null means no graph is shown.
		for (String tab : new String[] {"Weight Chart", "Calories Chart", "Exercises Chart", "Steps Chart"}) {
			mDriver.click(text(main.getWindow().getDecorView(), tab));
			assertEquals("No data yet", ((TextView) main.findViewById(R.id.mt_chart_info_value)).getText().toString());
			assertEquals(View.VISIBLE, main.findViewById(R.id.mt_chart_empty).getVisibility());
			assertNull(find(main.getWindow().getDecorView(), MTChartGraphAdapter.MTChartGraphView.class));
		}
		// Leaves the charts before the records are stored; they are reopened from the drawer
		// afterwards.
		mDriver.back();

		// Exercise time is 1800 + 900 = 2700 s on one day and 1200 s on another, so 65 minutes
		// over two days, and 32.5 shows as 33.
		exercise(daysAgo(2), 1800, 300);
		exercise(daysAgo(2), 900, 100);
		exercise(daysAgo(0), 1200, 200);
		// The expected (8000 + 5000) / 2 = 6,500 takes one value per day, 8000 for the day with
		// two records, rather than their sum or an average of all three.
		new MTHealthData(daysAgo(1), "Total Steps", 3000.0).save();
		new MTHealthData(daysAgo(1), "Total Steps", 8000.0).save();
		new MTHealthData(daysAgo(0), "Total Steps", 5000.0).save();
		openChartsFromDrawer(main);
		mDriver.click(text(main.getWindow().getDecorView(), "Exercises Chart"));
		assertInfo(main, "Avg Daily Minutes Exercised", "33");
		mDriver.click(text(main.getWindow().getDecorView(), "Steps Chart"));
		assertInfo(main, "Avg Daily Steps Taken", "6,500 steps");
	}

	/**
	 * The drawer list is found by type and its row by exact text, then clicked through
	 * performItemClick with that row's own position; settle runs before any assertion reads the
	 * new screen.
	 */
	private void openChartsFromDrawer(MainActivity main) {
		mDriver.click(main.findViewById(R.id.btn_menu));
		ListView drawer = find(main.getWindow().getDecorView(), MTListView.class);
		View row = text(drawer, "Charts");
		drawer.performItemClick(row, drawer.getPositionForView(row), 0);
		mDriver.settle();
	}

	/**
	 * Title and value are compared as whole strings, so the sign, the unit and the thousands
	 * separator are all part of the check.
	 */
	private static void assertInfo(Activity activity, String title, String value) {
		assertEquals(title, ((TextView) activity.findViewById(R.id.mt_chart_info_title)).getText().toString());
		assertEquals(value, ((TextView) activity.findViewById(R.id.mt_chart_info_value)).getText().toString());
	}

	/**
	 * Stores a generic exercise entry on the given day with a duration in seconds and a calorie
	 * count.
	 */
	private static void exercise(Date day, long seconds, int calories) throws Exception {
		MTExerciseData e = new MTExerciseData(day, "Generic Exercise", null);
		MTExerciseDataController.setDurationInSeconds(e, seconds);
		MTExerciseDataController.setCalories(e, calories);
		e.save();
	}

	/**
	 * Keeps the current time of day and moves back by whole calendar days.
	 */
	private static Date daysAgo(int days) {
		Calendar cal = Calendar.getInstance();
		cal.add(Calendar.DATE, -days);
		return cal.getTime();
	}

	/**
	 * Depth-first search for the first visible view of the type; a view that is not VISIBLE hides
	 * its whole subtree, so null means no visible match.
	 */
	private static <T extends View> T find(View view, Class<T> type) {
		if (view.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (type.isInstance(view)) {
			return type.cast(view);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				T found = find(((ViewGroup) view).getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/**
	 * Depth-first search for the first TextView whose text equals the string exactly; unlike find,
	 * it does not check visibility.
	 */
	private static View text(View view, String text) {
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = text(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
