/*
 * Callback that receives a list of device data once it is ready.
 */
package org.renbenex.mydiet.activity.fragment;

import java.util.List;

import org.renbenex.medtracker.devicemanager.MTDeviceData;

public interface MTDeviceDataCallbackListener {
	
	public void onDeviceDataReady(List<MTDeviceData> deviceDataList);

}
