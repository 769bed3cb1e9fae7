/*
 * Setup flow that supplies five setup screens. A step-counter option is added when the device
 * supports it and the motion-processor flag is on. It also names the user preference fields to
 * load. Once those preferences are loaded each screen refreshes, and finishing all screens marks
 * setup as done.
 */
package org.renbenex.mydiet.activity.account;

import java.util.ArrayList;
import java.util.List;

import org.renbenex.medtracker.activity.MTSetupListActivity;
import org.renbenex.medtracker.activity.fragment.MTSetupFragment;
import org.renbenex.medtracker.activity.fragment.MTStepCounterOptionFragment;
import org.renbenex.medtracker.util.MTFeatureFlagsManager;
import org.renbenex.medtracker.util.MTSensorUtil;
import org.renbenex.mydiet.activity.settings.SetupScreen1;
import org.renbenex.mydiet.activity.settings.SetupScreen2;
import org.renbenex.mydiet.activity.settings.SetupScreen3;
import org.renbenex.mydiet.activity.settings.SetupScreen4;
import org.renbenex.mydiet.activity.settings.SetupScreen5;
import org.renbenex.mydiet.util.PreferenceUtil;

public class MDDWelcomeActivity extends MTSetupListActivity{
	/**
	 * These fields are assigned only in getSetupFragments. appUserPreferencesLoaded dereferences
	 * them, so the screens must be built before preferences finish loading.
	 */
	private SetupScreen1 setup1;
	private SetupScreen2 setup2;
	private SetupScreen3 setup3;
	private SetupScreen4 setup4;
	private SetupScreen5 setup5;

	@Override
	public List<String> getAppUserPreferences() {
		List<String> field_names = new ArrayList<String>();
		field_names.add("Gender");
		field_names.add("Date of birth");
		field_names.add("Height");
		field_names.add("Weight");
		field_names.add("Activity level");
		field_names.add("Goal start date");
        field_names.add("Goal end date");
		field_names.add("Start Weight");
		field_names.add("Goal Weight");
		return field_names;
	}

	@Override
	public void appUserPreferencesLoaded() {
		super.appUserPreferencesLoaded();
		setup1.refreshData();
		setup2.refreshData();
		setup3.refreshData();
		setup4.refreshData();
		setup5.refreshData();
	}

	@Override
	public void onFinishAllFragments() {
		// Only sets the setup flag; the base implementation is not called.
		PreferenceUtil.setSetupDone(true);
	}


	@Override
	public List<MTSetupFragment> getSetupFragments() {
		// Each call builds fresh screen instances and replaces the stored references, so
		// refreshData reaches the newest ones.
		List<MTSetupFragment> setupFragments = new ArrayList<>();
		setup1 = new SetupScreen1();
		setup2 = new SetupScreen2();
		setup3 = new SetupScreen3();
		setup4 = new SetupScreen4();
		setup5 = new SetupScreen5();
		setupFragments.add(setup1);
		setupFragments.add(setup2);
		setupFragments.add(setup3);
		setupFragments.add(setup4);
		setupFragments.add(setup5);

		// The step-counter screen is appended last and kept in no field, so it gets no refreshData
		// call.
		if(MTSensorUtil.isStepCounterSupported(getApplicationContext()) && MTFeatureFlagsManager.getInstance().getFlagForMotionProcssor()) {
			MTStepCounterOptionFragment stepCounterOptionFragment = new MTStepCounterOptionFragment();
			setupFragments.add(stepCounterOptionFragment);
		}
		return setupFragments;
	}
}
