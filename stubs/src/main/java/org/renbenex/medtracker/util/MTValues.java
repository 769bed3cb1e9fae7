/* Stand-in for the maker's framework: resources and app metadata read through the application context. */
package org.renbenex.medtracker.util;

import android.content.pm.PackageManager;

import java.util.Locale;

import org.renbenex.medtracker.MTApp;
import org.renbenex.mydiet.R;

public class MTValues {

	public static String getString(int resId) {
		return MTApp.getContext().getString(resId);
	}

	public static String getString(int resId, Object... formatArgs) {
		return MTApp.getContext().getString(resId, formatArgs);
	}

	public static String[] getStringArray(int resId) {
		return MTApp.getContext().getResources().getStringArray(resId);
	}

	public static int getColor(int resId) {
		return MTApp.getContext().getResources().getColor(resId, null);
	}

	public static String getAppName() {
		return MTApp.getContext().getApplicationInfo().loadLabel(MTApp.getContext().getPackageManager()).toString();
	}

	public static String getPackageName() {
		return MTApp.getContext().getPackageName();
	}

	public static String getVersionName() {
		try {
			return MTApp.getContext().getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	public static String getAppID() {
		return getString(R.string.mt_app_id);
	}

	public static String getNewRelicAuthToken() {
		return getString(R.string.mt_newrelic_auth_token);
	}

	public static Locale getLocale() {
		return MTApp.getContext().getResources().getConfiguration().getLocales().get(0);
	}
}
