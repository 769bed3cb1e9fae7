/* Stand-in for the maker's framework: the exercises graph, the minutes exercised on each day with exercises. */
package org.renbenex.medtracker.adapter;

import java.util.Date;
import java.util.TreeMap;

import org.renbenex.hapi.datadef.MHDataDefManager;
import org.renbenex.medtracker.dao.DBQuery;
import org.renbenex.medtracker.hd.MTExerciseData;

public class ChartExercisesAdapter extends MTChartGraphAdapter {

	@Override
	protected void loadDays(TreeMap<Date, float[]> days) {
		for (MTExerciseData exercise : DBQuery.getExercisesFromHealthData(
				DBQuery.queryAll(MHDataDefManager.getInstance().getFieldKeys("Exercises"), null, null))) {
			day(days, exercise.getDate())[0] += exercise.getDurationInSeconds();
		}
		// Like the home screen, a day's seconds are summed before they become whole minutes.
		for (float[] values : days.values()) {
			values[0] = (int) (values[0] / 60);
		}
	}
}
