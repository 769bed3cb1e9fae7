/*
 * Shows one food of a meal as a row with its name, serving summary and rounded calories. A click
 * in edit mode removes the food; otherwise it opens the food editor and stores the edited food.
 * Each change saves the owning meal and then calls the edit listener so the parent can rebuild.
 */
package org.renbenex.mydiet.view.details;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.newrelic.agent.android.instrumentation.Instrumented;

import org.renbenex.medtracker.activity.MTBaseActivity;
import org.renbenex.medtracker.util.MTViewUtil;
import org.renbenex.mydiet.activity.foods.model.FoodItem;
import org.renbenex.mydiet.activity.foods.model.MealData;
import org.renbenex.mydiet.navigation.MDDNavigation;

@Instrumented
public class MDDMealEntryView extends MDDDataEntrySubView {

	public interface MDDFoodItemEditListener
	{
		public void onFoodItemEdited();
		
	}
	
	private MealData mMeal;
	private FoodItem mFoodItem;
	
	private MDDFoodItemEditListener mListener;
	
	/**
	 * Both the owning meal and the item are needed: clicks change the meal, while the display
	 * getters read only the item.
	 */
	public void setFoodItem(MealData owner, FoodItem item) {
		mMeal = owner;
		mFoodItem = item;
	}
	
	public MDDMealEntryView(Context context) {
		super(context);
		init(context);
	}
	
	public MDDMealEntryView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

    @Override
    protected void init(final Context context) {
    	super.init(context);
    	
		// The click does nothing until setFoodItem has supplied an item, and the context given to
		// init must be an MTBaseActivity for the editor call.
		this.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(mFoodItem!=null)
				{
					if(getEditMode())
					{
						// The meal is saved before the listener is told, so a parent that drops and
						// deletes a meal left with no items deletes it after this save.
						mMeal.removeFoodItem(mFoodItem);
						mMeal.saveInBackground();
						updateListener();
					}
					else
					{
						MDDNavigation.updateFood(
								(MTBaseActivity) context,
								mFoodItem, 
								new MDDNavigation.EditFoodResultCallback() {
									
									@Override
									public void onSuccess(FoodItem editedFoodItem) {
										mMeal.updateFoodItem(editedFoodItem);
										mMeal.saveInBackground();
										updateListener();
									}
								});
					}
				}
			}
		});
	}

	@Override
	protected String getName() {
		return mFoodItem==null || mFoodItem.getFood() == null ?"":mFoodItem.getFood().getName();
	}

	@Override
	protected String getDescription() {
		String summary = "";
		if(mFoodItem!=null && mFoodItem.getFoodServing() != null)
		{
			summary = mFoodItem.getInternationalizedSummary();
			// Cuts the summary before its last hyphen and drops the character just before it too,
			// e.g. "1 cup - 120 cal" has its last hyphen at index 6, giving "1 cup".
			summary = summary.substring(0, summary.lastIndexOf("-")-1);
		}
		return  summary;
	}

	@Override
	protected String getValue() {
		return mFoodItem == null?"":MTViewUtil.getDecimalFormatter("#").format(mFoodItem.getCalories());
	}

	public void setListener(MDDFoodItemEditListener listener) {
		mListener = listener;
	}
	
	private void updateListener()
	{
		if(mListener != null)
			mListener.onFoodItemEdited();
	}
	
	
}
