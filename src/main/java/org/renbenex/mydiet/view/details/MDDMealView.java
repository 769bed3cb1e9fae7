/*
 * Draws one meal card of the daily diary. With no meal it shows an empty prompt and a zero total.
 * Otherwise it shows one row per food item, an optional quick-calorie row, the summed calories,
 * and a note with time, place and company. The card listens to its rows, so after any row change
 * it deletes a meal left empty and redraws. updateMeal supplies the meal and rewires the click,
 * which, only outside edit mode, adds a meal for the card's date and type or opens the existing
 * one.
 */
package org.renbenex.mydiet.view.details;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.newrelic.agent.android.instrumentation.Instrumented;

import java.util.Calendar;
import java.util.List;

import org.renbenex.medtracker.activity.MTBaseActivity;
import org.renbenex.medtracker.internationalization.MTDataDefInternationalizationManager;
import org.renbenex.medtracker.util.MTDateUtil;
import org.renbenex.medtracker.util.MTValues;
import org.renbenex.medtracker.util.MTViewUtil;
import org.renbenex.mydiet.R;
import org.renbenex.mydiet.activity.foods.model.FoodItem;
import org.renbenex.mydiet.activity.foods.model.MealData;
import org.renbenex.mydiet.navigation.MDDNavigation;
import org.renbenex.mydiet.util.ViewUtil;

@Instrumented
public class MDDMealView extends MDDDataEntryView implements MDDMealEntryView.MDDFoodItemEditListener, MDDQuickCaloriesEntryView.MDDQuickCalorieEditListener{

	private MealData mMeal;
	private TextView mNotesTV;
	private MealData.MealType mMealType;
	
	private Context context;
	

	public MDDMealView(Context context) {
		super(context);
		init(context);
	}
	
	public MDDMealView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	/**
	 * The meal_snack_view layout must have an MDDMealView as its root for the cast, and the date
	 * and SNACK type set here are what a later add-meal click uses.
	 */
	public static MDDMealView getSnackView(Context context, Calendar date)
	{
		MDDMealView snackMealView = (MDDMealView) ViewUtil.getView(context, R.layout.meal_snack_view);
		snackMealView.setDate(date);
		snackMealView.setMealType(MealData.MealType.SNACK);
		return snackMealView;
	}

	/**
	 * Builds the note from a local "h:mm a" time, optionally joined with place and company through
	 * one of three format strings. The meal's notes follow on a new line, or the add-notes prompt
	 * when those are empty. E.g. a place but no company picks DailyDiary__at_ with the time and
	 * place. A null meal gives an empty string.
	 */
	private static String getFullNotesFromMeal(MealData meal)
	{
		String where = "";
		String who = "";
		String note = "";
		String full_notes = "";
		String time = "";
		if(meal!=null)
		{
			time = MTDateUtil.formatDateToLocal(meal.getDateTime(),"h:mm a");
			where = meal.getWhere() == null ? "" : meal.getWhere().getId();
			where = MTDataDefInternationalizationManager.getInstance().getInternationalizedStringForFieldName(where).getInternationalizedString();
			who = meal.getWithWhom() == null ? "" : meal.getWithWhom().getId();
			who = MTDataDefInternationalizationManager.getInstance().getInternationalizedStringForFieldName(who).getInternationalizedString();
			note = meal.getNotes();
			if(TextUtils.isEmpty(note))
			{
				note = MTValues.getString(R.string.DailyDiary_Add_Meal_Notes);
			}
			
			full_notes = time;
			
			if(!TextUtils.isEmpty(where) && TextUtils.isEmpty(who))
			{
				full_notes = MTValues.getString(R.string.DailyDiary__at_, full_notes, where);
			}
			else if(!TextUtils.isEmpty(who) && TextUtils.isEmpty(where))
			{
				full_notes = MTValues.getString(R.string.DailyDiary__with_, full_notes, who);
			}
			else if(!TextUtils.isEmpty(where) && !TextUtils.isEmpty(who))
			{
				full_notes = MTValues.getString(R.string.DailyDiary__at__with_, full_notes, where, who);
			}
			
			
			
			if(!TextUtils.isEmpty(note))
				full_notes+="\r\n"+note;
		}
		return full_notes;
		
	}
	
