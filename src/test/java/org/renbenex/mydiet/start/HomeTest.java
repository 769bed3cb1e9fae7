/*
 * Stores one day of records for the Profile user, launches to Home and reads its text views:
 * calories eaten, burned and remaining, exercise minutes, pounds to the goal and water. The first
 * test also steps a day back and forward, opens and closes the budget pop-over, and opens the
 * Weight and Water editors from the fan button. The second test switches days faster than the
 * background loads run, then runs those loads one by one and checks that each day keeps its own
 * data.
 */
package org.renbenex.mydiet.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.renbenex.medtracker.activity.MTHealthDataEditorActivity;
import org.renbenex.medtracker.hd.MTExerciseData;
import org.renbenex.medtracker.hd.MTExerciseDataController;
import org.renbenex.medtracker.hd.MTHealthData;
import org.renbenex.mydiet.AppDriver;
import org.renbenex.mydiet.R;
import org.renbenex.mydiet.activity.MainActivity;
import org.renbenex.mydiet.activity.foods.model.MealData;
import org.renbenex.mydiet.util.PreferenceUtil;
import org.renbenex.mydiet.view.MDDHomeButton;
import org.renbenex.mydiet.view.MDDPopOverView;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeTest extends Profile {

	private MainActivity mMain;

	/**
	 * Fails with a ClassCastException if the id is not a TextView.
	 */
	private String text(int id) {
		return ((TextView) mMain.findViewById(id)).getText().toString();
	}

	@Test
	public void homeShowsTheDayFromStoredRecords() throws Exception {
		MealData meal = new MealData(new Date(), "Meal");
		meal.setMealType(MealData.MealType.BREAKFAST);
		meal.setUserInputCalories(1500);
		meal.save();
		MTExerciseData run = new MTExerciseData(new Date(), "Running", null);
		MTExerciseDataController.setDurationInSeconds(run, 1800);
		MTExerciseDataController.setCalories(run, 300);
		run.save();
		new MTHealthData(new Date(), "Water", 64f).save();

		mMain = (MainActivity) mDriver.launch();
		float budget = PreferenceUtil.getGoalCalories();
		assertTrue(budget > 1000);
		assertEquals("1500", text(R.id.tv_cals_consumed));
		assertEquals("300", text(R.id.tv_cals_burned));
		// Remaining is budget minus eaten plus burned, rounded. For example, a budget of 2000
		// gives 2000 - 1500 + 300 = 800.
		assertEquals(String.valueOf(Math.round(budget - 1500 + 300)), text(R.id.tv_cals_remaining));
		// 1800 seconds of running shows as 30 minutes.
		assertEquals("30", text(R.id.tv_min_exercise));
		// The user weighs 180 lb today against Profile's 170 lb goal, which leaves 10.
		assertEquals("10", text(R.id.tv_weight_state));
		assertEquals("lbs to go", text(R.id.tv_weight_desc));
		assertEquals("64", text(R.id.tv_water));
		assertEquals("oz", text(R.id.tv_water_desc));

		// The day before has no records.
		mDriver.click(mMain.findViewById(R.id.dp_previous));
		assertEquals("0", text(R.id.tv_cals_consumed));
		// With no weight recorded that day, a dash replaces the number.
		assertEquals("-", text(R.id.tv_weight_state));
		mDriver.click(mMain.findViewById(R.id.dp_next));
		assertEquals("Today", text(R.id.dp_date));
		assertEquals("1500", text(R.id.tv_cals_consumed));

		// The budget bar's pop-over; back closes it and stays on Home.
		mDriver.click(mMain.findViewById(R.id.cb_home));
		assertTrue(MDDPopOverView.isPopOverVisible());
		// The pop-over cuts the budget to whole calories.
		assertNotNull(AppDriver.findText(mMain.getWindow().getDecorView(), String.valueOf((int) budget)));
		mDriver.back();
		assertFalse(MDDPopOverView.isPopOverVisible());
		// Back closed only the pop-over; the activity is still running.
		assertFalse(mMain.isFinishing());

		// The fan button's Weight and Water open their editors (its Food and Exercise start the
		// food and exercise tests).
		MDDHomeButton fan = AppDriver.find(mMain.getWindow().getDecorView(), MDDHomeButton.class);
		for (String item : new String[] {"Weight", "Water"}) {
			// The fan is opened again on each pass before its item is picked.
			mDriver.click(AppDriver.find(fan, ImageButton.class));
			mDriver.click(AppDriver.findText(fan, item));
			assertEquals(item, mDriver.top(MTHealthDataEditorActivity.class).getTitle().toString());
			mDriver.back();
			// Back must return to MainActivity before the next pass.
			mDriver.top(MainActivity.class);
		}
	}

	@Test
	public void switchingDaysKeepsEachDaysOwnData() throws Exception {
		MealData meal = new MealData(new Date(), "Meal");
		meal.setMealType(MealData.MealType.LUNCH);
		meal.setUserInputCalories(1500);
		meal.save();
		new MTHealthData(new Date(), "Total Steps", 5000f).save();
		mMain = (MainActivity) mDriver.launch();
		View devices = mMain.findViewById(R.id.lv_device_data);
		// Today's 5000 steps make the device list show the phone's row.
		assertNotNull(AppDriver.findText(devices, "(My Phone)"));

		// Yesterday and back at once: yesterday's load, finishing last, leaves today shown.
		mMain.findViewById(R.id.dp_previous).performClick();
		mMain.findViewById(R.id.dp_next).performClick();
		assertEquals("1500", text(R.id.tv_cals_consumed));
		// Runs one queued load; today is still the day shown, so its 1500 must stay.
		mDriver.runNextBackgroundTask();
		assertEquals("1500", text(R.id.tv_cals_consumed));
		// Runs whatever is left, so the next part starts with nothing queued.
		mDriver.settle();

		// Yesterday has no steps, so today's are not shown for it while its devices are asked.
		mMain.findViewById(R.id.dp_previous).performClick();
		mDriver.runNextBackgroundTask();
		// The device list is hidden once yesterday's first task has run.
		assertEquals(View.GONE, devices.getVisibility());
	}
}
