/*
 * Stores on/off switches for each reminder in the "mh_preferences" shared preferences and
 * schedules repeating daily or weekly reminder alarms through AlarmManager. Each public
 * set...Notification method passes a fixed hour, preference key, id, localized texts and icons to
 * setDailyNotification or setWeeklyNotification. Those compute the first fire time and hand off to
 * the two setNotification overloads. The overloads pack the texts into a service Intent, cancel
 * any earlier alarm and shown notification under the same id, and re-arm the alarm only if the
 * preference under that key is on. showNotification builds and posts the notification itself from
 * a caller-supplied context and intent.
 */
package org.renbenex.mydiet.activity.notification;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import java.util.Calendar;
import java.util.Date;

import org.renbenex.hapi.util.MHDateUtil;
import org.renbenex.medtracker.MTApp;
import org.renbenex.medtracker.debug.MTDebug;
import org.renbenex.medtracker.notification.MTNotification;
import org.renbenex.medtracker.util.MTUtil;
import org.renbenex.medtracker.util.MTValues;
import org.renbenex.mydiet.C;
import org.renbenex.mydiet.R;
import org.renbenex.mydiet.util.DateUtil;

public class NotificationUtil {

    /**
     * Hours are in 24-hour local time and are added as whole hours to local midnight, so 20 means
     * 8 PM.
     */
    public final static long DAILY_MEALS_NOTIFICATION_HOUR = 20;
    public final static long BREAKFAST_NOTIFICATION_HOUR = 11;
    public final static long LUNCH_NOTIFICATION_HOUR = 13;
    public final static long DINNER_NOTIFICATION_HOUR = 20;
    public final static long SNACK_NOTIFICATION_HOUR = 16;
    public final static long EXERCISE_NOTIFICATION_HOUR = 18;
    public final static long WATER_NOTIFICATION_HOUR = 12;
    public final static long WEIGHT_NOTIFICATION_HOUR = 10;

    public final static long WEEKLY_EXERCISE_NOTIFICATION_HOUR = 10;

    /**
     * This is a Calendar constant used with Calendar.set(DAY_OF_WEEK), which moves the date within
     * the calendar's current week and not always forward.
     */
    public final static int WEEKLY_EXERCISE_NOTIFICATION_DAY_OF_WEEK = Calendar.SATURDAY;

    /**
     * Defaults to true when the key was never written, unlike the breakfast, lunch, dinner, snack,
     * exercise, water and weight switches, which default to false.
     */
    public static boolean isNotifyDailyMeals() {
        return isNotify("daily_meals_notification", true);
    }

    public static void setNotifyDailyMeals(boolean notifyDailyMeals) {
        setNotify("daily_meals_notification", notifyDailyMeals);
    }

    public static boolean isNotifyWeeklyExercise() {
        return isNotify("weekly_exercise_notification", true);
    }

    public static void setNotifyWeeklyExercise(boolean notifyWeeklyExercise) {
        setNotify("weekly_exercise_notification", notifyWeeklyExercise);
    }

    public static boolean isNotifyBreakfast() {
        return isNotify("breakfast_notification");
    }

    public static void setNotifyBreakfast(boolean notifyBreakfast) {
        setNotify("breakfast_notification", notifyBreakfast);
    }

    public static boolean isNotifyLunch() {
        return isNotify("lunch_notification");
    }

    public static void setNotifyLunch(boolean notifyLunch) {
        setNotify("lunch_notification", notifyLunch);
    }

    public static boolean isNotifyDinner() {
        return isNotify("dinner_notification");
    }

    public static void setNotifyDinner(boolean notifyDinner) {
        setNotify("dinner_notification", notifyDinner);
    }

    public static boolean isNotifySnack() {
        return isNotify("snack_notification");
    }

    public static void setNotifySnack(boolean notifySnack) {
        setNotify("snack_notification", notifySnack);
    }

    public static boolean isNotifyExercise() {
        return isNotify("exercise_notification");
    }

    public static void setNotifyExercise(boolean notifyExercise) {
        setNotify("exercise_notification", notifyExercise);
    }

    public static boolean isNotifyWater() {
        return isNotify("water_notification");
    }

    public static void setNotifyWater(boolean notifyWater) {
        setNotify("water_notification", notifyWater);
    }

    public static boolean isNotifyWeight() {
        return isNotify("weight_notification");
    }

    public static void setNotifyWeight(boolean notifyWeight) {
        setNotify("weight_notification", notifyWeight);
    }

    /**
     * With a false default, these reminders stay off until something stores true under their key.
     */
    private static boolean isNotify(String notificationId) {
        return isNotify(notificationId, false);
    }

