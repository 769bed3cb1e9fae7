/*
 * Shows one day of the diary and refreshes it whenever that day changes or the screen returns.
 * onActivityCreated finds the cards, gives the three fixed meal cards their types and applies the
 * current edit mode; onResume, onDateChanged and the Done button all go through loadData. loadData
 * reads the meals, calories, exercises, weight and water in an AsyncTask and passes them to
 * updateUI on the main thread, which refills every card and rebuilds the snack cards from scratch.
 * mEditMode is the shared state pushed to every card, including snack cards made later.
 */
package org.renbenex.mydiet.activity.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.renbenex.medtracker.activity.fragment.MTFragment;
import org.renbenex.medtracker.dao.DBQuery;
import org.renbenex.medtracker.hd.MTExerciseData;
import org.renbenex.medtracker.hd.MTHealthData;
import org.renbenex.medtracker.util.MTViewUtil;
import org.renbenex.medtracker.view.MTDatePickerView;
import org.renbenex.mydiet.R;
import org.renbenex.mydiet.activity.foods.model.MealData;
import org.renbenex.mydiet.activity.foods.model.MealUtil;
import org.renbenex.mydiet.model.MDDDAO;
import org.renbenex.mydiet.util.DataUtil;
import org.renbenex.mydiet.view.MDDHomeButton;
import org.renbenex.mydiet.view.details.MDDExercisesView;
import org.renbenex.mydiet.view.details.MDDMealView;
import org.renbenex.mydiet.view.details.MDDSummaryCaloriesView;
import org.renbenex.mydiet.view.details.MDDWaterEntryView;
import org.renbenex.mydiet.view.details.MDDWeightEntryView;

/**
 * The daily diary: one day's calorie total, a card per meal (breakfast, lunch, dinner, each
 * snack and an empty snack), the exercises, the weight and the water. Edit lets the rows of every
 * card be removed.
 */
public class DetailsFragment extends MTFragment implements MTDatePickerView.MTDatePickerListener, FanButtonFragment {

	/**
	 * The day last loaded; setDate can give it before the views exist, and onActivityCreated then
	 * applies it to the picker.
	 */
	private Calendar mDate;
	/**
	 * Survives a rebuild of the views as a field, and setEditMode reapplies it in
	 * onActivityCreated.
	 */
	private boolean mEditMode;

	private MTDatePickerView mDatePickerView;
	private TextView mEditTV;
	private MDDSummaryCaloriesView mSummaryView;
	private MDDMealView mBreakfastView;
	private MDDMealView mLunchView;
	private MDDMealView mDinnerView;
	private LinearLayout mSnacksLayout;
	/**
	 * Snack cards are made at run time, so this list is the only way setEditMode reaches them.
	 */
	private List<MDDMealView> mSnackViews = new ArrayList<MDDMealView>();
	private MDDExercisesView mExercisesView;
	private MDDWeightEntryView mWeightView;
	private MDDWaterEntryView mWaterView;

	/**
	 * May be null; loadData only updates it when set.
	 */
	private MDDHomeButton mHomeButton;

	/**
	 * One day's records as read in the background.
	 */
	private class DetailsData {
		private List<MealData> mMeals;
		private DataUtil.MDDCalories mCalories;
		private List<MTExerciseData> mExercises;
		private MTHealthData mWeight;
		private MTHealthData mWater;
	}

	public void setDate(Calendar date) {
		mDate = date;
	}

	@Override
	public void setHomeButton(MDDHomeButton button) {
		mHomeButton = button;
	}

