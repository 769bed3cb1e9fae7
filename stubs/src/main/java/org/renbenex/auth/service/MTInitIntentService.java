/*
 * Stand-in for the maker's sign-in service (auth): the start-up service. With nobody signed in
 * there is no session to open and nothing to sync, so after the app's hook it only logs.
 */
package org.renbenex.auth.service;

import android.app.IntentService;
import android.content.Intent;

import org.renbenex.auth.manager.MTAccountManager;
import org.renbenex.medtracker.debug.MTDebug;

public abstract class MTInitIntentService extends IntentService {

	public MTInitIntentService(String name) {
		super(name);
	}

	public void init() {
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		init();
		MTDebug.log("Init service done; signed in: " + MTAccountManager.getInstance().isLoggedIn());
	}
}
