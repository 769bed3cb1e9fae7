package org.renbenex.mydiet.activity.settings;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.newrelic.agent.android.instrumentation.AsyncTaskInstrumentation;
import com.newrelic.agent.android.instrumentation.Instrumented;
import com.newrelic.agent.android.instrumentation.ViewInstrumentation;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.renbenex.hapi.callbacks.MHCallback;
import org.renbenex.medtracker.dao.DBQuery;
import org.renbenex.medtracker.dao.MTQuery;
import org.renbenex.medtracker.datadef.MTAlertDialogMultiListViewItem;
import org.renbenex.medtracker.hd.MTHealthData;
import org.renbenex.medtracker.internationalization.MTDataDefInternationalizationManager;
import org.renbenex.medtracker.internationalization.MTInternationalizedString;
import org.renbenex.medtracker.model.MTUnits;
import org.renbenex.medtracker.model.MTWeightGoal;
import org.renbenex.medtracker.navigation.MTNavigation;
import org.renbenex.medtracker.util.MTAsyncTaskUtil;
import org.renbenex.medtracker.util.MTPreferenceUtil;
import org.renbenex.medtracker.util.MTValues;
import org.renbenex.medtracker.util.MTViewUtil;
import org.renbenex.medtracker.view.MTNumericInputDialog;
import org.renbenex.mydiet.R;
import org.renbenex.mydiet.util.DataUtil;
import org.renbenex.mydiet.util.PreferenceUtil;

/**
 * The fourth screen of setting up a new user.
 * 
 */
@Instrumented
public class SetupScreen4 extends MDDSetupScreen implements View.OnClickListener {

	/**
	 * Request id handled by showDialog(int, SetupScreen4Data); it is the only id that method acts
	 * on.
	 */
	private static final int DATE_PICKER = 0;

	RelativeLayout rlActivityLevel;
	RelativeLayout rlGoals;
	RelativeLayout rlDesiredWeight;
	RelativeLayout rlTargetDate;
	
	LinearLayout llGoal;

	TextView tvActivityLevel;

	TextView tvGoals;

	TextView tvDesiredWeight;

	TextView tvTargetDate;

	/**
	 * Stays null until the first background load finishes. Until then the row clicks for activity
	 * level and goals do nothing, and Next shows the "please wait" dialog.
	 */
	private SetupScreen4Data mData;

	@Override
	public int getLayoutResourceId() {
		return R.layout.setup_screen_4;
	}

	@Override
	public String getTitle() {
		return MTValues.getString(R.string.UserProfile_Activity_Level__Goals);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		rlActivityLevel = (RelativeLayout) findViewById(R.id.rl_activity_level);
		rlGoals = (RelativeLayout) findViewById(R.id.rl_goals);
		rlDesiredWeight = (RelativeLayout) findViewById(R.id.rl_desired_weight);
		rlTargetDate = (RelativeLayout) findViewById(R.id.rl_target_date);
		
		llGoal = (LinearLayout) findViewById(R.id.ll_weight_goal);
		
		tvActivityLevel = (TextView) findViewById(R.id.tv_activity_level_content);

		tvGoals = (TextView) findViewById(R.id.tv_goals_content);

		tvDesiredWeight = (TextView) findViewById(R.id.tv_desired_weight_content);

		tvTargetDate = (TextView) findViewById(R.id.tv_target_date_content);

		ViewInstrumentation.setOnClickListener(rlActivityLevel, this);
		ViewInstrumentation.setOnClickListener(rlGoals, this);
		ViewInstrumentation.setOnClickListener(rlDesiredWeight, this);
		ViewInstrumentation.setOnClickListener(rlTargetDate, this);
		
		Button btn = (Button) findViewById(R.id.btn_next);
		
		ViewInstrumentation.setOnClickListener(btn, this);

		ViewInstrumentation.setOnClickListener(btn, this);
		
		// Opened from settings, the same screen saves and closes instead of moving to the next
		// setup step.
		if (getStartedFromSettings()) {
			btn.setText(R.string.General_Save);
		}
	}

	@Override
	public void refreshViews() {
		final SetupScreen4Data data = mData;

		refreshViews(data);
	}