    private static boolean isNotify(String notificationId, boolean default_value) {
        // Mode 0 is Context.MODE_PRIVATE. setNotification reads this same file again when deciding
        // whether to arm an alarm.
        SharedPreferences preferences = MTApp.getContext().getSharedPreferences("mh_preferences", 0);
        return preferences.getBoolean(notificationId, default_value);
    }

    private static void setNotify(String notificationId, boolean notify) {
        SharedPreferences preferences = MTApp.getContext().getSharedPreferences("mh_preferences", 0);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(notificationId, notify);
        // commit() writes synchronously, so a reschedule made right after this call sees the new
        // value.
        editor.commit();
    }

    /**
     * This overload targets the shared MTNotification class. Only the daily meals reminder passes
     * its own class.
     */
    private static void setDailyNotification(long hourOfDay, String notificationName, int notificationId, String title, String message,
                                             int large_icon, int small_icon) {
        setDailyNotification(hourOfDay, notificationName, notificationId, title, message, large_icon, small_icon, MTNotification.class);
    }

    private static void setDailyNotification(long hourOfDay, String notificationName, int notificationId, String title, String message,
                                             int large_icon, int small_icon, Class<?> notificationClass) {

        long display_notification_at = new Date().getTime();
        // The fire time is today's local midnight plus the hour in milliseconds. For hour 11 that
        // is midnight + 11 * 3,600,000 = 39,600,000 ms, which is 11:00 today even if that moment
        // has passed; setNotification handles the roll-over.
        display_notification_at = DateUtil.getLocalMidnight(Calendar.getInstance()).getTimeInMillis() + hourOfDay * 3600 * 1000;

        // The product is 86,400,000 ms. It is computed in int arithmetic before widening, which
        // stays well within int range.
        long repeat_interval = 1000 * 60 * 60 * 24; // 1 day

        setNotification(display_notification_at, repeat_interval, notificationName, notificationId, title, message, large_icon, small_icon, notificationClass);
    }

    private static void setWeeklyNotification(long hourOfDay, int day_of_week, String notificationName, int notificationId, String title, String message,
                                              int large_icon, int small_icon, Class<?> notificationClass) {

        Calendar cal = DateUtil.getLocalMidnight(Calendar.getInstance());
        // Setting DAY_OF_WEEK keeps the current week, so depending on the locale's first day of
        // week the result can fall before today. setNotification then adds one week.
        cal.set(Calendar.DAY_OF_WEEK, day_of_week);

        long display_notification_at = cal.getTimeInMillis() + hourOfDay * 3600 * 1000;

        // The product is 604,800,000 ms, still inside int range, so the int product does not
        // overflow.
        long repeat_interval = 1000 * 60 * 60 * 24 * 7; // 1 week

        setNotification(display_notification_at, repeat_interval, notificationName, notificationId, title, message, large_icon, small_icon, notificationClass);
    }

    private static void setNotification(long display_notification_at, long repeat_interval, String notificationName, int notificationId, String title,
                                        String message, int large_icon, int small_icon, Class<?> notificationClass) {


        long now = new Date().getTime();

        // The computed start is always less than one interval behind now: within today for daily
        // reminders, within this week for weekly ones. A single addition therefore moves it into
        // the future. For example, at 14:00 the 13:00 lunch start becomes 13:00 tomorrow.
        if (now > display_notification_at) {
            display_notification_at += repeat_interval;
        }

        Intent intent = new Intent(MTApp.getContext(), notificationClass);
        intent.putExtra("EXTRA_NOTIFICATION_ID", notificationId);
        // This records the fire time after any roll-over, not the raw computed start.
        intent.putExtra("notification_time", display_notification_at);
        intent.putExtra("EXTRA_NOTIFICATION_TITLE", title);
        intent.putExtra("EXTRA_NOTIFICATION_MESSAGE", message);
        intent.putExtra("notification_large_icon", large_icon);
        intent.putExtra("notification_small_icon", small_icon);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        setNotification(display_notification_at, repeat_interval, notificationId, notificationName, intent);
    }

