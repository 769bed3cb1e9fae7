/*
 * Logs exercises through the UI from Home's fan button and the diary's exercise card, then checks
 * both the displayed values and the records MDDDAO returns for the day. setUp stores a 180 lb
 * weight for today, which the calorie figures depend on. The helpers find views by type, by text
 * and by content description, because list rows and fan items have no fixed ids. enter taps a row
 * and fills the number dialog it opens, and row climbs from a text match up to its
 * MDDExerciseView.
 */
package org.renbenex.mydiet.exercises;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.renbenex.medtracker.activity.container.MTBaseContainerActivity;
import org.renbenex.medtracker.hd.MTExerciseData;
import org.renbenex.medtracker.hd.MTExerciseDataController;
import org.renbenex.medtracker.hd.MTHealthData;
import org.renbenex.medtracker.util.MTDateUtil;
import org.renbenex.medtracker.util.MTPreferenceUtil;
import org.renbenex.medtracker.view.MTListView;
import org.renbenex.mydiet.AppDriver;
import org.renbenex.mydiet.R;
import org.renbenex.mydiet.activity.exercises.AddExerciseActivity;
import org.renbenex.mydiet.model.MDDDAO;
import org.renbenex.mydiet.view.MDDHomeButton;
import org.renbenex.mydiet.view.details.MDDExerciseView;
import org.robolectric.RobolectricTestRunner;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * Logging exercises from Home's fan button, and changing them in the diary. The user weighs 180 lb.
 */
@RunWith(RobolectricTestRunner.class)
public class ExercisesTest {

	private AppDriver mDriver;
	private Date mToday;

	@Before
	public void setUp() throws Exception {
		mDriver = new AppDriver();
		MTPreferenceUtil.setSetupDone(true);
		mToday = MTDateUtil.getTodayMidnightInLocal().getTime();
		new MTHealthData(mToday, "Weight", 180d).save();
	}

	@After
	public void tearDown() {
		mDriver.close();
	}

	@Test
	public void logRun() throws Exception {
		// With kilometres set, the distance row reads and accepts km, while storage is in miles: 5
		// km = 3.107 mi.
		MTPreferenceUtil.setDistanceUnits("km");
		mDriver.launch();
		openExercises();
		String list = mDriver.describe();
		// The exercise list must show both section headers.
		assertTrue(list, list.contains("QUICK EXERCISE CALORIE ENTRY") && list.contains("ALL EXERCISES"));

		pick("Running");
		enter(R.id.rl_minutes, "30");
		enter(R.id.rl_distance, "5");
		// An entry of 0 minutes leaves the earlier 30 in place, as the next assertion shows.
		enter(R.id.rl_minutes, "0");
		assertEquals("30 min", text(R.id.tv_minutes_content));
		assertEquals("5 km", text(R.id.tv_distance_content));
		// 8.3 kcal per kg and hour (Running's first type) x 81.6 kg x 0.5 h
		assertEquals("338 calories", text(R.id.tv_calories_content));
		mDriver.click(mDriver.top().findViewById(R.id.btn_save));

		List<MTExerciseData> stored = MDDDAO.getExerciseItems(mToday);
		assertEquals(1, stored.size());
		assertEquals("Running", stored.get(0).getFieldId());
		assertEquals(1800, stored.get(0).getDurationInSeconds());
		assertEquals(3.107, stored.get(0).getDistanceInMiles(), 0.001);
		assertEquals(338, stored.get(0).getCalories());
		String diary = mDriver.describe();
		// After saving, the app shows today's Daily Diary.
		assertTrue(diary, diary.startsWith("== MainActivity: Daily Diary") && diary.contains("Today"));
		assertEquals("338 cal", cardTotal());
		assertTrue(diary, diary.contains("Running") && diary.contains("30 minutes"));
	}

	@Test
	public void quickCalories() throws Exception {
		mDriver.launch();
		openExercises();
		// Opening Generic Exercise and going back without a value stores nothing and returns to
		// AddExerciseActivity, which top asserts.
		pick("Generic Exercise");
		mDriver.back();
		mDriver.top(AddExerciseActivity.class);

		pick("Generic Exercise");
		// 150.7 is stored and shown as 150, with the fraction dropped.
		enter(R.id.calorie_edit_view, "150.7");
		mDriver.back();

		List<MTExerciseData> stored = MDDDAO.getExerciseItems(mToday);
		assertEquals(1, stored.size());
		assertEquals("Generic Exercise", stored.get(0).getFieldId());
		assertEquals(150, stored.get(0).getCalories());
		assertEquals("150 cal", cardTotal());
		assertTrue(mDriver.describe().contains("Generic Exercise"));
	}

