/* SKELETON: stand-in for the maker's framework steps graph adapter; filled in by the charts work. */
package org.renbenex.medtracker.adapter;

public class ChartStepsAdapter extends MTChartGraphAdapter {
}
