/*
 * Splash screen. It starts New Relic monitoring and registers deep-link listeners, then migrates
 * old data in a background task before starting the init service and first-use notifications. The
 * overridden hooks each add a step: getBackgroundTask runs the migration and init work,
 * migratePreferenceUtils copies old preference values once, and customInit cancels the
 * notification that launched the app. Each deep-link listener reopens the home screen with the
 * matching "deep_linking" value, which MainActivity reads.
 */
package org.renbenex.mydiet.activity;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Bundle;

import com.newrelic.agent.android.FeatureFlag;
import com.newrelic.agent.android.NewRelic;

import org.renbenex.auth.route.MTAuthRouter;
import org.renbenex.medtracker.activity.MTSplashActivity;
import org.renbenex.medtracker.dao.MTHealthDataValidationMigrationHelper;
import org.renbenex.medtracker.debug.MTDebug;
import org.renbenex.medtracker.util.MTPreferenceUtil;
import org.renbenex.medtracker.util.MTValues;
import org.renbenex.mydiet.C;
import org.renbenex.mydiet.R;
import org.renbenex.mydiet.activity.notification.NotificationUtil;
import org.renbenex.mydiet.model.MDDDBMigrator;
import org.renbenex.mydiet.service.MDDInitIntentService;
import org.renbenex.mydiet.util.PreferenceUtil;

public class SplashActivity extends MTSplashActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initNewRelic();
		// Each listener forwards its own key, and MainActivity maps that key to the meal entry or
		// the calorie chart.
		MTAuthRouter.registerDeepLinkListener("meal_entry", new MTAuthRouter.HandleDeepLinkingActionListener() {
			
			@Override
			public void onDeepLinkingValueReceived() {
				MTAuthRouter.fireHomeIntentWithDeepLinking(SplashActivity.this, "meal_entry");
				
			}
		});
		
		MTAuthRouter.registerDeepLinkListener("calorie_chart", new MTAuthRouter.HandleDeepLinkingActionListener() {
			
			@Override
			public void onDeepLinkingValueReceived() {
				MTAuthRouter.fireHomeIntentWithDeepLinking(SplashActivity.this, "calorie_chart");
				
			}
		});
	}
	
	private void initNewRelic() {
		// New Relic starts only when crash reporting is enabled and the token differs from the
		// invalid-token resource string; otherwise it only logs or does nothing.
		if(MTDebug.isCrashReportingEnabled()) {
			String newRelicAuthToken = MTValues.getNewRelicAuthToken();
			if(newRelicAuthToken.equals(MTValues.getString(R.string.newrelic_auth_token_invalid))) {
				MTDebug.log("SERVICE: Error! New Relic with auth token is not set!");
			} else {
				MTDebug.log("SERVICE: Initializing New Relic...");
				NewRelic.enableFeature(FeatureFlag.DefaultInteractions);
				NewRelic.enableFeature(FeatureFlag.NetworkRequests);
				NewRelic.enableFeature(FeatureFlag.NetworkErrorRequests);
				// New Relic's own crash reporting stays off while interaction and network request
				// tracking are switched on.
				NewRelic.disableFeature(FeatureFlag.CrashReporting);
        Boolean enableLogging = false;
				int logLevel = 6;
				NewRelic.withApplicationToken(newRelicAuthToken)
						.withLoggingEnabled(enableLogging)
						.withLogLevel(logLevel)
						.start(getApplication());
			}
		}

	}
	private void init(){
		MTDebug.log("initAndStart");
		// The init service starts on every launch. The notification setup below runs only while
		// the usage count is at most 1.
		Intent dataInitializationService = new Intent(getApplicationContext(), MDDInitIntentService.class);
		startService(dataInitializationService);
		
		// Daily meal notifications are switched on for first-time use
		if(MTPreferenceUtil.getUsageCount() <= 1) {
			NotificationUtil.setNotifyDailyMeals(true);
			NotificationUtil.setDailyMealsNotification();
			NotificationUtil.setWeeklyExerciseNotification();
		}
		
	}

	private void migrateData(){
		
		// The flag is set once migrateOldData reports success. Because migrateOldData returns true
		// in every case, the old-database step is attempted only until the first run completes.
		if(!PreferenceUtil.getMigrationDone()){
			boolean migrationStatus = migrateOldData();
			if(migrationStatus){
				PreferenceUtil.setMigrationDone();
			}
		}
		
		// These migrations run on every launch regardless of the migration flag.
		MDDDBMigrator.migrateCalves();
		MDDDBMigrator.migrateUserPrefs();
		MDDDBMigrator.migrateUnits();
		MTHealthDataValidationMigrationHelper.healthDataValidationMigration();
	}

	private boolean migrateOldData() {
		MDDDBMigrator dbm = new MDDDBMigrator();
		boolean isOldDBPresent = dbm.isOldDatabasePresent();
		// With no old database nothing is copied, but the result is still true.
		if(isOldDBPresent){
			dbm.migrateData();
		}
		
		return true;
	}

	@Override
	public MTSplashActivityBackgroundTask getBackgroundTask() {
		return new MTSplashActivityBackgroundTask( ) {

			@Override
			public void runOnBackground() {
				// Migration runs before init, so the init service is started only after
				// migrateData returns.
				SplashActivity.this.migrateData();
				SplashActivity.this.init();
			}
		};
	}

	@Override
	public void migratePreferenceUtils() {
		// Copies the first-run and usage-count values into the shared preferences once; the flag
		// stops later launches from overwriting them.
		if(!PreferenceUtil.preferencesMigration()){
			MTPreferenceUtil.markFirstRunTracked(PreferenceUtil.isFirstRunTracked());
			MTPreferenceUtil.setUsageCount(PreferenceUtil.getUsageCount());
			PreferenceUtil.setPreferencesMigration(true);
		}
		
	}

	@Override
	public void readMetaData(MetaDataReadCompletionListener listener) {
	}
	
	@Override
	public void customInit() {
		super.customInit();
		NotificationManager nm = (NotificationManager) getSystemService(Service.NOTIFICATION_SERVICE);
		Bundle extras = getIntent().getExtras();
		if(extras != null)
		{
			// getInt returns 0 for a missing key, which the > 0 checks treat as no notification to
			// cancel.
			int notificationId = extras.getInt("EXTRA_NOTIFICATION_ID");
			// Opening from the daily meals notification resets the no-activity count.
			if(notificationId == C.notif.ID_DAILY_MEALS_NOTIFICATION)
				PreferenceUtil.resetNoActCount();
			if (notificationId > 0)
				nm.cancel(notificationId);
			
			// A second key is checked as well, so an id under either name is cancelled.
			notificationId = extras.getInt("notification_id");
			if (notificationId > 0)
				nm.cancel(notificationId);
		}
	}
}