	@Override
	public int getLayoutResourceId() {
		return R.layout.merge_meal_item;
	}
	
    @Override
    protected void init(Context context) {
    	super.init(context);
    	this.context = context;
    	mNotesTV = (TextView) findViewById(R.id.tv_meal_notes);
    	
    }
    
    public void updateMeal(MealData meal)
    {
    	mMeal = meal;
    	updateUI();
    	
    	// The diary reloads when it is shown again, so the hosting activity stays open whatever the
    	// add-meal screen returns.
    	MTBaseActivity.ActivityResultCallback commonCallback = new MTBaseActivity.ActivityResultCallback() {
			
			@Override
			public void onResult(int resultCode, Intent data) {
			}
		};
    	// The listener is replaced on every call and reads mMeal only when clicked, so it follows
    	// whatever meal the card holds then, including null after onFoodItemEdited dropped an
    	// emptied meal.
    	this.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(!getEditMode())
				{
					if(mMeal == null)
					{
					         MDDNavigation.addMeal((MTBaseActivity) getContext(), getDate(), mMealType, commonCallback);
					}
					else
					{
						MDDNavigation.editMeal((Activity) getContext(), mMeal);
					}
				}
			}
		});
    }

    
    @Override
    protected void updateUI()
    {
    	// Rows from the previous draw are cleared first so each call rebuilds the card from the
    	// current meal.
    	resetChildrenViews();
    	
    	if(mMeal == null)
    	{
	    	MDDDataEntryEmptyView mEmptyView = 
	    			new MDDDataEntryEmptyView(getContext(), MTValues.getString(R.string.DailyDiary_What_did_you_eat));
	    	addChildView(mEmptyView);
	    	mNotesTV.setVisibility(View.GONE);
	    	setValue("0 "+MTValues.getString(R.string.Android_Category_cal));
    	}
    	else
    	{
    		List<FoodItem> foodItems = mMeal.getFoodItems();
    		double totalCalories= 0;
    		// Each row gets this card as its listener and the same meal object, so its edits
    		// change this meal directly.
    		for (FoodItem item : foodItems) {
    			MDDMealEntryView mealEntryView = new MDDMealEntryView(getContext());
    			mealEntryView.setFoodItem(mMeal,item);
    			mealEntryView.setListener(this);
    			addChildView(mealEntryView);
    			totalCalories+=item.getCalories();
			}
    		// The quick-calorie row and its share of the total appear only for a positive value;
    		// e.g. items of 120 and 80.5 calories plus 100 quick calories sum to 300.5 before the
    		// "#" formatter is applied.
    		if(mMeal.getUserInputCalories()>0)
    		{
    			MDDQuickCaloriesEntryView mSubView = new MDDQuickCaloriesEntryView(getContext());
    			mSubView.setMeal(mMeal);
    			mSubView.setListener(this);
    			addChildView(mSubView);
    			totalCalories+=mMeal.getUserInputCalories();
    		}
    		
    		setValue(MTViewUtil.getDecimalFormatter("#").format(totalCalories)+" "+MTValues.getString(R.string.Android_Category_cal));
    		String notes = getFullNotesFromMeal(mMeal);
    		mNotesTV.setText(notes);
    		mNotesTV.setVisibility(View.VISIBLE);
    	}
    }

	/**
	 * Read only when the card has no meal, as the type passed to the add-meal screen.
	 */
	public void setMealType(MealData.MealType mealType) {
		this.mMealType = mealType;
		
	}

	@Override
	public void onFoodItemEdited() {
		// A meal with no food items and no quick calories left is deleted and dropped, so the card
		// falls back to the empty prompt.
		if(mMeal.getFoodItems().size() ==0 && mMeal.getUserInputCalories() <= 0)
		{
			mMeal.deleteInBackground();
			mMeal = null;
		}
		updateUI();	
	}
	/**
	 * Quick-calorie changes go through the same empty-meal check and redraw as food edits.
	 */
	@Override
	public void onQuickCaloriesEdited() {
		onFoodItemEdited();
	}
	
}
