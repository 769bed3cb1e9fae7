/* Stand-in for the maker's framework: one device's totals for one day, summed from its health records. */
package org.renbenex.medtracker.devicemanager;

import java.util.Date;
import java.util.List;

import org.renbenex.medtracker.hd.MTHealthData;

public class MTDeviceData {

	public String deviceName;
	public Date date;
	public float steps;
	public float activitySeconds;
	public float floorClimbed;
	public float miles;
	public float calories;

	public MTDeviceData(String deviceName, Date date, List<MTHealthData> data) {
		this.deviceName = deviceName;
		this.date = date;
		if (data != null) {
			for (MTHealthData hd : data) {
				String field = hd.getFieldId();
				if ("Total Steps".equals(field)) {
					steps += hd.getValueAsFloat();
				} else if ("Active Seconds".equals(field)) {
					activitySeconds += hd.getValueAsFloat();
				} else if ("Floors".equals(field)) {
					floorClimbed += hd.getValueAsFloat();
				} else if ("Total Distance".equals(field)) {
					miles += hd.getValueAsFloat();
				}
			}
		}
	}

	public String getDeviceName() {
		return deviceName;
	}

	public float getSteps() {
		return steps;
	}

	public int getActivityMin() {
		return (int) (activitySeconds / 60);
	}

	public float getMiles() {
		return Math.round(miles * 100) / 100f;
	}

	public int getFloor() {
		return (int) floorClimbed;
	}

	public float getCaloriBurned() {
		return calories;
	}

	public enum DEVICEDATATYPE {
		STEP, ACTIVITY, MILE, FLOOR, DEFAULT
	}
}
