/*
 * Stand-in for the maker's sign-in service (auth): wipes the local data when an account's data
 * has to go. It runs the app's dataWipe hook, then clears the framework's own store and setup flag.
 */
package org.renbenex.auth.service;

import android.app.IntentService;
import android.content.Intent;

import org.renbenex.medtracker.dao.DBQuery;
import org.renbenex.medtracker.util.MTPreferenceUtil;

public abstract class MTDataWiperIntentService extends IntentService {

	public MTDataWiperIntentService() {
		super("MTDataWiperIntentService");
	}

	public abstract void dataWipe();

	@Override
	protected void onHandleIntent(Intent intent) {
		dataWipe();
		DBQuery.wipe();
		MTPreferenceUtil.setSetupDone(false);
	}
}
