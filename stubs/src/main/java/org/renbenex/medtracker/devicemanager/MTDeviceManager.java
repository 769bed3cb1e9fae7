/* Stand-in for the maker's fitness-device service: no device is connected, so the day's list is empty. */
package org.renbenex.medtracker.devicemanager;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Date;

public class MTDeviceManager {

	private static MTDeviceManager sInstance;

	public static synchronized MTDeviceManager getInstance() {
		if (sInstance == null) {
			sInstance = new MTDeviceManager();
		}
		return sInstance;
	}

	public void requestAllDeviceData(Date day, final MTDeviceDataCallbackListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onDeviceDataReady(new ArrayList<MTDeviceData>());
			}
		});
	}
}
