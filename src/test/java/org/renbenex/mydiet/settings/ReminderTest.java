package org.renbenex.mydiet.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.renbenex.medtracker.hd.MTExerciseData;
import org.renbenex.medtracker.hd.MTExerciseDataController;
import org.renbenex.medtracker.util.MTDateUtil;
import org.renbenex.mydiet.AppDriver;
import org.renbenex.mydiet.R;
import org.renbenex.mydiet.activity.SplashActivity;
import org.renbenex.mydiet.activity.foods.model.MealData;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class ReminderTest extends SettingsTestBase {

	private final AlarmManager mAlarmManager = (AlarmManager) AppDriver.app().getSystemService(Context.ALARM_SERVICE);
	private final ShadowAlarmManager mAlarms = shadowOf(mAlarmManager);
	private final NotificationManager mNotificationManager = (NotificationManager) AppDriver.app().getSystemService(Context.NOTIFICATION_SERVICE);
	private final ShadowNotificationManager mNotifications = shadowOf(mNotificationManager);

	@Test
	public void remindersAreArmedPostedAndRearmedAfterReboot() throws Exception {
		// From the first start the two reminders that are on by default are armed, and a reboot
		// arms them again.
		assertNotNull(alarmOrNull(2008));
		assertNotNull(alarmOrNull(2009));
		reboot();
		assertNotNull(alarmOrNull(2008));
		assertNotNull(alarmOrNull(2009));
		assertNull(alarmOrNull(2001));

		openSettings();
		clickRow("Reminders");
		toggle(R.id.switch_breakfast);
		mDriver.back();

		ShadowAlarmManager.ScheduledAlarm breakfast = alarm(2001);
		// 11 hours after today's local midnight, or a day later: 11:00 but on a clock-change day.
		long midnight = MTDateUtil.getTodayMidnightInLocal().getTimeInMillis();
		assertEquals(11 * 3600000L, (breakfast.getTriggerAtMs() - midnight) % AlarmManager.INTERVAL_DAY);
		assertTrue(breakfast.getTriggerAtMs() > System.currentTimeMillis());
		assertTrue(breakfast.getTriggerAtMs() <= System.currentTimeMillis() + AlarmManager.INTERVAL_DAY);
		assertEquals(AlarmManager.INTERVAL_DAY, breakfast.getIntervalMs());

		// Delivered, it posts the breakfast reminder; a tap opens the launcher, which clears it.
		Notification posted = fire(2001);
		assertEquals("Breakfast", shadowOf(posted).getContentTitle());
		assertEquals(AppDriver.app().getString(R.string.Android_Category_Morning_sunshine_Remember_to_record_your_breakfast), shadowOf(posted).getContentText());
		Intent tap = shadowOf(posted.contentIntent).getSavedIntent();
		assertEquals(SplashActivity.class.getName(), tap.getComponent().getClassName());
		mDriver.launch(tap);
		assertNull(mNotifications.getNotification(2001));

		// Under three meals today the daily-meals check posts; a third meal keeps it silent. Posted
		// five times, the next time it gives up: a notice instead, and the reminder is off.
		saveMeal(MealData.MealType.BREAKFAST);
		saveMeal(MealData.MealType.LUNCH);
		for (int i = 0; i < 4; i++) {
			assertNotNull(fire(2008));
			mNotificationManager.cancelAll();
		}
		MealData dinner = saveMeal(MealData.MealType.DINNER);
		assertNull(fire(2008));
		dinner.delete();
		assertNotNull(fire(2008));
		mNotificationManager.cancelAll();
		assertNull(fire(2008));
		assertEquals(AppDriver.app().getString(R.string.Android_Category_These_reminders_dont_seem_helpful_Well_stop_them_so_they_dont_bother_you),
				shadowOf(mNotifications.getNotification(2010)).getContentText());
		assertNull(alarmOrNull(2008));

		// Weekly exercise: an empty week posts; 5 x 30 minutes over the past days keep it silent.
		assertNotNull(fire(2009));
		for (int day = 1; day <= 5; day++) {
			MTExerciseData run = new MTExerciseData(new Date(System.currentTimeMillis() - day * AlarmManager.INTERVAL_DAY), "Running", null);
			MTExerciseDataController.setDurationInSeconds(run, 30 * 60);
			run.save();
		}
		mNotificationManager.cancelAll();
		assertNull(fire(2009));

		// After a reboot the reminders that are on are armed again.
		reboot();
		assertNotNull(alarmOrNull(2001));
		assertNotNull(alarmOrNull(2009));
		assertNull(alarmOrNull(2008));

		// Switched off, the breakfast alarm is cancelled.
		openSettings();
		clickRow("Reminders");
		toggle(R.id.switch_breakfast);
		mDriver.back();
		assertNull(alarmOrNull(2001));
	}

	/** A reboot drops every alarm, then the system announces the boot. */
	private void reboot() {
		for (ShadowAlarmManager.ScheduledAlarm alarm : mAlarms.getScheduledAlarms()) {
			mAlarmManager.cancel(alarm.operation);
		}
		AppDriver.app().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		mDriver.settle();
	}

	private void toggle(int switchId) {
		mDriver.top().findViewById(switchId).performClick();
		mDriver.settle();
	}

	private MealData saveMeal(MealData.MealType type) throws Exception {
		MealData meal = new MealData(new Date(), "Meal");
		meal.setMealType(type);
		meal.setUserInputCalories(400);
		meal.save();
		return meal;
	}

	/** Runs the reminder's alarm and returns the notification it posted under its id, or null. */
	private Notification fire(int id) {
		mAlarms.fireAlarm(alarm(id));
		mDriver.settle();
		return mNotifications.getNotification(id);
	}

	private ShadowAlarmManager.ScheduledAlarm alarm(int id) {
		ShadowAlarmManager.ScheduledAlarm alarm = alarmOrNull(id);
		assertNotNull("no alarm " + id, alarm);
		return alarm;
	}

	private ShadowAlarmManager.ScheduledAlarm alarmOrNull(int id) {
		for (ShadowAlarmManager.ScheduledAlarm alarm : mAlarms.getScheduledAlarms()) {
			if (shadowOf(alarm.operation).getRequestCode() == id) {
				return alarm;
			}
		}
		return null;
	}
}
