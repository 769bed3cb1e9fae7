/*
 * Stand-in for the maker's framework: the calories graph over the days with meals or exercises.
 * Series 0 is the calories burned, as on the home screen: the exercises' calories (no device is
 * connected, so none come from devices); series 1 the calories eaten in the day's meals.
 */
package org.renbenex.medtracker.adapter;

import java.util.Collections;
import java.util.Date;
import java.util.TreeMap;

import org.renbenex.hapi.datadef.MHDataDefManager;
import org.renbenex.medtracker.dao.DBQuery;
import org.renbenex.medtracker.hd.MTExerciseData;
import org.renbenex.medtracker.util.MTValues;
import org.renbenex.mydiet.R;
import org.renbenex.mydiet.activity.foods.model.MealData;
import org.renbenex.mydiet.model.MDDDAO;
import org.renbenex.mydiet.util.DataUtil;

public class ChartCaloriesAdapter extends MTChartGraphAdapter {

	@Override
	protected void loadDays(TreeMap<Date, float[]> days) {
		for (MTExerciseData exercise : DBQuery.getExercisesFromHealthData(
				DBQuery.queryAll(MHDataDefManager.getInstance().getFieldKeys("Exercises"), null, null))) {
			day(days, exercise.getDate())[0] += exercise.getCalories();
		}
		for (MealData meal : MDDDAO.queryAllMealsInDateRange(null, null)) {
			day(days, meal.getDate())[1] += DataUtil.getConsumedCaloriesForMeals(Collections.singletonList(meal)).getTotalCalories();
		}
	}

	@Override
	public String getSeriesTitle(int series) {
		return MTValues.getString(series == 0 ? R.string.mt_chart_burned : R.string.mt_chart_consumed);
	}
}