	/**
	 * Updates view of the fragment for the data.
	 * 
	 * @param data
	 */
	private void refreshViews(final SetupScreen4Data data) {
		// Runs straight away with the current mData, which may be null and show "-" placeholders.
		// The background load below then replaces mData and redraws.
		updateActivityLevelDisplay(data);
		updateGoalsDisplay(data);
		updateDesiredWeightDisplay(data);
		updateTargetDateDisplay(data);

		/*
		 * All the operations performed by the handler will be run in background
		 * and finally the returned data by this handler will be used to update
		 * the ui.
		 */
		MTAsyncTaskUtil.generateAsyncTaskForHandler(
				new MTAsyncTaskUtil.MTAsyncHandler<SetupScreen4Data>() {

					@Override
					public SetupScreen4Data runOnBackground() {
						// Runs off the UI thread on every refresh, so each selection causes the
						// database to be read again.
						MTHealthData activityLevelData = DBQuery
								.queryLatest(
										"Activity level",
										new Date());

						/*
						 * If there's no activity level stored for the user then
						 * create one with default value as sedentary.
						 */
						if (activityLevelData == null) {
							activityLevelData = new MTHealthData(
									new Date(),
									"Activity level",
									"Sedentary");
							activityLevelData
							.saveInBackground();
						}

						MTQuery.Gender gender = DBQuery.getGender();

						Date dob = MTQuery.getDOB();

						MTHealthData heightData = DBQuery.queryLatest(
								"Height",
								new Date());

						float height;

						// With no stored height, the gender-specific default is used.
						if (heightData == null) {
							height = MTPreferenceUtil.getDefaultHeight(gender);
						} else {
							height = heightData.getValueAsFloat();
						}

						MTWeightGoal goal = DBQuery.getWeightGoal();

						// A new user has no goal yet: one to maintain the current weight, ending
						// on its start date, is stored.
						if (goal == null) {
							goal = new MTWeightGoal(MTWeightGoal.MTWeightGoalType.MAINTAIN_WEIGHT, DBQuery.getMostRecentWeight(new Date()));
							goal.setGoalDate(goal.getStartDate());
						}

						// Recomputes goal calories on every refresh, so changes to goal, weight,
						// date or activity level are reflected.
						DataUtil.updateGoalCalories();

						SetupScreen4Data data = new SetupScreen4Data();

						data.mActivityLevel = activityLevelData;

						data.mGoal = goal;

						data.mDOB = dob;

						data.mGender = gender;

						data.mHeightInIN = height;

						return data;
					}

					@Override
					public void runOnPostExecute(SetupScreen4Data result) {
						mData = result;

						updateActivityLevelDisplay(result);
						updateGoalsDisplay(result);
						updateDesiredWeightDisplay(result);
						updateTargetDateDisplay(result);

					}
				}).execute();
	}

	private void updateTargetDateDisplay(final SetupScreen4Data data) {
		DateFormat df = DateFormat
				.getDateInstance(DateFormat.MEDIUM);

		tvTargetDate
		.setText(data == null ? "-" : df
				.format(data.mGoal.getGoalDate()));
	}

	private void updateActivityLevelDisplay(final SetupScreen4Data data) {
		tvActivityLevel
		.setText(data == null ? "-" : MTDataDefInternationalizationManager
				.getInstance()
				.getInternationalizedStringForFieldName(
						data.mActivityLevel.getValueAsStringValue())
						.getInternationalizedString());		
	}

	private void updateGoalsDisplay(final SetupScreen4Data data) {
		if (data == null) {
			tvGoals.setText("-");
			llGoal.setVisibility(View.GONE);
		} else {
			final MTWeightGoal.MTWeightGoalType type = data.mGoal.getGoalType();
			String goal = type.toString();

			tvGoals.setText(MTDataDefInternationalizationManager.getInstance()
					.getInternationalizedStringForFieldName(goal)
					.getInternationalizedString());
			
			// Maintaining weight has no desired weight or target date. The rows are hidden, which
			// matches validateGoals skipping those checks.
			if(type==MTWeightGoal.MTWeightGoalType.MAINTAIN_WEIGHT) {
				llGoal.setVisibility(View.GONE);
			} else {
				llGoal.setVisibility(View.VISIBLE);
			}
		}
	}

