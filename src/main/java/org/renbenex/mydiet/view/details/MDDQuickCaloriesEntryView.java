/*
 * Shows a meal's typed-in calorie value as one row. A click in edit mode clears the value;
 * otherwise it opens a value entry screen to edit it. The listener is then notified so the parent
 * card recalculates. setMeal must be called before drawing or clicking, since the click handler
 * and getValue read the meal.
 */
package org.renbenex.mydiet.view.details;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.newrelic.agent.android.instrumentation.Instrumented;

import org.renbenex.medtracker.activity.MTBaseActivity;
import org.renbenex.medtracker.navigation.MTNavigation;
import org.renbenex.medtracker.util.MTValues;
import org.renbenex.mydiet.R;
import org.renbenex.mydiet.activity.foods.model.MealData;

@Instrumented
public class MDDQuickCaloriesEntryView extends MDDDataEntrySubView {

	public interface MDDQuickCalorieEditListener
	{
		public void onQuickCaloriesEdited();
		
	}
	
	private MealData mMeal;
	
	private MDDQuickCalorieEditListener mListener;
	
	public MDDQuickCaloriesEntryView(Context context) {
		super(context);
		init(context);
	}
	
	public MDDQuickCaloriesEntryView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	
	public void setMeal(MealData owner) {
		mMeal = owner;
	}
	

    @Override
    protected void init(Context context) {
    	super.init(context);
    	
		this.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(getEditMode())
				{
					// Clearing to zero makes the parent leave out this row on redraw, and delete
					// the meal too if it has no food items left.
					mMeal.setUserInputCalories(0L);
					mMeal.saveInBackground();
					updateListener();
				}
				else
				{
					MTNavigation.editCalorieData(
							(MTBaseActivity) getContext(), 
							"quick calorie entry",
							mMeal.getUserInputCalories(),
							new MTBaseActivity.ActivityValueCallback() {
								
								@Override
								public void onResult(float value) {
									// Only a positive result is stored, truncated to whole
									// calories (250.7 becomes 250); zero or less keeps the old
									// value, but the listener still fires so the card redraws.
									if(value>0)
									{
										mMeal.setUserInputCalories((long) value);
										mMeal.saveInBackground();
									}
									updateListener();
									
								}
							});
				}
			}
		});
	}
	@Override
	protected String getValue() {
		return ""+mMeal.getUserInputCalories();
	}

	@Override
	protected String getName() {
		return MTValues.getString(R.string.Meal_Quick_Calorie_Entry);
	}

	@Override
	protected String getDescription() {
		return null;
	}

	public void setListener(MDDQuickCalorieEditListener listener) {
		mListener = listener;
	}
	
	private void updateListener()
	{
		if(mListener != null)
			mListener.onQuickCaloriesEdited();
	}



	
	
}
