/*
 * Stand-in for the maker's framework: the reminder alarm's target. It reads the reminder's extras
 * and posts it through the overridable showNotification; a tap opens the app's launcher with the
 * notification id.
 */
package org.renbenex.medtracker.notification;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;

import org.renbenex.medtracker.MTApp;

public class MTNotification extends IntentService {

	public static final String CHANNEL_ID = "mt_reminders";

	public MTNotification() {
		super("MTNotification");
	}

	public MTNotification(String name) {
		super(name);
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		if (intent == null) {
			return;
		}
		showNotification(intent.getIntExtra("EXTRA_NOTIFICATION_ID", 0), intent.getStringExtra("EXTRA_NOTIFICATION_TITLE"),
				intent.getStringExtra("EXTRA_NOTIFICATION_MESSAGE"), intent.getIntExtra("notification_large_icon", 0),
				intent.getIntExtra("notification_small_icon", 0));
	}

	public void showNotification(int notificationId, String title, String message, int largeIconRes, int smallIconRes) {
		Context context = MTApp.getContext();
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Reminders", NotificationManager.IMPORTANCE_DEFAULT));

		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		launch.putExtra("EXTRA_NOTIFICATION_ID", notificationId);
		launch.putExtra("notification_id", notificationId);
		PendingIntent content = PendingIntent.getActivity(context, notificationId, launch,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

		Notification.Builder builder = new Notification.Builder(context, CHANNEL_ID).setContentTitle(title)
				.setContentText(message).setStyle(new Notification.BigTextStyle().bigText(message))
				.setSmallIcon(smallIconRes != 0 ? smallIconRes : context.getApplicationInfo().icon)
				.setContentIntent(content).setAutoCancel(true);
		if (largeIconRes != 0) {
			builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), largeIconRes));
		}
		nm.notify(notificationId, builder.build());
	}
}
