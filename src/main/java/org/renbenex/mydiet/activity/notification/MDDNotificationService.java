/*
 * Reschedules every reminder as soon as it is created, then stops itself. It neither binds nor
 * expects to be restarted.
 */
package org.renbenex.mydiet.activity.notification;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class MDDNotificationService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {

		super.onCreate();

		setNotifications();
		// All the work happens in onCreate, so the service stops right after it.
		stopSelf();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// START_NOT_STICKY tells the system not to recreate the service after it is killed,
		// because it holds no pending work.
		return START_NOT_STICKY;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Every reminder is scheduled again; the ones that are off stay cancelled.
	 */
	public void setNotifications() {
		NotificationUtil.setDailyMealsNotification();
		NotificationUtil.setWeeklyExerciseNotification();
		NotificationUtil.setBreakfastNotification();
		NotificationUtil.setLunchNotification();
		NotificationUtil.setDinnerNotification();
		NotificationUtil.setSnackNotification();
		NotificationUtil.setExerciseNotification();
		NotificationUtil.setWaterNotification();
		NotificationUtil.setWeightNotification();
	}

}