    private static void setNotification(long display_notification_at, long repeat_interval, int notificationId, String notificationName, Intent intent) {

        AlarmManager alarmManager = (AlarmManager) MTApp.getContext().getSystemService(Context.ALARM_SERVICE);

        // The request code is the notification id, so each reminder gets its own PendingIntent
        // slot. FLAG_CANCEL_CURRENT discards an existing PendingIntent for the same intent and
        // code, so the new extras take effect.
        PendingIntent pendingIntent = PendingIntent.getService(MTApp.getContext(), notificationId, intent, PendingIntent.FLAG_CANCEL_CURRENT);

        // Clearing the earlier alarm first means repeated calls never stack alarms, and a switch
        // turned off ends the schedule. AlarmManager matches alarms by intent equality, which
        // ignores extras.
        alarmManager.cancel(pendingIntent);

        NotificationManager nm = (NotificationManager) MTApp.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
        // Also dismisses a notification already on screen under the same id.
        nm.cancel(notificationId);

        // The preference is read under notificationName, so every caller must pass the same key
        // that its isNotify/setNotify pair uses; daily meals and weekly exercise are on by default.
        if (!isNotify(notificationName, notificationName.equals("daily_meals_notification")
                || notificationName.equals("weekly_exercise_notification"))) {
            // With the switch off, the method stops here with no alarm armed. Calling a
            // set...Notification method after storing false therefore removes that reminder.
            MTDebug.log("CANCELED: " + notificationId + " : " + notificationName);
        } else {
            // RTC_WAKEUP uses wall-clock time and wakes the device. The repeat is the 1-day or
            // 1-week interval passed down from the caller.
            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, display_notification_at, repeat_interval, pendingIntent);
            // The formatted date is used only for the debug log line below.
            String date_time = MHDateUtil.formatDate(new Date(display_notification_at), "yyyy/MM/dd h:mm:ss", MHDateUtil.getLocalTimeZoneAbbr());
            MTDebug.log("Setting Notification: " + notificationId + " : " + notificationName + " : " + date_time);
        }
    }

    /**
     * The suppression covers the deprecated Resources.getDrawable(int) calls used to probe and
     * load icons.
     */
    @SuppressWarnings("deprecation")
    public static void showNotification(Context context, Intent intent, int notificationId, String title, String message, int largeIcon, int smallIcon) {

        // FLAG_UPDATE_CURRENT keeps an existing PendingIntent for the same id but replaces its
        // extras with those of intent, so a tap opens the activity with the latest data.
        PendingIntent detailsIntent = PendingIntent.getActivity(context, notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder mNotifyBuilder = new NotificationCompat.Builder(context);
        mNotifyBuilder.setContentTitle(title).setContentText(message);

        try {
            // This call only probes the resource. getDrawable throws for an unknown id, and the
            // catch then falls back to ic_header, so a bad id never reaches the builder.
            context.getResources().getDrawable(smallIcon);
            mNotifyBuilder.setSmallIcon(smallIcon);
        } catch (Exception e) {
            mNotifyBuilder.setSmallIcon(R.drawable.ic_header);
        }

        // The large icon is only set on Honeycomb and later. Earlier systems show just the small
        // icon.
        if (MTUtil.isAndroidOSAtLeast(Build.VERSION_CODES.HONEYCOMB)) {
            Drawable large_drawable = null;
            try {
                large_drawable = context.getResources().getDrawable(largeIcon);
            } catch (Exception e) {
                // ic_launcher replaces a largeIcon id that cannot be loaded.
                large_drawable = context.getResources().getDrawable(R.drawable.ic_launcher);
            }

            if (large_drawable != null) {
                // The cast requires the loaded drawable to be a BitmapDrawable, as plain image
                // resources are.
                Bitmap large_icon_bmp = ((BitmapDrawable) large_drawable).getBitmap();
                mNotifyBuilder.setLargeIcon(large_icon_bmp);
            }
        }

        mNotifyBuilder.setContentIntent(detailsIntent);
        // The pattern waits 500 ms, then vibrates for 1500 ms.
        mNotifyBuilder.setVibrate(new long[]{500, 1500});
        mNotifyBuilder.setTicker(message);
        mNotifyBuilder.setContentText(message);

        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Posting under the same id replaces an earlier notification from this reminder.
        // setNotification cancels by this same id.
        nm.notify(notificationId, mNotifyBuilder.build());
    }

    /**
     * Reschedules the breakfast reminder for 11:00 every day, or only clears it when its switch is
     * off. The lunch, dinner, snack, exercise, water and weight methods below follow the same
     * pattern with their own hour, key, id, texts and icons.
     */
    public static void setBreakfastNotification() {
        setDailyNotification(BREAKFAST_NOTIFICATION_HOUR,
                C.notif.BREAKFAST_NOTIFICATION,
                C.notif.ID_BREAKFAST_NOTIFICATION,
                MTValues.getString(R.string.Calendar_Breakfast),
                MTValues.getString(R.string.Android_Category_Morning_sunshine_Remember_to_record_your_breakfast),
                R.drawable.ic_notif_large_breakfast, R.drawable.ic_notif_small_breakfast);
    }

    public static void setLunchNotification() {
        setDailyNotification(LUNCH_NOTIFICATION_HOUR,
                C.notif.LUNCH_NOTIFICATION,
                C.notif.ID_LUNCH_NOTIFICATION,
                MTValues.getString(R.string.Calendar_Lunch),
                MTValues.getString(R.string.Android_Category_Postlunch_lull_Log_your_lunch_and_stay_on_track),
                R.drawable.ic_notif_large_lunch, R.drawable.ic_notif_small_lunch);
    }

    public static void setDinnerNotification() {
        setDailyNotification(DINNER_NOTIFICATION_HOUR,
                C.notif.DINNER_NOTIFICATION,
                C.notif.ID_DINNER_NOTIFICATION,
                MTValues.getString(R.string.Calendar_Dinner),
                MTValues.getString(R.string.Android_Category_Cooking_up_something_good),
                R.drawable.ic_notif_large_dinner, R.drawable.ic_notif_small_dinner);
    }

    public static void setSnackNotification() {
        setDailyNotification(SNACK_NOTIFICATION_HOUR,
                C.notif.SNACK_NOTIFICATION,
                C.notif.ID_SNACK_NOTIFICATION,
                MTValues.getString(R.string.Calendar_Snack),
                MTValues.getString(R.string.Android_Category_Snack_attack_Dont_forget_to_log_your_snacks),
                R.drawable.ic_notif_large_snack, R.drawable.ic_notif_small_snack);
    }

    public static void setExerciseNotification() {
        setDailyNotification(EXERCISE_NOTIFICATION_HOUR,
                C.notif.EXERCISE_NOTIFICATION,
                C.notif.ID_EXERCISE_NOTIFICATION,
                MTValues.getString(R.string.Calendar_Exercise),
                MTValues.getString(R.string.Android_Category_On_your_way_to_buns_of_steel_Dont_forget_to_log_your_exercise),
                R.drawable.ic_notif_large_exercise, R.drawable.ic_notif_small_exercise);
    }

    public static void setWaterNotification() {
        setDailyNotification(WATER_NOTIFICATION_HOUR,
                C.notif.WATER_NOTIFICATION,
                C.notif.ID_WATER_NOTIFICATION,
                MTValues.getString(R.string.Android_Category_water),
                MTValues.getString(R.string.Android_Category_Guzzle_guzzle_Treat_your_body_to_some_H20),
                R.drawable.ic_notif_large_water, R.drawable.ic_notif_small_water);
    }

    public static void setWeightNotification() {
        setDailyNotification(WEIGHT_NOTIFICATION_HOUR,
                C.notif.WEIGHT_NOTIFICATION,
                C.notif.ID_WEIGHT_NOTIFICATION,
                MTValues.getString(R.string.Settings_Weight),
                MTValues.getString(R.string.Android_Category_Time_for_your_weigh_in),
                R.drawable.ic_notif_large_weight, R.drawable.ic_notif_small_weight);
    }

    /**
     * Works like the other daily reminders at 20:00, but the alarm targets
     * MDDDailyMealsNotification instead of MTNotification, and its switch defaults to on.
     */
    public static void setDailyMealsNotification() {
        setDailyNotification(DAILY_MEALS_NOTIFICATION_HOUR, C.notif.DAILY_MEALS_NOTIFICATION, C.notif.ID_DAILY_MEALS_NOTIFICATION,
                MTValues.getString(R.string.daily_meals_notif_title),
                MTValues.getString(R.string.Android_Category_Log_your_meals_for_today_Develop_a_regular_pattern_of_healthy_eating_and_eat_3_meals_daily),
                R.drawable.ic_notif_large_dinner, R.drawable.ic_notif_small_dinner, MDDDailyMealsNotification.class);
    }

    /**
     * This is the only weekly reminder. It first fires on Saturday at 10:00 local time, repeats
     * every 7 days, targets MDDWeeklyExerciseNotification, and its switch defaults to on.
     */
    public static void setWeeklyExerciseNotification() {
        setWeeklyNotification(WEEKLY_EXERCISE_NOTIFICATION_HOUR, WEEKLY_EXERCISE_NOTIFICATION_DAY_OF_WEEK, C.notif.WEEKLY_EXERCISE_NOTIFICATION, C.notif.ID_WEEKLY_EXERCISE_NOTIFICATION,
                MTValues.getString(R.string.weekly_exercise_notif_title),
                MTValues.getString(R.string.Android_Category_Log_your_exercise_Get_150_minutes_of_moderate_physical_activityweek),
                R.drawable.ic_notif_large_exercise, R.drawable.ic_notif_small_exercise, MDDWeeklyExerciseNotification.class);
    }

}
