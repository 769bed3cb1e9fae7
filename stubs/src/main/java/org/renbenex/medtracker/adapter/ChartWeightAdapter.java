/* Stand-in for the maker's framework: the weight graph, the last weight of each weighed day in the user's units. */
package org.renbenex.medtracker.adapter;

import java.util.Date;
import java.util.TreeMap;

import org.renbenex.medtracker.dao.DBQuery;
import org.renbenex.medtracker.hd.MTHealthData;
import org.renbenex.medtracker.model.MTUnits;
import org.renbenex.medtracker.util.MTPreferenceUtil;
import org.renbenex.medtracker.util.MTViewUtil;

public class ChartWeightAdapter extends MTChartGraphAdapter {

	@Override
	protected void loadDays(TreeMap<Date, float[]> days) {
		float factor = MTPreferenceUtil.getWeightUnits() == MTUnits.Weight.KG ? MTViewUtil.KG_PER_LB : 1f;
		// Records come in day and time order, so the day's last weight is kept.
		for (MTHealthData weight : DBQuery.queryAll("Weight", null, null)) {
			day(days, weight.getDate())[0] = weight.getValueAsFloat() * factor;
		}
	}

	@Override
	public String getUnit() {
		return MTPreferenceUtil.getWeightUnits().toString();
	}
}