	private void updateDesiredWeightDisplay(final SetupScreen4Data data) {
		String weightString = "-";
		if (data != null) {
			/** Get user selected weight units. */
			MTUnits.Weight units = MTPreferenceUtil.getWeightUnits();
			// Goal weight is stored in pounds and is converted only for display.
			float goalWeight = data.mGoal.getGoalWeight();
			
			// convert to kg.
			if(units == MTUnits.Weight.KG) {
				// Pounds to kilograms, e.g. 150 lb × 0.45359236 = 68.04 kg.
				goalWeight *= 0.45359236F;
			}
			
			// Forces '.' as the decimal separator whatever the device locale.
			DecimalFormatSymbols symbols = new DecimalFormatSymbols(
					new Locale("en", "en"));

			symbols.setDecimalSeparator('.');

			// At most one decimal, e.g. 68.04 gives "68" and 68.46 gives "68.5".
			DecimalFormat decimalFormat = new DecimalFormat("#.#", symbols);

	        // set weight to be displayed, rounded to first decimal point
			weightString = decimalFormat.format(goalWeight).concat(" ")
					.concat(MTDataDefInternationalizationManager.getInstance()
					.getInternationalizedStringForFieldName(units.toString())
					.getInternationalizedString());
		}

		tvDesiredWeight.setText(weightString);
	}

	public void onClick(View v) {
		// mData is passed as is and may still be null. Each handler decides how to treat that.
		int tag = v.getId();

		if (tag == R.id.rl_activity_level) {
			clickActivityLevel(mData);
		} else if (tag == R.id.rl_goals) {
			clickGoals(mData);
		} else if (tag == R.id.rl_desired_weight) {
			clickDesiredWeight(mData);
		} else if (tag == R.id.rl_target_date) {
			clickTargetDate(mData);
		} else if (tag == R.id.btn_next) {
			onFinishClick(mData);
		}
	}

	private void onFinishClick(final SetupScreen4Data data) {

		// Cleared before validation, so it is cleared even when the goals are rejected.
		PreferenceUtil.setIsUpdateGoalsPromptRequired(false);

		if (validateGoals(data)) {

			AsyncTask<Void, Void, Void> asyncTask = new AsyncTask<Void, Void, Void>() {

				@Override
				protected Void doInBackground(Void... params) {

					return null;
				}

				@Override
				protected void onPostExecute(Void result) {
				}
			};

			AsyncTaskInstrumentation.execute(asyncTask, new Void[0]);

			// The screen closes only once the goals pass validation.
			finish();
		}
	}

	/**
	 * Validates the goals that were input by user.
	 * 
	 * @param data
	 * @return
	 */
	private boolean validateGoals(final SetupScreen4Data data) {

		boolean valid = false;

		// Null means the background load has not finished, not that the input is invalid.
		if (data == null) {

			showInvalidGoalsDialog(MTValues
					.getString(R.string.Android_Category_Please_wait_for_the_data_to_load));

		} else if (data.mGoal.getGoalType() == MTWeightGoal.MTWeightGoalType.MAINTAIN_WEIGHT) {

			valid = true;
			
		} else {

			Date targetDate = data.mGoal.getGoalDate();

			Date startingDate = data.mGoal.getStartDate();
			
			// The target must be strictly later. A target equal to the start date is rejected.
			if (!targetDate.after(startingDate)) {

				showInvalidGoalsDialog(MTValues
						.getString(R.string.Android_Category_Your_target_date_should_be_after_today));

			} else if (data.mGoal.getGoalWeight() <= 0) {

				showInvalidGoalsDialog(MTValues
						.getString(R.string.Android_Category_Please_enter_your_desired_weight));

			} else {

				valid = true;
			}
		}

		return valid;
	}

	/**
	 * Shows dialog for invalid goal.
	 * 
	 * @param message
	 */
	private void showInvalidGoalsDialog(final String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

		builder.setTitle(R.string.Android_Category_Please_set_your_goals);

		builder.setMessage(message);

		// Only the OK button dismisses the dialog.
		builder.setCancelable(false);

		builder.setPositiveButton(R.string.General_OK, null);

		AlertDialog mDialog = builder.create();

		MTNavigation.queueDialogForPrompting(mDialog);
	}

