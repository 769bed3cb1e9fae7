/* Stand-in for the maker's framework: the sync watermark. Nothing syncs while signed out; the mark is kept. */
package org.renbenex.medtracker.util;

import org.renbenex.medtracker.MTApp;

import android.content.Context;

public class MTSyncUtil {

	public static void setMinLastUpdatedAtForQuery(long millis) {
		MTApp.getContext().getSharedPreferences("mt_preferences", Context.MODE_PRIVATE).edit()
				.putLong("min_last_updated_at", millis).apply();
	}
}
