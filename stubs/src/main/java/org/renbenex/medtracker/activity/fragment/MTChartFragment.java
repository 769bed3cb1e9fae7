/* SKELETON: stand-in for the maker's framework chart screen; filled in by the charts work. */
package org.renbenex.medtracker.activity.fragment;

import java.util.List;

import org.renbenex.medtracker.model.MTChart;

public abstract class MTChartFragment extends MTFragment {

	public static final String TYPE_KEY = "mt_chart_type";

	public abstract List<MTChart> getChartDataList();

	@Override
	public int getLayoutResourceId() {
		return 0;
	}
}
