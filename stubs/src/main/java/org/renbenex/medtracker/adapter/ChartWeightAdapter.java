/* SKELETON: stand-in for the maker's framework weight graph adapter; filled in by the charts work. */
package org.renbenex.medtracker.adapter;

public class ChartWeightAdapter extends MTChartGraphAdapter {
}
