/* Stand-in for the maker's framework: the steps graph, each day's total steps (its latest "Total Steps" record). */
package org.renbenex.medtracker.adapter;

import java.util.Date;
import java.util.TreeMap;

import org.renbenex.medtracker.dao.DBQuery;
import org.renbenex.medtracker.hd.MTHealthData;
import org.renbenex.medtracker.util.MTValues;
import org.renbenex.mydiet.R;

public class ChartStepsAdapter extends MTChartGraphAdapter {

	@Override
	protected void loadDays(TreeMap<Date, float[]> days) {
		for (MTHealthData steps : DBQuery.queryAll("Total Steps", null, null)) {
			day(days, steps.getDate())[0] = steps.getValueAsFloat();
		}
	}

	@Override
	public String getUnit() {
		return MTValues.getString(R.string.mt_chart_unit_steps);
	}
}
