/*
 * Stand-in for the maker's sign-in service (auth): routes the app after the splash. With nobody
 * signed in it sends a new user to the app's setup list and everyone else to the app's container
 * (both found among the manifest's activities), passing on a registered deep link. It also
 * launches or offers other apps by package name.
 */
package org.renbenex.auth.route;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import java.util.LinkedHashMap;
import java.util.Map;

import org.renbenex.medtracker.MTApp;
import org.renbenex.medtracker.activity.MTSetupListActivity;
import org.renbenex.medtracker.activity.container.MTBaseContainerActivity;
import org.renbenex.medtracker.debug.MTDebug;
import org.renbenex.medtracker.util.MTPreferenceUtil;

public class MTAuthRouter {

	public static final String EXTRA_DEEP_LINK = "deep_linking";

	private static final Map<String, HandleDeepLinkingActionListener> sDeepLinkListeners = new LinkedHashMap<String, HandleDeepLinkingActionListener>();

	public static void registerDeepLinkListener(String key, HandleDeepLinkingActionListener listener) {
		sDeepLinkListeners.put(key, listener);
	}

	/**
	 * Called by the splash once its work is done. A deep link (the launch intent's data host or
	 * its "deep_linking" extra) that names a registered key goes to that key's listener.
	 */
	public static void route(Activity activity) {
		Intent launch = activity.getIntent();
		String key = launch.getStringExtra(EXTRA_DEEP_LINK);
		Uri data = launch.getData();
		if (key == null && data != null) {
			key = data.getHost();
		}
		if (!MTPreferenceUtil.isSetupDone()) {
			activity.startActivity(new Intent(activity, findActivity(MTSetupListActivity.class)));
		} else if (key != null && sDeepLinkListeners.containsKey(key)) {
			MTDebug.log("Deep link: " + key);
			sDeepLinkListeners.get(key).onDeepLinkingValueReceived();
		} else {
			activity.startActivity(new Intent(activity, findActivity(MTBaseContainerActivity.class)));
		}
		activity.finish();
	}

	public static void fireHomeIntentWithDeepLinking(Activity activity, String key) {
		Intent intent = new Intent(activity, findActivity(MTBaseContainerActivity.class));
		intent.putExtra(EXTRA_DEEP_LINK, key);
		activity.startActivity(intent);
	}

	public static Class<?> findActivity(Class<?> base) {
		Context context = MTApp.getContext();
		try {
			ActivityInfo[] activities = context.getPackageManager()
					.getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES).activities;
			for (ActivityInfo info : activities) {
				Class<?> cls = Class.forName(info.name);
				if (base.isAssignableFrom(cls)) {
					return cls;
				}
			}
		} catch (Exception e) {
			MTDebug.log("No activity for " + base.getSimpleName() + ": " + e);
		}
		throw new IllegalStateException("The manifest declares no " + base.getSimpleName());
	}

	public static void fireLauncherActivity(Activity activity, String packageName) {
		Intent intent = activity.getPackageManager().getLaunchIntentForPackage(packageName);
		if (intent != null) {
			activity.startActivity(intent);
		} else {
			displayApplicationDownloadPage(activity, packageName);
		}
	}

	public static void displayApplicationDownloadPage(Activity activity, String packageName) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
		if (intent.resolveActivity(activity.getPackageManager()) == null) {
			intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + packageName));
		}
		activity.startActivity(intent);
	}

	public static boolean isPackageExisted(String packageName) {
		try {
			MTApp.getContext().getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public interface HandleDeepLinkingActionListener {
		void onDeepLinkingValueReceived();
	}
}
