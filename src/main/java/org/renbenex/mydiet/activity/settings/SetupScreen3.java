/*
 * Sets up the user's height, unit system and current weight. refreshViews loads the latest height
 * and weight records on a background task, keeps them in mData and draws them through
 * updateDisplay. Each row click opens a dialog; a numeric answer is converted back to inches or
 * pounds, saved as today's record by saveToday, and refreshViews then loads it again. Choosing a
 * unit system only writes preferences and redraws from the mData already loaded.
 */
package org.renbenex.mydiet.activity.settings;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.newrelic.agent.android.instrumentation.Instrumented;
import com.newrelic.agent.android.instrumentation.ViewInstrumentation;

import java.util.Date;

import org.renbenex.medtracker.dao.DBQuery;
import org.renbenex.medtracker.datadef.MTAlertDialogMultiListViewItem;
import org.renbenex.medtracker.hd.MTHealthData;
import org.renbenex.medtracker.internationalization.MTInternationalizedString;
import org.renbenex.medtracker.model.MTUnits;
import org.renbenex.medtracker.navigation.MTNavigation;
import org.renbenex.medtracker.util.MTAsyncTaskUtil;
import org.renbenex.medtracker.util.MTDateUtil;
import org.renbenex.medtracker.util.MTPreferenceUtil;
import org.renbenex.medtracker.util.MTValues;
import org.renbenex.medtracker.util.MTViewUtil;
import org.renbenex.medtracker.view.MTNumericInputDialog;
import org.renbenex.mydiet.R;

/**
 * The third screen of setting up a new user: height, units and current weight. Heights are stored
 * in inches and weights in pounds; the units only change what is shown and typed.
 */
@Instrumented
public class SetupScreen3 extends MDDSetupScreen implements View.OnClickListener {

	/**
	 * Used both ways: shown heights are inches times this, and typed centimetres are divided by
	 * it. For example, 70 in shows as 177.8, formatted "178 cm".
	 */
	private static final float CM_PER_IN = 2.54F;

	TextView tvHeight;

	TextView tvUnits;

	TextView tvWeight;

	/**
	 * Stays null until the first background load finishes. Until then the height and weight rows
	 * and Next do nothing.
	 */
	private SetupScreen3Data mData;

	@Override
	public int getLayoutResourceId() {
		return R.layout.setup_screen_3;
	}

	@Override
	public String getTitle() {
		return MTValues.getString(R.string.Android_Category_Height_and_Units);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		tvHeight = (TextView) findViewById(R.id.tv_height_content);
		tvUnits = (TextView) findViewById(R.id.tv_units_content);
		tvWeight = (TextView) findViewById(R.id.tv_weight_content);

		ViewInstrumentation.setOnClickListener(findViewById(R.id.rl_height), this);
		ViewInstrumentation.setOnClickListener(findViewById(R.id.rl_units), this);
		ViewInstrumentation.setOnClickListener(findViewById(R.id.rl_weight), this);

		Button btn = (Button) findViewById(R.id.btn_next);
		ViewInstrumentation.setOnClickListener(btn, this);

		// When opened from settings the button only reads Save; it still runs onNextClick, which
		// finishes the screen.
		if (getStartedFromSettings()) {
			btn.setText(R.string.General_Save);
		}
	}

	@Override
	public void refreshViews() {
		// Draws the last loaded data before the new load starts, so the first call shows dashes
		// and later calls keep the old values until the task returns.
		updateDisplay(mData);

		MTAsyncTaskUtil.generateAsyncTaskForHandler(
				new MTAsyncTaskUtil.MTAsyncHandler<SetupScreen3Data>() {

					@Override
					public SetupScreen3Data runOnBackground() {
						SetupScreen3Data data = new SetupScreen3Data();
						// mHeight is kept as well as the number so that saveToday can tell whether
						// the latest record is from today.
						data.mHeight = DBQuery.queryLatest("Height", new Date());
						// With no stored height, the gender-specific default is shown.
						data.mHeightInIN = data.mHeight == null ? MTPreferenceUtil
								.getDefaultHeight(DBQuery.getGender()) : data.mHeight.getValueAsFloat();
						data.mWeight = DBQuery.queryLatest("Weight", new Date());
						return data;
					}

					@Override
					public void runOnPostExecute(SetupScreen3Data result) {
						// mData is replaced only here, on the main thread, so the click handlers
						// read either the previous load or this one.
						mData = result;
						updateDisplay(result);
					}
				}).execute();
	}

	private boolean isHeightInCm() {
		return "cm".equalsIgnoreCase(MTPreferenceUtil.getHeightUnits());
	}

	private void updateDisplay(final SetupScreen3Data data) {
		// The units row depends only on preferences, so it is filled even while mData is still
		// null.
		tvUnits.setText(MTPreferenceUtil.getWeightUnits() + ", " + MTPreferenceUtil.getHeightUnits() + ", "
				+ MTPreferenceUtil.getDistanceUnits() + ", " + MTPreferenceUtil.getWaterUnits());

		String height = "-";
		String weight = "-";
		if (data != null) {
			if (isHeightInCm()) {
				height = MTViewUtil.getDecimalFormatter("#").format(data.mHeightInIN * CM_PER_IN) + " cm";
			} else {
				// Whole inches split into feet: 70.7 in gives 71, "5 ft, 11 in".
				int in = Math.round(data.mHeightInIN);
				height = (in / 12) + " ft, " + (in % 12) + " in";
			}
			if (data.mWeight != null) {
				weight = MTViewUtil.getViewForData(data.mWeight).toString();
			}
		}
		tvHeight.setText(height);
		tvWeight.setText(weight);
	}

