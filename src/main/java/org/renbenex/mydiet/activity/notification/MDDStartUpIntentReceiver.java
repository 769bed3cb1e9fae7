/*
 * Starts MDDNotificationService for each broadcast it receives, and that service reschedules every
 * reminder when it is created.
 */
package org.renbenex.mydiet.activity.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class MDDStartUpIntentReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Intent serviceIntent = new Intent(context, MDDNotificationService.class);
		context.startService(serviceIntent);
	}
}
