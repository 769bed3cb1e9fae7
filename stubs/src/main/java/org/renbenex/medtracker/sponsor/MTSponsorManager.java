/* Stand-in for the maker's sponsor (ad) service: there are no sponsors, so the list is empty. */
package org.renbenex.medtracker.sponsor;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class MTSponsorManager {

	private static MTSponsorManager sInstance;

	public static synchronized MTSponsorManager getInstance() {
		if (sInstance == null) {
			sInstance = new MTSponsorManager();
		}
		return sInstance;
	}

	public void getSponsors(final MTSponsorsListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onRecievedSponsors(new ArrayList<MTSponsor>());
			}
		});
	}

	public interface MTSponsorsListener {
		void onRecievedSponsors(List<MTSponsor> sponsors);
	}
}