	@Test
	public void recentRun() throws Exception {
		Calendar yesterday = MTDateUtil.getTodayMidnightInLocal();
		yesterday.add(Calendar.DATE, -1);
		MTExerciseData run = new MTExerciseData(yesterday.getTime(), "Running", null);
		MTExerciseDataController.setDurationInSeconds(run, 1800);
		MTExerciseDataController.setDistanceInMiles(run, 3.1f);
		MTExerciseDataController.setCalories(run, 338);
		run.save();

		mDriver.launch();
		openExercises();
		// Yesterday's run appears in the recent list with its distance, time and calories, and
		// tapping its row prefills the form.
		View recent = mDriver.top().findViewById(R.id.ll_recent_exercises);
		TextView desc = (TextView) recent.findViewById(R.id.recent_exercise_desc_tv);
		assertEquals("3.1 miles, 30 minutes, 338 calories burned", desc.getText().toString());
		mDriver.click((View) desc.getParent());
		assertEquals("30 min", text(R.id.tv_minutes_content));
		mDriver.click(mDriver.top().findViewById(R.id.btn_save));

		List<MTExerciseData> stored = MDDDAO.getExerciseItems(mToday);
		assertEquals(1, stored.size());
		assertEquals("Running", stored.get(0).getFieldId());
		assertEquals(1800, stored.get(0).getDurationInSeconds());
		assertEquals(3.1, stored.get(0).getDistanceInMiles(), 0.001);
		assertEquals(338, stored.get(0).getCalories());
		// Saving makes a new record for today, and yesterday's record stays.
		assertEquals(1, MDDDAO.getExerciseItems(yesterday.getTime()).size());
	}

	@Test
	public void editAndDelete() throws Exception {
		MTExerciseData run = new MTExerciseData(mToday, "Running", null);
		MTExerciseDataController.setDurationInSeconds(run, 1800);
		MTExerciseDataController.setCalories(run, 338);
		run.save();
		MTExerciseData quick = new MTExerciseData(mToday, "Generic Exercise", null);
		MTExerciseDataController.setCalories(quick, 150);
		quick.save();

		MTBaseContainerActivity main = (MTBaseContainerActivity) mDriver.launch();
		main.showMenu();
		ListView menu = AppDriver.find(main.getWindow().getDecorView(), MTListView.class);
		for (int i = 0; i < menu.getCount(); i++) {
			if ("Daily Diary".equals(((MTListView.MTMenuItem) menu.getItemAtPosition(i)).getTitle()))
				menu.performItemClick(menu.getAdapter().getView(i, null, menu), i, i);
		}
		mDriver.settle();
		// 338 + 150 = 488.
		assertEquals("488 cal", cardTotal());

		mDriver.click(row("Running"));
		// Changing Running to 250 gives 250 + 150 = 400; setting the quick entry to 200 through
		// its dialog gives 450.
		enter(R.id.rl_calories, "250");
		mDriver.click(mDriver.top().findViewById(R.id.btn_save));
		assertEquals("400 cal", cardTotal());
		mDriver.click(row("Generic Exercise"));
		mDriver.enter(AppDriver.dialog(), "200");
		assertEquals("450 cal", cardTotal());

		// In edit mode a tap on a row deletes it, leaving only Running's 250.
		mDriver.click(main.findViewById(R.id.btn_edit));
		mDriver.click(row("Generic Exercise"));
		assertEquals("250 cal", cardTotal());
		List<MTExerciseData> stored = MDDDAO.getExerciseItems(mToday);
		assertEquals(1, stored.size());
		assertEquals(250, stored.get(0).getCalories());
	}

	private void openExercises() {
		// The fan's first child holds the toggle at index 1; the Exercise item is then found by
		// its content description, not its visible text.
		MDDHomeButton fan = AppDriver.find(mDriver.top().getWindow().getDecorView(), MDDHomeButton.class);
		mDriver.click(((ViewGroup) fan.getChildAt(0)).getChildAt(1));
		ArrayList<View> found = new ArrayList<View>();
		fan.findViewsWithText(found, "Exercise", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
		mDriver.click(found.get(0));
	}

	/** Scrolls the exercise list to the row showing the text and taps it. */
	private void pick(String text) {
		// Selecting each position in turn forces that row to be laid out, and its child index is
		// the position minus the first visible one. Positions whose item is null are skipped, so
		// only real items are clicked. The method throws if no row shows the text.
		ListView rows = AppDriver.find(mDriver.top().getWindow().getDecorView(), StickyListHeadersListView.class).getWrappedList();
		for (int pos = 0; pos < rows.getCount(); pos++) {
			rows.setSelection(pos);
			mDriver.settle();
			View row = rows.getChildAt(pos - rows.getFirstVisiblePosition());
			ArrayList<View> found = new ArrayList<View>();
			if (row != null)
				row.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
			if (!found.isEmpty() && rows.getItemAtPosition(pos) != null) {
				rows.performItemClick(row, pos, rows.getItemIdAtPosition(pos));
				mDriver.settle();
				return;
			}
		}
		throw new AssertionError("No row " + text);
	}

	/** Taps the row and types the value into the number dialog it opens. */
	private void enter(int rowId, String value) {
		mDriver.click(mDriver.top().findViewById(rowId));
		mDriver.enter(AppDriver.dialog(), value);
	}

	private String text(int id) {
		return ((TextView) mDriver.top().findViewById(id)).getText().toString();
	}

	/**
	 * Reads the calorie total shown on the diary's exercise card.
	 */
	private String cardTotal() {
		return text(R.id.details_exercises, R.id.tv_item_value);
	}

	private String text(int parentId, int id) {
		return ((TextView) mDriver.top().findViewById(parentId).findViewById(id)).getText().toString();
	}

	/** The diary's exercise row with that name. */
	private View row(String name) {
		ArrayList<View> found = new ArrayList<View>();
		mDriver.top().findViewById(R.id.details_exercises).findViewsWithText(found, name, View.FIND_VIEWS_WITH_TEXT);
		View view = found.get(0);
		// Climbs from the matched text view up to its MDDExerciseView, the row that takes the tap.
		while (!(view instanceof MDDExerciseView))
			view = (View) view.getParent();
		return view;
	}
}
