/* Stand-in for the maker's framework: network availability through the connectivity service. */
package org.renbenex.medtracker.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.renbenex.medtracker.MTApp;

public class MTConnectionUtil {

	public static boolean isConnected() {
		ConnectivityManager cm = (ConnectivityManager) MTApp.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm != null ? cm.getActiveNetworkInfo() : null;
		return info != null && info.isConnected();
	}
}
