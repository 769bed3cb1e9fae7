/* Stand-in for the maker's analytics: internal events are only logged. */
package org.renbenex.medtracker.analytics;

import java.util.List;

import org.renbenex.medtracker.debug.MTDebug;

public class MTInternalEventManager {

	private static MTInternalEventManager sInstance;

	public static synchronized MTInternalEventManager getInstance() {
		if (sInstance == null) {
			sInstance = new MTInternalEventManager();
		}
		return sInstance;
	}

	public void sendInternalEvent(EVENT_NAME name, List<Object> payload) {
		MTDebug.log("Event " + name + " " + payload);
	}

	public enum EVENT_NAME {
		GA_MDD_STEPS_SENSOR_EVENT, GA_MDD_OTHER_APP_PROMOTE, GA_MDD_SET_UP_DIABETES_QUESTION
	}
}
