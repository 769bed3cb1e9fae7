/* SKELETON: stand-in for the maker's framework calories graph adapter; filled in by the charts work. */
package org.renbenex.medtracker.adapter;

public class ChartCaloriesAdapter extends MTChartGraphAdapter {
}