	public void onClick(View v) {
		// The three rows and the button registered in onActivityCreated all arrive here and are
		// told apart by view id.
		int tag = v.getId();

		if (tag == R.id.rl_height) {
			clickHeight(mData);
		} else if (tag == R.id.rl_units) {
			clickUnits();
		} else if (tag == R.id.rl_weight) {
			clickWeight(mData);
		} else if (tag == R.id.btn_next) {
			onNextClick(mData);
		}
	}

	/**
	 * The calorie budget needs a current weight, so Next asks for it while none is stored.
	 */
	private void onNextClick(final SetupScreen3Data data) {
		if (data == null) {
			return;
		}
		if (data.mWeight == null) {
			clickWeight(data);
		} else {
			finish();
		}
	}

	private void clickUnits() {
		final String[] systems = new String[] {MTValues.getString(R.string.UserProfile_Units_US),
				MTValues.getString(R.string.UserProfile_Units_Metric)};
		MTAlertDialogMultiListViewItem[] items = new MTAlertDialogMultiListViewItem[systems.length];
		for (int i = 0; i < systems.length; i++) {
			items[i] = new MTAlertDialogMultiListViewItem(systems[i], true);
		}
		// Only the weight unit decides the preselected entry: KG selects Metric (index 1),
		// anything else selects US.
		int checkedItem = MTPreferenceUtil.getWeightUnits() == MTUnits.Weight.KG ? 1 : 0;

		AlertDialog dialog = MTViewUtil.getSingleSelectAlertDialogWithTitle(getActivity(),
				MTValues.getString(R.string.UserProfile_Units), items, checkedItem,
				new MTViewUtil.MTSingleSelectAlertDialogListener() {

					public void onItemSelected(int which, MTInternationalizedString value) {
						// Index 1 is Metric, matching the order of systems. All four unit
						// preferences change together; stored records are untouched and only the
						// display is redrawn.
						boolean metric = which == 1;
						MTPreferenceUtil.setWeightUnits(metric ? MTUnits.Weight.KG : MTUnits.Weight.LB);
						MTPreferenceUtil.setHeightUnits(metric ? "cm" : "in");
						// Distance units are compared with this string to tell kilometres.
						MTPreferenceUtil.setDistanceUnits(metric ? MTValues.getString(R.string.Android_Category_km) : "mi");
						MTPreferenceUtil.setWaterUnits(metric ? "ml" : "oz");
						updateDisplay(mData);
					}
				});

		MTNavigation.queueDialogForPrompting(dialog);
	}

	private void clickHeight(final SetupScreen3Data data) {
		if (data == null) {
			return;
		}
		// Captured once, so the dialog's starting value and the conversion of its answer use the
		// same unit even if the preference changes meanwhile.
		final boolean cm = isHeightInCm();
		MTNumericInputDialog.showNumericInputDialog(getActivity(), MTValues.getString(R.string.UserProfile_Enter_height),
				cm ? data.mHeightInIN * CM_PER_IN : data.mHeightInIN, cm ? "cm" : "in",
				new MTNumericInputDialog.MTNumericInputDialogInterface() {

					public void dialogDidFinishWithValue(float height) {
						// Zero or negative answers are dropped without a message, but the screen
						// is still reloaded.
						if (height > 0) {
							saveToday(data.mHeight, "Height", cm ? height / CM_PER_IN : height);
						}
						refreshViews();
					}

					public void dialogDidCancel() {
					}
				});
	}

	private void clickWeight(final SetupScreen3Data data) {
		if (data == null) {
			return;
		}
		final MTUnits.Weight units = MTPreferenceUtil.getWeightUnits();
		// With no stored weight the dialog starts at 0. The value is converted into kilograms only
		// for display and typing.
		float weight = data.mWeight == null ? 0 : data.mWeight.getValueAsFloat();
		if (units == MTUnits.Weight.KG) {
			weight *= MTViewUtil.KG_PER_LB;
		}
		MTNumericInputDialog.showNumericInputDialog(getActivity(), MTValues.getString(R.string.UserProfile_Enter_weight),
				weight, units.toString(), new MTNumericInputDialog.MTNumericInputDialogInterface() {

					public void dialogDidFinishWithValue(float weight) {
						// Back to pounds before validating and storing.
						if (units == MTUnits.Weight.KG) {
							weight /= MTViewUtil.KG_PER_LB;
						}
						// The range is checked in pounds, whatever unit was typed. Zero, negative
						// or too large values show a toast and save nothing.
						if (weight > 0 && weight <= 1500.0f) {
							saveToday(data.mWeight, "Weight", weight);
						} else {
							MTViewUtil.showToast(getActivity(),
									R.string.Android_Category_Failed_to_save_weight_The_allowed_values_are_082111500_lbs);
						}
						refreshViews();
					}

					public void dialogDidCancel() {
					}
				});
	}

	/**
	 * Today's record is changed in place; otherwise a new record is made for today, so earlier
	 * days keep their values.
	 */
	private void saveToday(MTHealthData latest, String fieldName, float value) {
		// A record dated today is updated in place. For example, if the latest height was saved
		// yesterday or none exists, a new record dated now is made instead.
		if (latest != null && MTDateUtil.isToday(latest.getDate())) {
			latest.setValue(value);
		} else {
			latest = new MTHealthData(new Date(), fieldName, Float.valueOf(value));
		}
		latest.saveInBackground();
	}

	/**
	 * Holds the data loaded for this screen.
	 */
	class SetupScreen3Data {
		/**
		 * Null when no height is stored; mHeightInIN then holds the gender default. mWeight null
		 * makes Next open the weight dialog.
		 */
		MTHealthData mHeight;

		float mHeightInIN;

		MTHealthData mWeight;
	}
}