	@Override
	public int getLayoutResourceId() {
		return R.layout.fragment_details;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		mDatePickerView = (MTDatePickerView) findViewById(R.id.dp_details);
		// With no date given, the picker keeps its own date.
		if (mDate != null) {
			mDatePickerView.setDate(mDate);
		}
		mDatePickerView.setListener(this);

		mSummaryView = (MDDSummaryCaloriesView) findViewById(R.id.details_summary);
		mBreakfastView = (MDDMealView) findViewById(R.id.details_breakfast);
		mBreakfastView.setMealType(MealData.MealType.BREAKFAST);
		mLunchView = (MDDMealView) findViewById(R.id.details_lunch);
		mLunchView.setMealType(MealData.MealType.LUNCH);
		mDinnerView = (MDDMealView) findViewById(R.id.details_dinner);
		mDinnerView.setMealType(MealData.MealType.DINNER);
		mSnacksLayout = (LinearLayout) findViewById(R.id.ll_snacks);
		// Drops cards kept from an earlier view, which are no longer on screen.
		mSnackViews.clear();
		mExercisesView = (MDDExercisesView) findViewById(R.id.details_exercises);
		mWeightView = (MDDWeightEntryView) findViewById(R.id.details_weight);
		mWaterView = (MDDWaterEntryView) findViewById(R.id.details_water);

		mEditTV = (TextView) findViewById(R.id.btn_edit);
		mEditTV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Done reads the day again, so that the total follows the rows removed.
				if (mEditMode) {
					loadData(mDatePickerView.getDate());
				}
				setEditMode(!mEditMode);
			}
		});
		// Applies the mode held in the field, e.g. the Done label if the screen was left in edit
		// mode.
		setEditMode(mEditMode);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloads on each return, so records saved from other screens show up.
		loadData(mDatePickerView.getDate());
	}

	@Override
	public void onDateChanged(Calendar newDate) {
		loadData(newDate);
	}

	private void setEditMode(boolean editMode) {
		mEditMode = editMode;
		mEditTV.setText(editMode ? R.string.General_Done : R.string.General_Edit);
		mBreakfastView.setEditMode(editMode);
		mLunchView.setEditMode(editMode);
		mDinnerView.setEditMode(editMode);
		for (MDDMealView snackView : mSnackViews) {
			snackView.setEditMode(editMode);
		}
		mExercisesView.setEditMode(editMode);
		mWeightView.setEditMode(editMode);
		mWaterView.setEditMode(editMode);
	}

	private void loadData(final Calendar date) {
		mDate = date;
		if (mHomeButton != null) {
			mHomeButton.setDate(date);
		}

		// The serial executor runs this after the saves already queued by the editors, so the
		// day is read with them.
		new AsyncTask<Void, Void, DetailsData>() {
			@Override
			protected DetailsData doInBackground(Void... params) {
				DetailsData data = new DetailsData();
				// Only data is read here; no view is touched off the main thread.
				data.mMeals = MDDDAO.queryAllMeals(date.getTime());
				// The calorie split is worked out from the meals just read, so total and meal
				// cards come from the same data.
				data.mCalories = DataUtil.getConsumedCaloriesForMeals(data.mMeals);
				data.mExercises = MDDDAO.getExerciseItems(date.getTime());
				data.mWeight = DBQuery.query("Weight", date.getTime());
				data.mWater = DBQuery.query("Water", date.getTime());
				return data;
			}

			@Override
			protected void onPostExecute(DetailsData data) {
				// A result for a day that is no longer picked, or for a closed screen, is dropped.
				if (getView() != null && mDatePickerView.getDate().getTimeInMillis() == date.getTimeInMillis()) {
					updateUI(date, data);
				}
			}
		}.execute();
	}

	private void updateUI(Calendar date, DetailsData data) {
		DataUtil.MDDCalories calories = data.mCalories;
		mSummaryView.updateCalories(calories.getTotalCalories(), calories.getCaloriesFromCarbs(),
				calories.getCaloriesFromFat(), calories.getCaloriesFromProtein());

		List<MealData> meals = data.mMeals;
		updateMealView(mBreakfastView, date, meals, MealData.MealType.BREAKFAST);
		updateMealView(mLunchView, date, meals, MealData.MealType.LUNCH);
		updateMealView(mDinnerView, date, meals, MealData.MealType.DINNER);

		// One card per snack, then an empty one for a new snack.
		mSnacksLayout.removeAllViews();
		mSnackViews.clear();
		for (MealData meal : meals) {
			if (meal.getMealType() == MealData.MealType.SNACK) {
				addSnackView(date, meal);
			}
		}
		// A null meal gives the empty card used to start a new snack.
		addSnackView(date, null);

		mExercisesView.setDate(date);
		// The exercises card receives the activity, not only the data.
		mExercisesView.updateExercises(data.mExercises, getActivity());
		mWeightView.setDate(date);
		mWeightView.updateWeight(data.mWeight);
		mWaterView.setDate(date);
		mWaterView.updateWater(data.mWater);
	}

	private void updateMealView(MDDMealView mealView, Calendar date, List<MealData> meals, MealData.MealType type) {
		mealView.setDate(date);
		mealView.updateMeal(MealUtil.getMealOfType(meals, type));
	}

	private void addSnackView(Calendar date, MealData meal) {
		MDDMealView snackView = MDDMealView.getSnackView(getActivity(), date);
		// Set before the card is shown, so a card made while editing matches the others.
		snackView.setEditMode(mEditMode);
		snackView.updateMeal(meal);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// An 8 dp gap above each snack card, converted to pixels for the screen density.
		params.topMargin = MTViewUtil.getDensityDependentPixels(8);
		mSnacksLayout.addView(snackView, params);
		mSnackViews.add(snackView);
	}
}
