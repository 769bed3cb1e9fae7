package org.renbenex.mydiet.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.renbenex.medtracker.util.MTPreferenceUtil;
import org.renbenex.mydiet.AppDriver;
import org.renbenex.mydiet.activity.MainActivity;
import org.renbenex.mydiet.activity.foods.MealsActivity;
import org.renbenex.mydiet.activity.fragment.HomeFragment;
import org.renbenex.mydiet.activity.fragment.MDDChartFragment;
import org.renbenex.medtracker.model.MTChart;
import org.renbenex.mydiet.util.PreferenceUtil;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest extends Profile {

	@Test
	public void launchAgainGoesStraightHome() {
		MainActivity main = (MainActivity) mDriver.launch();
		assertTrue(main.getCurrentFragment() instanceof HomeFragment);
		assertEquals("Home", main.getTitle().toString());
		// The splash started the container only, no setup.
		assertEquals(MainActivity.class.getName(), shadowOf(AppDriver.app()).getNextStartedActivity().getComponent().getClassName());
		assertNull(shadowOf(AppDriver.app()).getNextStartedActivity());
		assertEquals(1, MTPreferenceUtil.getUsageCount());
	}

	@Test
	public void launchFromReminderCancelsItAndResetsTheNoActivityCount() {
		NotificationManager nm = (NotificationManager) AppDriver.app().getSystemService(Context.NOTIFICATION_SERVICE);
		// Two notifications are posted to show that only the one named in the intent is removed.
		nm.notify(2008, new Notification());
		nm.notify(2001, new Notification());
		// Three counts are added so that a reset to 0 is visible.
		for (int i = 0; i < 3; i++) {
			PreferenceUtil.addNoActCount();
		}
		// This is the package's launch intent, with the notification id added as an extra.
		Intent intent = AppDriver.app().getPackageManager().getLaunchIntentForPackage(AppDriver.app().getPackageName());
		intent.putExtra("EXTRA_NOTIFICATION_ID", 2008);
		mDriver.launch(intent);
		mDriver.top(MainActivity.class);
		assertNull(shadowOf(nm).getNotification(2008));
		assertTrue(shadowOf(nm).getNotification(2001) != null);
		assertEquals(0, PreferenceUtil.getNoActCount());
	}

	@Test
	public void deepLinksOpenTheirScreensAndBackClosesTheApp() {
		mDriver.launch(new Intent(Intent.ACTION_VIEW, Uri.parse("mydiet://meal_entry")));
		mDriver.top(MealsActivity.class);
		mDriver.back();
		// No activity is left after back, so the deep link opened MealsActivity with no Home
		// screen beneath it.
		assertNull(mDriver.top());

		MainActivity main = (MainActivity) mDriver.launch(new Intent(Intent.ACTION_VIEW, Uri.parse("mydiet://calorie_chart")));
		assertTrue(main.getCurrentFragment() instanceof MDDChartFragment);
		// The chart tab reaches the fragment as the enum's ordinal in its arguments.
		assertEquals(MTChart.ChartTabType.CALORIES.ordinal(), main.getCurrentFragment().getArguments().getInt(MDDChartFragment.TYPE_KEY));
		mDriver.back();
		assertNull(mDriver.top());
	}
}
