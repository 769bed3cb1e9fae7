/*
 * Before each test, writes the profile of a user who has finished setup, without launching the
 * app. It stores gender and birth date, height and weight records dated now, a lose-weight goal
 * built from that weight record, and the setup flags of both preference utilities. Each test
 * launches through mDriver itself, and tearDown closes the driver.
 */
package org.renbenex.mydiet.start;

import java.util.Calendar;
import java.util.Date;

import org.junit.After;
import org.junit.Before;
import org.renbenex.medtracker.dao.DBQuery;
import org.renbenex.medtracker.dao.MTQuery;
import org.renbenex.medtracker.hd.MTHealthData;
import org.renbenex.medtracker.model.MTWeightGoal;
import org.renbenex.medtracker.util.MTPreferenceUtil;
import org.renbenex.mydiet.AppDriver;
import org.renbenex.mydiet.util.PreferenceUtil;

/**
 * Each test starts as a user who has finished the setup: male, born 1980, 70 in, 180 lb today,
 * losing to 170 lb.
 */
public abstract class Profile {

	protected AppDriver mDriver;

	@Before
	public void setUp() throws Exception {
		mDriver = new AppDriver();
		DBQuery.setGender(MTQuery.Gender.MALE);
		Calendar dob = Calendar.getInstance();
		// Calendar months are zero-based, so the named constant is used; the time of day stays as
		// it is now.
		dob.set(1980, Calendar.MAY, 10);
		MTQuery.setDOB(dob.getTime(), null);
		new MTHealthData(new Date(), "Height", 70f).save();
		MTHealthData weight = new MTHealthData(new Date(), "Weight", 180f);
		weight.save();
		MTWeightGoal goal = new MTWeightGoal(MTWeightGoal.MTWeightGoalType.LOSE_WEIGHT, weight);
		goal.setGoalWeight(170f);
		// The goal date is 90 days ahead: 90 × 86,400,000 = 7,776,000,000 ms, which only fits
		// because of the long suffix.
		goal.setGoalDate(new Date(System.currentTimeMillis() + 90L * 86400000L));
		MTPreferenceUtil.setSetupDone(true);
		PreferenceUtil.setSetupDone(true);
	}

	@After
	public void tearDown() {
		mDriver.close();
	}
}