	/**
	 * Handles the click on activity level of the user.
	 * 
	 * @param data
	 */
	private void clickActivityLevel(final SetupScreen4Data data) {
		if (data != null) {
			String currentActivityLevel = data.mActivityLevel
					.getValueAsStringValue();

			// Stays -1 when the stored value matches no array entry. It then falls back to the
			// first entry.
			int checkedItem = -1;
			
			// get activity level strings from values string array.
			final String[] activityLevels = MTValues
					.getStringArray(R.array.activity_levels);
			
			for (int i = 0; i < activityLevels.length; i++) {
				// Matching ignores case. The value saved on selection is the array string itself.
				if (currentActivityLevel.equalsIgnoreCase(activityLevels[i])) {
					checkedItem = i;
					break;
				}
			}

			if (checkedItem < 0) {
				checkedItem = 0;
			}

			// create  multi list view items for alert dialog.
			final MTAlertDialogMultiListViewItem[] items = new MTAlertDialogMultiListViewItem[activityLevels.length];
			for (int i = 0; i < activityLevels.length; i++) {
				items[i] = new MTAlertDialogMultiListViewItem(activityLevels[i], true);
			}

			// create single select alert dialog.
			final AlertDialog dialog = MTViewUtil
					.getSingleSelectAlertDialogWithTitle(getActivity(),
							MTValues.getString(R.string.Android_Category_Select_an_activity_level),
							items, checkedItem,
							new MTViewUtil.MTSingleSelectAlertDialogListener() {
						
						// handler for selected item.
						public void onItemSelected(int which,
								MTInternationalizedString value) {

							String activityLevel = activityLevels[which];

							data.mActivityLevel.setValue(activityLevel);

							data.mActivityLevel
									.saveInBackground();

							// Reloads all data in the background, which also recomputes goal
							// calories.
							refreshViews();
						}
					});

			/*
			 * The dialog will be shown only after all currently queued dialogs
			 * have been shown to user.
			 */
			MTNavigation.queueDialogForPrompting(dialog);
		}
	}

	/**
	 * Handles the click on goals of the user.
	 * 
	 * @param data
	 */
	protected void clickGoals(final SetupScreen4Data data) {
		if (data != null) {
			int checkedItem = -1;

			// Preselection only works if the enum's toString matches an entry in R.array.goals,
			// ignoring case.
			String goalString = data.mGoal.getGoalType().toString();
			
			// get goal strings from values string array.
			final String[] goals = MTValues
					.getStringArray(R.array.goals);
			
			for (int i = 0; i < goals.length; i++) {
				if (goalString.equalsIgnoreCase(goals[i])) {
					checkedItem = i;
					break;
				}
			}
			
			if (checkedItem < 0) {
				checkedItem = 0;
			}

			// create  multi list view items for alert dialog.
			final MTAlertDialogMultiListViewItem[] goalItems = new MTAlertDialogMultiListViewItem[goals.length];	
			for (int i = 0; i < goals.length; i++) {
				String goal = goals[i];
				goalItems[i] = new MTAlertDialogMultiListViewItem(goal, true);
			}

			// create  single select alert dialog for selecting goals.
			final AlertDialog dialog = MTViewUtil
					.getSingleSelectAlertDialogWithTitle(getActivity(), "",
							goalItems, checkedItem,
							new MTViewUtil.MTSingleSelectAlertDialogListener() {
						
						// handler for selected item.
						public void onItemSelected(int which,
								MTInternationalizedString value) {

							MTWeightGoal.MTWeightGoalType type = MTWeightGoal.MTWeightGoalType.MAINTAIN_WEIGHT ;

							// Assumes R.array.goals is ordered maintain, lose, gain. Any other
							// index falls back to MAINTAIN_WEIGHT.
							switch (which) {
							case 0:
								type = MTWeightGoal.MTWeightGoalType.MAINTAIN_WEIGHT ;
								break;
							case 1:
								type = MTWeightGoal.MTWeightGoalType.LOSE_WEIGHT;
								break;
							case 2:
								type = MTWeightGoal.MTWeightGoalType.GAIN_WEIGHT;
								break;
							}

							// Hidden only in the setGoalType callback, so the loading dialog stays
							// up until the change completes.
							showLoadingDialog();

							data.mGoal.setGoalType(type, new MHCallback() {

								public void done() {
									hideLoadingDialog();
									refreshViews();
								}
							});
						}
					});

			/*
			 * The dialog will be shown only after all currently queued dialogs
			 * have been shown to user.
			 */
			MTNavigation.queueDialogForPrompting(dialog);
		}
	}

	/**
	 * Handles the click on desired weight layout of user.
	 * 
	 * @param data
	 */
	private void clickDesiredWeight(final SetupScreen4Data data) {
		showDesiredWeightEntryDialog(data);
	}

