/*
 * Checks that recomputing the daily calorie budget gives the expected value for each weight-goal
 * type and for a user-entered BMR. The helper budget() triggers the recompute and then reads the
 * stored value. The test first checks the budget with no goal, then saves gender, birth date,
 * height, activity and weight records and builds a goal on the weight record. After each change to
 * the goal it calls mDriver.settle() before it reads the budget again.
 */
package org.renbenex.mydiet.model;

import static org.junit.Assert.assertEquals;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.renbenex.medtracker.dao.DBQuery;
import org.renbenex.medtracker.dao.MTQuery;
import org.renbenex.medtracker.hd.MTHealthData;
import org.renbenex.medtracker.model.MTWeightGoal;
import org.renbenex.mydiet.AppDriver;
import org.renbenex.mydiet.util.DataUtil;
import org.renbenex.mydiet.util.PreferenceUtil;
import org.robolectric.RobolectricTestRunner;

/** Job 2: the daily calorie budget from the stored profile and weight goal. */
@RunWith(RobolectricTestRunner.class)
public class GoalCaloriesTest {

	/**
	 * Created fresh for each test and closed in tearDown, so no test sees another test's driver.
	 */
	private AppDriver mDriver;

	@Before
	public void setUp() throws Exception {
		mDriver = new AppDriver();
	}

	@After
	public void tearDown() {
		mDriver.close();
	}

	/**
	 * Recomputes first and then reads, so each assertion sees a budget derived from the current
	 * records and preferences rather than a stale stored value.
	 */
	private float budget() {
		DataUtil.updateGoalCalories();
		return PreferenceUtil.getGoalCalories();
	}

	@Test
	public void budgetFollowsGoalTypeAndUserBMR() throws Exception {
		PreferenceUtil.setGoalCalories(1234);
		// The delta of 0 demands the exact seeded value, so any recompute that wrote a value with
		// no goal in place would fail here.
		assertEquals("no goal keeps the stored budget", 1234, budget(), 0);

		// Male, 30 at the goal's start, 65 in, 150 lb, sedentary: BMR 1569 x 1.2 = 1882.8.
		Date start = new GregorianCalendar(2015, Calendar.JANUARY, 1).getTime();
		DBQuery.setGender(MTQuery.Gender.MALE);
		// Born 1 July 1984, the user is 30 on 1 January 2015 because the birthday has not yet come
		// that year.
		MTQuery.setDOB(new GregorianCalendar(1984, Calendar.JULY, 1).getTime(), null);
		new MTHealthData(start, "Height", Float.valueOf(65)).save();
		new MTHealthData(start, "Activity level", "Sedentary").save();
		MTHealthData weight = new MTHealthData(start, "Weight", Float.valueOf(150));
		weight.save();
		MTWeightGoal goal = new MTWeightGoal(MTWeightGoal.MTWeightGoalType.LOSE_WEIGHT, weight);
		goal.setStartDate(start);
		// 70 × 86,400,000 = 6,048,000,000 ms, which is above the int range; the L suffix keeps the
		// product in long arithmetic.
		goal.setGoalDate(new Date(start.getTime() + 70 * 86400000L));
		goal.setGoalWeight(140);
		mDriver.settle();

		// Losing 10 lb over 70 days takes 500 a day off.
		assertEquals(1382.8, budget(), 0.5);

		goal.setGoalType(MTWeightGoal.MTWeightGoalType.MAINTAIN_WEIGHT, null);
		mDriver.settle();
		// Maintaining drops the 500 offset and leaves the bare 1882.8.
		assertEquals(1882.8, budget(), 0.5);

		goal.setGoalType(MTWeightGoal.MTWeightGoalType.GAIN_WEIGHT, null);
		goal.setGoalWeight(160);
		mDriver.settle();
		// Gaining 10 lb (150 to 160) over the same 70 days adds 500: 1882.8 + 500 = 2382.8.
		assertEquals(2382.8, budget(), 0.5);

		// A user BMR replaces the computed one, activity included.
		PreferenceUtil.setUserInputBMR(1700);
		// 1700 + 500 = 2200; the gain offset is applied to the entered BMR with no 1.2 factor.
		assertEquals(2200, budget(), 0.5);
	}
}
