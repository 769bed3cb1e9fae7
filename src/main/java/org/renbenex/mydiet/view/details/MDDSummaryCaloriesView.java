/*
 * Shows a day's calorie total with its unit and the carbohydrate, fat and protein figures as plain
 * numbers, all filled in by updateCalories.
 */
package org.renbenex.mydiet.view.details;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import org.renbenex.medtracker.util.MTValues;
import org.renbenex.medtracker.viewgroup.MTRelativeLayout;
import org.renbenex.mydiet.R;

public class MDDSummaryCaloriesView extends MTRelativeLayout {

	private TextView mSummaryCaloriesTV, mCarbsCaloriesTV, mProteinCaloriesTV, mFatsCaloriesTV;
	
	public MDDSummaryCaloriesView(Context context) {
		super(context);
		init(context);
	}
	
	public MDDSummaryCaloriesView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	

	@Override
	public int getLayoutResourceId() {
		return R.layout.merge_summary_calories;
	}

	private void init(Context context)
	{
		mSummaryCaloriesTV = (TextView) findViewById(R.id.tv_total_calories);
		mCarbsCaloriesTV = (TextView) findViewById(R.id.tv_total_carbs);
		mFatsCaloriesTV = (TextView) findViewById(R.id.tv_total_fat);
		mProteinCaloriesTV = (TextView) findViewById(R.id.tv_total_protein);
	}
	
	/**
	 * Arguments come as total, carbs, fats, protein, with fats before protein, so callers must
	 * keep that order; values are shown as given, e.g. 1850 becomes "1850" followed by the unit
	 * string.
	 */
	public void updateCalories(int summaryCalories, int carbs, int fats, int protein) {
		mSummaryCaloriesTV.setText(summaryCalories+" "+MTValues.getString(R.string.Android_Category_cal));
		mCarbsCaloriesTV.setText(""+carbs);
		mFatsCaloriesTV.setText(""+fats);
		mProteinCaloriesTV.setText(""+protein);
	}

	
}
