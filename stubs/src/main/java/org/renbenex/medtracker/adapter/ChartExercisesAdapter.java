/* SKELETON: stand-in for the maker's framework exercises graph adapter; filled in by the charts work. */
package org.renbenex.medtracker.adapter;

public class ChartExercisesAdapter extends MTChartGraphAdapter {
}
