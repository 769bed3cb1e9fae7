/* Stand-in for the maker's framework: receives the day's device totals on the UI thread. */
package org.renbenex.medtracker.devicemanager;

import java.util.List;

public interface MTDeviceDataCallbackListener {
	void onDeviceDataReady(List<MTDeviceData> data);

	void onDeviceDataFail();
}