	/**
	 * Show input dialog for entering weight.
	 * 
	 * @param data
	 */
	private void showDesiredWeightEntryDialog(final SetupScreen4Data data) {
		/** Get user selected weight units. */
		final MTUnits.Weight selectedWeightUnits = MTPreferenceUtil
				.getWeightUnits();

		MTValues.getString(R.string.Settings_lb);

		// The stored goal weight is in pounds. The dialog shows it in the user's units, and any
		// unit other than LB is treated as kilograms.
		float weightInLb = data.mGoal.getGoalWeight();
		
		float weight = weightInLb;

		// convert weigth to kg.
		if (selectedWeightUnits != MTUnits.Weight.LB) {
			weight = weightInLb * 0.45359236F;
		}

		// Get the name of weight units to be displayed in the dialog.
		final String unitsName = MTDataDefInternationalizationManager
				.getInstance()
				.getInternationalizedStringForFieldName(
						selectedWeightUnits.toString())
				.getInternationalizedString();

		/*
		 * Show the dialog to enter weight input. Once the valid weight has
		 * been entered by the user, it will be saved.
		 */
		MTNumericInputDialog.showNumericInputDialog(getActivity(), MTValues
				.getString(R.string.Android_Category_Enter_desired_weight),
				weight, unitsName, new MTNumericInputDialog.MTNumericInputDialogInterface() {

					public void dialogDidFinishWithValue(float weight) {
						
						if (selectedWeightUnits != MTUnits.Weight.LB) {
							// Back to pounds before validating and storing, e.g. 70 kg × 2.2046225
							// = 154.32 lb.
							weight *= 2.2046225F;
						}
						
						// validate weight
						if(weight>0 && weight<=1500.0f) {
							data.mGoal.setGoalWeight(weight);
						} 
						// show message for invalid weight.
						else {
							MTViewUtil
							.showToast(
									getActivity(),
									R.string.Android_Category_Failed_to_save_weight_The_allowed_values_are_082111500_lbs);
						}
						
						// Runs for both saved and rejected input. A rejected value leaves the goal
						// unchanged.
						refreshViews();
					}

					public void dialogDidCancel() {
					}
				});
	}

	/**
	 * Handles the click action for target date.
	 * 
	 * @param data
	 */
	private void clickTargetDate(final SetupScreen4Data data) {
		showDialog(DATE_PICKER, data);

	}

	/**
	 * Shows the adequate dialog instance based on the provide id of the
	 * requested dialog.
	 * 
	 * @param dialogId
	 * @param data
	 */
	protected void showDialog(int dialogId, final SetupScreen4Data data) {
		switch (dialogId) {

		case DATE_PICKER:

			// Get a calendar instance.
			final Calendar c = Calendar.getInstance();

			// The picker starts at the current goal date.
			c.setTime(data.mGoal.getGoalDate());

			// create date picker dialog with calendar values.
			DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
				public void onDateSet(DatePicker view, int year,
						int monthOfYear, int dayOfMonth) {
					// Keeps the current time of day, and this instance is created before
					// currentDate. Picking today therefore gives a time no later than currentDate.
					Calendar c = Calendar.getInstance();

					c.set(Calendar.YEAR, year);

					c.set(Calendar.MONTH, monthOfYear);

					c.set(Calendar.DAY_OF_MONTH, dayOfMonth);

					Date currentDate = new Date();

					// The start date is reset to now on every pick.
					data.mGoal.setStartDate(currentDate);

					// Past dates are clamped to now. Picking today gives a goal date equal to the
					// start date, which validateGoals rejects.
					if (currentDate.after(c.getTime())) {

						data.mGoal.setGoalDate(currentDate);

					} else {

						data.mGoal.setGoalDate(c.getTime());

					}

					refreshViews();

				}
			};

			DatePickerDialog mDatePickerDialog = new DatePickerDialog(
					getActivity(), dateSetListener, c.get(Calendar.YEAR),
					c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));

			mDatePickerDialog.updateDate(c.get(Calendar.YEAR),
					c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
			
			Calendar cal = Calendar.getInstance();
			// Dates before today cannot be picked.
			mDatePickerDialog.getDatePicker().setMinDate(cal.getTimeInMillis());

			
			/*
			 * The dialog will be shown only after all currently queued dialogs
			 * have been shown to user.
			 */
			MTNavigation.queueDialogForPrompting(mDatePickerDialog);
			break;
		}
	}

	/**
	 * Holds the data loaded for this screen.
	 * 
	 * 
	 */
	class SetupScreen4Data {
		MTHealthData mActivityLevel;
		
		MTWeightGoal mGoal;
		
		Date mDOB;
		
		MTQuery.Gender mGender;
		
		/**
		 * Comes from the latest "Height" record, or from the gender default when there is none.
		 */
		float mHeightInIN;

		private SetupScreen4Data() {
		}
	}
}
