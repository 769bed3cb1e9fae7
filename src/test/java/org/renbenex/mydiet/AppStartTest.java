/*
 * Drives a new install through the setup with AppDriver, which runs activities, background tasks
 * and dialogs to rest after each click, then checks Home and the stored profile. Each step is
 * reached through views of the welcome activity held in mSetup, and dialogs are answered with the
 * driver's pick, choose and enter. Refused inputs (an under-13 birthday, 700 kg, no target date,
 * no survey answer) are tried before valid ones. Heights and weights are checked in inches and
 * pounds, because the setup converts metric entries before saving.
 */
package org.renbenex.mydiet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.RadioButton;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Date;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.renbenex.medtracker.dao.DBQuery;
import org.renbenex.medtracker.dao.MTQuery;
import org.renbenex.medtracker.model.MTUnits;
import org.renbenex.medtracker.model.MTWeightGoal;
import org.renbenex.medtracker.util.MTPreferenceUtil;
import org.renbenex.mydiet.activity.MainActivity;
import org.renbenex.mydiet.activity.account.MDDWelcomeActivity;
import org.renbenex.mydiet.activity.fragment.HomeFragment;
import org.renbenex.mydiet.util.PreferenceUtil;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts the app as after a new install and goes through the setup to Home, printing each
 * screen and saving the last one as app-start.png in the build directory.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class AppStartTest {

	private AppDriver mDriver;
	private MDDWelcomeActivity mSetup;

	@Before
	public void setUp() throws Exception {
		// A new driver for each test clears the app's static singletons and starts its own food
		// server; tearDown stops that server and clears its URL property.
		mDriver = new AppDriver();
	}

	@After
	public void tearDown() {
		mDriver.close();
	}

	private void show() {
		System.out.println(mDriver.describe());
	}

	/**
	 * Ids are looked up in the welcome activity for every step; the driver fails the test if
	 * nothing handles the click.
	 */
	private void click(int id) {
		mDriver.click(mSetup.findViewById(id));
	}

	/**
	 * Presses the positive button of the latest showing dialog, which closes the refusal prompts.
	 */
	private void ok() {
		mDriver.click(((AlertDialog) AppDriver.dialog()).getButton(DialogInterface.BUTTON_POSITIVE));
	}

	@Test
	public void newInstallGoesThroughSetupToHome() throws Exception {
		mSetup = (MDDWelcomeActivity) mDriver.launch();
		show();
		click(R.id.rl_gender_male);
		assertEquals(MTQuery.Gender.MALE, DBQuery.getGender());
		assertTrue(((RadioButton) mSetup.findViewById(R.id.rbtn_male)).isChecked());
		click(R.id.btn_next);

		// The birthday picker opens by itself; under 13 is refused with the prompt.
		show();
		int year = Calendar.getInstance().get(Calendar.YEAR);
		mDriver.pick(AppDriver.dialog(), year - 5, Calendar.JANUARY, 1);
		show();
		// Closes the refusal; the title check below shows the step stayed on Birthday.
		ok();
		assertEquals("Birthday", mSetup.getTitle().toString());
		click(R.id.tv_dob);
		mDriver.pick(AppDriver.dialog(), 1980, Calendar.MAY, 10);

		// Metric units, 180 cm, and 700 kg refused before 85 kg.
		show();
		click(R.id.rl_units);
		// Row 1 is Metric, which sets kg, cm, km and ml together, as checked at the end.
		mDriver.choose(AppDriver.dialog(), 1);
		click(R.id.rl_height);
		// With cm chosen, 180 is stored as 180 / 2.54 = 70.87 inches.
		mDriver.enter(AppDriver.dialog(), "180");
		click(R.id.rl_weight);
		// Converted to pounds, 700 kg is over the 1500 lb limit, so a toast is shown and no weight
		// is saved.
		mDriver.enter(AppDriver.dialog(), "700");
		assertEquals(mSetup.getString(R.string.Android_Category_Failed_to_save_weight_The_allowed_values_are_082111500_lbs),
				ShadowToast.getTextOfLatestToast());
		assertEquals("-", ((TextView) mSetup.findViewById(R.id.tv_weight_content)).getText().toString());
		click(R.id.rl_weight);
		mDriver.enter(AppDriver.dialog(), "85");
		show();
		// Next finishes this step only once a weight is stored; without one it reopens the weight
		// dialog.
		click(R.id.btn_next);

		// Lose weight to 75 kg; Next without a target date is refused.
		show();
		click(R.id.rl_activity_level);
		mDriver.choose(AppDriver.dialog(), 1);
		click(R.id.rl_goals);
		mDriver.choose(AppDriver.dialog(), 1);
		click(R.id.rl_desired_weight);
		mDriver.enter(AppDriver.dialog(), "75");
		// Refused without a target date; ok() below closes the prompt.
		click(R.id.btn_next);
		show();
		ok();
		click(R.id.rl_target_date);
		mDriver.pick(AppDriver.dialog(), year + 1, Calendar.JUNE, 1);
		show();
		click(R.id.btn_next);

		// Finish needs an answer.
		show();
		click(R.id.btn_finish);
		show();
		ok();
		click(R.id.rl_diabete_yes);
		click(R.id.btn_finish);

		// Throws if anything other than MainActivity is on top once setup is done.
		MainActivity main = mDriver.top(MainActivity.class);
		show();
		// Drawing needs the class's native graphics mode; the file goes beside the resource APK in
		// the build directory.
		mDriver.savePng(AppDriver.output("app-start.png"));
		assertTrue(main.getCurrentFragment() instanceof HomeFragment);
		// 85 kg now and 75 kg desired leave 10, shown in kg because the units are metric.
		assertEquals("10", ((TextView) main.findViewById(R.id.tv_weight_state)).getText().toString());
		assertEquals("kgs to go", ((TextView) main.findViewById(R.id.tv_weight_desc)).getText().toString());
		// Nothing eaten yet: the budget bar still has its scale.
		assertNotNull(AppDriver.findText(main.findViewById(R.id.cb_home), "500"));

		// The stored profile.
		assertTrue(PreferenceUtil.isSetupDone());
		Calendar dob = Calendar.getInstance();
		dob.setTime(MTQuery.getDOB());
		assertEquals(1980, dob.get(Calendar.YEAR));
		assertEquals(Calendar.MAY, dob.get(Calendar.MONTH));
		assertEquals(10, dob.get(Calendar.DAY_OF_MONTH));
		assertEquals(MTUnits.Weight.KG, MTPreferenceUtil.getWeightUnits());
		assertEquals("cm", MTPreferenceUtil.getHeightUnits());
		assertEquals(mSetup.getString(R.string.Android_Category_km), MTPreferenceUtil.getDistanceUnits());
		assertEquals("ml", MTPreferenceUtil.getWaterUnits());
		assertEquals(70.87f, DBQuery.queryLatest("Height", new Date()).getValueAsFloat(), 0.01f);
		// The 85 kg entry is stored in pounds, 187.39.
		assertEquals(187.39f, DBQuery.getMostRecentWeight(new Date()).getValueAsFloat(), 0.01f);
		assertEquals("Lightly Active", DBQuery.queryLatest("Activity level", new Date()).getValueAsStringValue());
		MTWeightGoal goal = DBQuery.getWeightGoal();
		assertEquals(MTWeightGoal.MTWeightGoalType.LOSE_WEIGHT, goal.getGoalType());
		// The desired 75 kg is also kept in pounds, 165.35.
		assertEquals(165.35f, goal.getGoalWeight(), 0.01f);
		Calendar target = Calendar.getInstance();
		target.setTime(goal.getGoalDate());
		assertEquals(year + 1, target.get(Calendar.YEAR));
		assertTrue(PreferenceUtil.isSurveyHasDiabete());
	}
}
