/*
 * Chart screen that gives the shared chart base class four chart definitions, for weight,
 * calories, exercises and steps, each built with MTChart.Builder. Every chart gets a tab title, an
 * info title, a top-data provider, a background drawable, a tab icon, tab colors and a graph
 * adapter. The action bar is turned off for this screen.
 */
package org.renbenex.mydiet.activity.fragment;

import java.util.ArrayList;
import java.util.List;

import org.renbenex.medtracker.activity.fragment.MTChartFragment;
import org.renbenex.medtracker.adapter.ChartCaloriesAdapter;
import org.renbenex.medtracker.adapter.ChartExercisesAdapter;
import org.renbenex.medtracker.adapter.ChartStepsAdapter;
import org.renbenex.medtracker.adapter.ChartWeightAdapter;
import org.renbenex.medtracker.model.MTChart;
import org.renbenex.medtracker.util.MTValues;
import org.renbenex.mydiet.R;

public class MDDChartFragment extends MTChartFragment {

    /**
     * A new list and new chart objects are built on every call. The charts are added in a fixed
     * order: weight, calories, exercises, steps.
     */
    @Override
    public List<MTChart> getChartDataList() {
        List<MTChart> chartList = new ArrayList<MTChart>();

        // getResources() here needs the fragment to be attached to an activity, so this method can
        // only be called while it is attached.
        MTChart weightChart = new MTChart.Builder(MTChart.ChartTabType.WEIGHT, false)
                .setChartTabTitle(MTValues.getString(R.string.Android_Category__Weight_Chart))
                .setChartInfoUnit(true)
                .setChartInfoTitle(MTValues.getString(R.string.Android_Category__Weight_Change))
                .setChartInfoValue("")
                .setTopDataProvider(new MTChart.MTChartWeightTopDataProvider())
                .setChartBackground(getResources().getDrawable(R.drawable.chart_weight_background))
                .setTapSvg(R.raw.ic_weight)
                .setUnselectedColor(MTValues.getColor(R.color.chart_tab_unselected))
                        .setSelectedColor(MTValues.getColor(R.color.app_color))
                        .setGraphAdapter(new ChartWeightAdapter())
                        .build();
        chartList.add(weightChart);

        // Calories is the only chart built with true as the second Builder argument; the other
        // three pass false.
        MTChart caloriesChart = new MTChart.Builder(MTChart.ChartTabType.CALORIES, true)
                .setChartTabTitle(MTValues.getString(R.string.Android_Category__Calories_Chart))
                .setChartInfoUnit(false)
                .setChartInfoTitle(MTValues.getString(R.string.Android_Category__Avg_Daily_Calories_Burned))
                .setChartInfoValue("")
                .setTopDataProvider(new MTChart.MTChartCaloriesTopDataProvider())
                .setChartBackground(getResources().getDrawable(R.drawable.chart_calories_background))
                .setTapSvg(R.raw.ic_cal)
                .setUnselectedColor(MTValues.getColor(R.color.chart_tab_unselected))
                .setSelectedColor(MTValues.getColor(R.color.app_color))
                        .setGraphAdapter(new ChartCaloriesAdapter())
                        .build();
        chartList.add(caloriesChart);

        // Exercises turns off the info unit, like calories; weight and steps turn it on.
        MTChart exercisesChart = new MTChart.Builder(MTChart.ChartTabType.EXERCISES, false)
                .setChartTabTitle(MTValues.getString(R.string.Android_Category__Exercises_Chart))
                .setChartInfoUnit(false)
                .setChartInfoTitle(MTValues.getString(R.string.Android_Category__Avg_Daily_Minutes_Exercised))
                .setChartInfoValue("")
                .setTopDataProvider(new MTChart.MTChartExercisesTopDataProvider())
                .setChartBackground(getResources().getDrawable(R.drawable.chart_exercises_background))
                .setTapSvg(R.raw.ic_excer)
                .setUnselectedColor(MTValues.getColor(R.color.chart_tab_unselected))
                .setSelectedColor(MTValues.getColor(R.color.app_color))
                        .setGraphAdapter(new ChartExercisesAdapter())
                        .build();
        chartList.add(exercisesChart);

        // Steps uses its own provider, background, icon and adapter, but the same unselected and
        // selected colors as the other three charts.
        MTChart stepsChart = new MTChart.Builder(MTChart.ChartTabType.STEPS, false)
                .setChartTabTitle(MTValues.getString(R.string.Android_Category__Steps_Chart))
                .setChartInfoUnit(true)
                .setChartInfoTitle(MTValues.getString(R.string.Android_Category__Avg_Daily_Steps_Taken))
                .setChartInfoValue("")
                .setTopDataProvider(new MTChart.MTChartStepsTopDataProvider())
                .setChartBackground(getResources().getDrawable(R.drawable.chart_steps_background))
                .setTapSvg(R.raw.ic_steps)
                .setUnselectedColor(MTValues.getColor(R.color.chart_tab_unselected))
                .setSelectedColor(MTValues.getColor(R.color.app_color))
                        .setGraphAdapter(new ChartStepsAdapter())
                        .build();
        chartList.add(stepsChart);

        return chartList;
    }

    /**
     * Returning false makes this chart screen run without an action bar.
     */
    @Override
    public boolean showsActionBar() {
        return false;
    }
}
