/*
 * Stand-in for the maker's framework: the application base. It keeps the application context and
 * the activity in front (for prompts and queued dialogs), and sets up the framework's singletons.
 */
package org.renbenex.medtracker;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

public class MTApp extends Application {

	private static Context sContext;
	private static Activity sCurrentActivity;

	@Override
	public void onCreate() {
		super.onCreate();
		sContext = getApplicationContext();
		registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
			@Override
			public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
				sCurrentActivity = activity;
			}

			@Override
			public void onActivityStarted(Activity activity) {
			}

			@Override
			public void onActivityResumed(Activity activity) {
				sCurrentActivity = activity;
			}

			@Override
			public void onActivityPaused(Activity activity) {
			}

			@Override
			public void onActivityStopped(Activity activity) {
			}

			@Override
			public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
			}

			@Override
			public void onActivityDestroyed(Activity activity) {
				if (sCurrentActivity == activity) {
					sCurrentActivity = null;
				}
			}
		});
	}

	public static Context getContext() {
		return sContext;
	}

	public static Activity getCurrentActivity() {
		return sCurrentActivity;
	}
}
