/*
 * Lets the user edit one exercise entry: its time of day, type, duration, distance, speed and
 * calories, then save it. onCreate takes the entry from the transient store or from saved state,
 * finds its data definition, and asks for the most recent body weight; that callback fills every
 * row through refreshContentViews. Each row opens a dialog whose callback writes through
 * MTExerciseDataController and redraws the affected rows. Distance is kept in miles and speed in
 * miles per hour, and they are converted to and from km only for display and input. Edits to
 * motion values or type also recalculate calories from the cached weight.
 */
package org.renbenex.mydiet.activity.exercises;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.TimePicker;

import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.renbenex.hapi.datadef.MHDataDef;
import org.renbenex.hapi.datadef.MHDataDefManager;
import org.renbenex.medtracker.dao.DBQuery;
import org.renbenex.medtracker.datadef.MTAlertDialogMultiListViewItem;
import org.renbenex.medtracker.hd.MTExerciseData;
import org.renbenex.medtracker.hd.MTExerciseDataController;
import org.renbenex.medtracker.hd.MTHealthData;
import org.renbenex.medtracker.internationalization.MTDataDefInternationalizationManager;
import org.renbenex.medtracker.internationalization.MTInternationalizedString;
import org.renbenex.medtracker.model.MTTransientDataStore;
import org.renbenex.medtracker.navigation.MTNavigation;
import org.renbenex.medtracker.util.MTPreferenceUtil;
import org.renbenex.medtracker.util.MTValues;
import org.renbenex.medtracker.util.MTViewUtil;
import org.renbenex.medtracker.view.MTNumericInputDialog;
import org.renbenex.mydiet.R;
import org.renbenex.mydiet.activity.BaseActivity;
import org.renbenex.mydiet.model.MDDDAO;
import org.renbenex.mydiet.util.DateUtil;

@SuppressWarnings("deprecation")
public class EditExerciseActivity extends BaseActivity implements View.OnClickListener {
	
	/**
	 * Bundle key under which onSaveInstanceState writes the entry as a JSON string, and which
	 * onCreate reads back when the transient store has nothing.
	 */
	private static final String EXTRA_EXERCISE = "exercise";
	
	MTExerciseData mExerciseData;
	/**
	 * Definition looked up by the entry's field id; it decides whether the distance and type
	 * sections are shown and lists the selectable types.
	 */
	MHDataDef mExerciseDef; 
	
	ViewGroup mTypeLayout;
	ViewGroup mDistanceLayout;

	/**
	 * Most recent body weight, or 0 when no weight record exists, passed to every calorie
	 * recalculation; it stays 0 until the weight query calls back.
	 */
	private double mWeight;
	
	/**
	 * Managed dialog id handled by onCreateDialog.
	 */
	private static final int TIME_PICKER = 0;
	
	/**
	 * Stores the picked time as seconds after the entry's local midnight: the calendar is set to
	 * the picked hour and minute on the entry's date, and the time-of-day value is divided by
	 * 1000, e.g. 9:30 is stored as 34200.
	 */
	private TimePickerDialog.OnTimeSetListener timeSetListener = new TimePickerDialog.OnTimeSetListener() {
		public synchronized void onTimeSet(TimePicker view, int hourOfDay, int minute) {	
			Calendar cal = DateUtil.getLocalMidnight(mExerciseData.getDate());
			cal.set(Calendar.HOUR_OF_DAY, hourOfDay);
			cal.set(Calendar.MINUTE, minute);
			mExerciseData.setTimeOfDay(DateUtil.getTimeOfDay(cal) / 1000);
			setExerciseTimeDisplay();
		}
	};
	
	/** 
	 * Called when the activity is first created. 
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		setContentView(R.layout.exercise_edit);		
		
		// The caller places the entry in MTTransientDataStore and passes only its key in the
		// intent.
		String transientEIKey = getIntent().getStringExtra("transient_exercise_item");
		Object obj = MTTransientDataStore.retrieveData(transientEIKey);
		if(obj != null){	
			mExerciseData = (MTExerciseData) obj;
		}else{
			// With no stored object, the entry is rebuilt from the JSON written by
			// onSaveInstanceState; a parse failure is only printed, which leaves mExerciseData
			// unset.
			try {
				JSONObject object = new JSONObject(savedInstanceState.getString(EXTRA_EXERCISE));	
				mExerciseData = new MTExerciseData(object);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	    mExerciseDef = (MHDataDef) MHDataDefManager.getInstance().getDataDefinitions().get(mExerciseData.getFieldId());
	    
		mTypeLayout = (ViewGroup) findViewById(R.id.ll_type);
		mDistanceLayout = (ViewGroup) findViewById(R.id.ll_distance);
		
		View typeRow = findViewById(R.id.rl_type);
		typeRow.setOnClickListener(this);
		View distanceRow = findViewById(R.id.rl_distance);
		distanceRow.setOnClickListener(this);
		View timeRow = findViewById(R.id.rl_time);
		timeRow.setOnClickListener(this);
		View minutesRow = findViewById(R.id.rl_minutes);
		minutesRow.setOnClickListener(this);
		View speedRow = findViewById(R.id.rl_speed);
		speedRow.setOnClickListener(this);
		View caloriesRow = findViewById(R.id.rl_calories);
		caloriesRow.setOnClickListener(this);
		
		View btnSave = findViewById(R.id.btn_save);
		btnSave.setOnClickListener(this);
		
		// Rows are filled only once the weight query answers, because refreshContentViews runs
		// inside this callback and the calorie logic needs mWeight.
		MDDDAO.getMostRecentWeight(new Date(), new DBQuery.DBHealthDataListener() {
			@Override
			public void onHealthData(MTHealthData healthData) {
				mWeight = healthData == null ? 0 : healthData.getValueAsDouble();
				refreshContentViews();
			}
		});
	}
	
	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Serialises the entry with toString so that onCreate can parse it back as a JSONObject.
		outState.putString(EXTRA_EXERCISE, mExerciseData.toString());
		super.onSaveInstanceState(outState);
	}

	/**
	 * Saving ends the screen with a success result and nothing else.
	 */
	private void finishAndShowDetails() {	
		finishWithSuccessResult();
	}
	
	/**
	 * Fills every row from the entry, and writes defaults back into it as it does so: a missing
	 * time of day becomes the current time, and an empty type becomes the definition's first type.
	 */
	private void refreshContentViews() {
		DecimalFormat df = MTViewUtil.getDecimalFormatter("#.#");
 
		// A time of day of zero or less counts as unset; storing the current time here makes
		// setExerciseTimeDisplay show a value.
		if(mExerciseData.getTimeOfDay() <= 0){
			mExerciseData.setTimeOfDay(DateUtil.getTimeOfDay(new Date())/1000);
		}
		setExerciseTimeDisplay();
		
		setTitle(MTDataDefInternationalizationManager.getInstance().getInternationalizedStringForFieldName(mExerciseDef.getName()).getInternationalizedString());
		if (mExerciseDef.isDistanceField()) {
			mDistanceLayout.setVisibility(View.VISIBLE);

			String distanceUnits = MTPreferenceUtil.getDistanceUnits();
			TextView tv = (TextView) findViewById(R.id.tv_distance_content);
			String KM = MTValues.getString(R.string.Android_Category_km);
			if (distanceUnits.equalsIgnoreCase(KM)) {
				// Distance is stored in miles, and 1.609344 converts it to km, e.g. 3.1 mi shows
				// as 5 km with the "#.#" format.
				tv.setText(df.format(mExerciseData.getDistanceInMiles() * 1.609344f) + " " + distanceUnits);
			} else {
				tv.setText(df.format(mExerciseData.getDistanceInMiles()) + " " + distanceUnits);
			}

			String speedUnits = MTValues.getString(R.string.Android_Category_mihr);

			tv = (TextView) findViewById(R.id.tv_speed_content);

			if (distanceUnits.equalsIgnoreCase(KM)) {
				speedUnits = MTValues.getString(R.string.Android_Category_kmhr);
				tv.setText(df.format(mExerciseData.getSpeedInMilesPerHour() * 1.609344f) + " " + speedUnits);
			} else {
				tv.setText(df.format(mExerciseData.getSpeedInMilesPerHour()) + " " + speedUnits);
			}

		} else {
			mDistanceLayout.setVisibility(View.GONE);
		}

		// The type row appears only when the definition lists calorie coefficient types.
		if (mExerciseDef.getCalCoeffTypes() != null  &&  mExerciseDef.getCalCoeffTypes().size() > 0) {
			mTypeLayout.setVisibility(View.VISIBLE);
			TextView tv = (TextView) findViewById(R.id.tv_type_title);
			
			String exerciseType = mExerciseData.getTypeName();
			
			// With no type chosen, the first listed type is assigned. Without this, the title
			// would be looked up for an empty name.
			if (TextUtils.isEmpty(exerciseType)) {
				MTExerciseDataController.setTypeId(mExerciseData, mExerciseDef.getCalCoeffTypes().get(0).getTypeId());
			}
			
			exerciseType = mExerciseData.getTypeName();
			
			String intlExerciseType = MTDataDefInternationalizationManager.getInstance().getInternationalizedStringForFieldName(exerciseType).getInternationalizedString();
			
			tv.setText(intlExerciseType);
		} else {
			mTypeLayout.setVisibility(View.GONE);

		}

		TextView tvMinutes = (TextView) findViewById(R.id.tv_minutes_content);
		// Shows whole minutes by dividing stored seconds by 60, e.g. 1800 seconds shows as 30 min.
		tvMinutes.setText(df.format(mExerciseData.getDurationInSeconds() / 60) + " " + MTValues.getString((R.string.General_min)));
		TextView tvCalories = (TextView) findViewById(R.id.tv_calories_content);
		// The calories row is left as laid out when the value is zero or less.
		if (mExerciseData.getCalories() > 0) {
			tvCalories.setText(df.format(mExerciseData.getCalories()) + " " + MTValues.getString(R.string.Android_Category_calories));
		}
	}

	@Override
	public synchronized void onClick(View v) {
		int id = v.getId();
		if (id == R.id.rl_time) {
			onClickTime();
		} else if (id == R.id.rl_type) {
			onClickType();
		} else if (id == R.id.rl_minutes) {
			onClickMinutes();
		} else if (id == R.id.rl_distance) {
			onClickDistance();
		} else if (id == R.id.rl_speed) {
			onClickSpeed();
		} else if (id == R.id.rl_calories) {
			onClickCalories();
		} else if (id == R.id.btn_save) {
			onClickSave();
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch(id) {
			
			case TIME_PICKER: {
				Calendar cal = DateUtil.getLocalMidnight(mExerciseData.getDate());
				long time = mExerciseData.getTimeOfDay();
				if(time <= 0)
					time = new Date().getTime();
				else
					time = cal.getTimeInMillis() + time * 1000;
		
				cal.setTimeInMillis(time);
				dialog = new TimePickerDialog(this, timeSetListener, cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE), false);
		        break;
			}
		}
		return dialog;
	}
	
	private void onClickTime() {
		showDialog(TIME_PICKER);	
	}

	/**
	 * Builds a single-choice list from the definition's types, preselecting the one whose id
	 * matches the entry's type id without regard to case, or the first entry when none matches.
	 */
	private void onClickType() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		
		int size = mExerciseDef.getCalCoeffTypes().size();
		List<MHDataDef.MHDataDefCalCoeffItem> types = mExerciseDef.getCalCoeffTypes();
		final String[] typeIds = new String[size];
		String[] typeNames = new String[size];
		MTAlertDialogMultiListViewItem[] items = new MTAlertDialogMultiListViewItem[size];
		int selectedItem = 0;
		for (int i = 0; i < size; i++) {
			typeIds[i] = types.get(i).getTypeId();
			typeNames[i] = types.get(i).getTypeName();
			if(mExerciseData.getTypeId() != null && mExerciseData.getTypeId().equalsIgnoreCase(typeIds[i]))
				selectedItem = i;
			items[i] = new MTAlertDialogMultiListViewItem(types.get(i).getTypeId(), true);
		}
		
		AlertDialog dialog = MTViewUtil.getSingleSelectAlertDialogWithTitle(this, MTValues.getString(R.string.Exercise_Select_Exercise_Type), items, selectedItem, new MTViewUtil.MTSingleSelectAlertDialogListener() {
			
			@Override
			public void onItemSelected(int pos, MTInternationalizedString itemStr) {
				// The listener indexes typeIds by the chosen position, so the list items must keep
				// the same order as getCalCoeffTypes.
				MTExerciseDataController.setTypeId(mExerciseData, typeIds[pos]);
				TextView tv = (TextView) findViewById(R.id.tv_type_title);
				tv.setText(itemStr.getInternationalizedString());
				
				// A new type changes the calorie coefficient, so calories are recomputed with the
				// cached weight before the row is redrawn.
				MTExerciseDataController.recalculateCalories(mExerciseData, mWeight);
				setCaloriesDisplay();
			}
		});
		// Handed to MTNavigation to queue rather than shown directly.
		MTNavigation.queueDialogForPrompting(dialog);
	}
	
	private void onClickMinutes() {
		float defaultMinutes = mExerciseData.getDurationInSeconds() / 60;
		String unit = MTValues.getString(R.string.General_min);
		MTNumericInputDialog.showNumericInputDialog(this, R.string.Exercise_Enter_Minutes, defaultMinutes, unit, new MTNumericInputDialog.MTNumericInputDialogInterface() {
			
			@Override
			public void dialogDidFinishWithValue(float minutes) {
				// The cast binds before the multiplication, so the minutes are truncated first:
				// 12.7 minutes becomes 12 * 60 = 720 seconds.
				MTExerciseDataController.setDurationInSeconds(mExerciseData, (int) minutes * 60);
				setMotionValuesDisplay();
				
			}

			@Override
			public void dialogDidCancel() {
			}
		});
		
	}
	
	/**
	 * The dialog opens with the stored miles converted to km when the preferred unit is km. The
	 * result is converted back before it is stored, so the entry always holds miles.
	 */
	private void onClickDistance() {
		float defaultDistance = mExerciseData.getDistanceInMiles();
		String units = MTPreferenceUtil.getDistanceUnits();
		String KM = MTValues.getString(R.string.Android_Category_km);
		if(units.equals(KM))
			defaultDistance *= 1.609344f;
		
		String intlUnits = MTDataDefInternationalizationManager.getInstance().getInternationalizedStringForFieldName(units).getInternationalizedString();
		MTNumericInputDialog.showNumericInputDialog(this, MTValues.getString(R.string.Exercise_Enter_Distance), defaultDistance, intlUnits, new MTNumericInputDialog.MTNumericInputDialogInterface() {
			
			@Override
			public void dialogDidFinishWithValue(float distance) {
				if(units.equalsIgnoreCase(KM)){
					// 0.6213712 converts km to miles, e.g. 5 km is stored as about 3.107 mi.
					MTExerciseDataController.setDistanceInMiles(mExerciseData, distance * 0.6213712f);
				}else{
					MTExerciseDataController.setDistanceInMiles(mExerciseData, distance);
				}
				setMotionValuesDisplay();
				
			}

			@Override
			public void dialogDidCancel() {
			}
		});
		
	}
	
	/**
	 * Works like the distance edit: the speed is shown as km/h when the preferred unit is km, and
	 * the entry is given miles per hour.
	 */
	private void onClickSpeed(){
		String units = MTPreferenceUtil.getDistanceUnits();
		String KM = MTValues.getString(R.string.Android_Category_km);
		String KMPH = MTValues.getString(R.string.Android_Category_kmph);
		float defaultSpeed = mExerciseData.getSpeedInMilesPerHour();
		String speedUnits = MTValues.getString(R.string.Android_Category_mph);
		if(units.equalsIgnoreCase(KM)){
			defaultSpeed *= 1.609344f;
			speedUnits = KMPH;
		}
		MTNumericInputDialog.showNumericInputDialog(this, MTValues.getString(R.string.Exercise_Enter_Speed), defaultSpeed, speedUnits, new MTNumericInputDialog.MTNumericInputDialogInterface() {
			
			@Override
			public void dialogDidFinishWithValue(float speed) {
				float speedInMiles = speed;
				if(units.equalsIgnoreCase(KM))
					speedInMiles = speed * 0.6213712f;
				
				MTExerciseDataController.setSpeedInMilesPerHour(mExerciseData, speedInMiles);
				setMotionValuesDisplay();
				
			}

			@Override
			public void dialogDidCancel() {
			}
		});
		
	}
	
	/**
	 * The calorie input has no unit label, and the entered value is truncated to an int when
	 * stored.
	 */
	private void onClickCalories() {
		float defaultCalories = mExerciseData.getCalories();
		String units = "";
		String title = MTValues.getString(R.string.Exercise_Enter_Calories);
		MTNumericInputDialog.showNumericInputDialog(this, title, defaultCalories, units, new MTNumericInputDialog.MTNumericInputDialogInterface() {
			
			@Override
			public void dialogDidFinishWithValue(float calories) {
				// Only the calories row is redrawn here, so a value typed in by hand stands until
				// the next edit of a motion value or the type recalculates it.
				MTExerciseDataController.setCalories(mExerciseData, (int) calories);
				setCaloriesDisplay();
			}

			@Override
			public void dialogDidCancel() {
			}
		});
		
	}

	/**
	 * The save runs in the background and the activity finishes right away, without waiting for it
	 * to complete.
	 */
	private void onClickSave() {
		mExerciseData.saveInBackground();
		finishAndShowDetails();
	}
	
	/**
	 * Shows the time as local midnight of the entry's date plus the stored seconds, in 12-hour
	 * form such as "9:30 AM", or blank when no time is set.
	 */
	private void setExerciseTimeDisplay() {
		TextView tv = (TextView) findViewById(R.id.tv_time_content);
		if(mExerciseData.getTimeOfDay() > 0){
			Calendar cal = DateUtil.getLocalMidnight(mExerciseData.getDate());
			cal.setTimeInMillis(cal.getTimeInMillis() + mExerciseData.getTimeOfDay() * 1000);
			tv.setText(DateUtil.formatDateToLocal(cal.getTime(), "h:mm aa"));
		}else{
			tv.setText("");
		}
	}

	/**
	 * Blank when calories are zero or less, otherwise formatted to at most one decimal place with
	 * the calories label.
	 */
	private void setCaloriesDisplay() {
		DecimalFormat df = MTViewUtil.getDecimalFormatter("#.#");
		TextView tv = (TextView) findViewById(R.id.tv_calories_content);
		if (mExerciseData.getCalories() > 0) {
			tv.setText(df.format(mExerciseData.getCalories()) + " " + MTValues.getString(R.string.Android_Category_calories));
		} else {
			tv.setText("");
		}
		
	}
	
	/**
	 * Called after any edit to duration, distance or speed. It redraws all three rows, since the
	 * controller's setters may change related values, then recomputes calories from mWeight.
	 */
	private synchronized void setMotionValuesDisplay(){
		setDistanceDisplay();
		setSpeedDisplay();
		setMinutesDisplay();
		MTExerciseDataController.recalculateCalories(mExerciseData, mWeight);
		setCaloriesDisplay();
	}
	
	/**
	 * Unlike refreshContentViews, this labels the value with the internationalized unit name
	 * rather than the raw preference string.
	 */
	private void setDistanceDisplay(){
		DecimalFormat df = MTViewUtil.getDecimalFormatter("#.#");
		TextView tv = (TextView) findViewById(R.id.tv_distance_content);
		String distanceUnits = MTPreferenceUtil.getDistanceUnits();
		String intlDistanceUnits = MTDataDefInternationalizationManager.getInstance().getInternationalizedStringForFieldName(distanceUnits).getInternationalizedString();
		String KM = MTValues.getString(R.string.Android_Category_km);
		if (distanceUnits.equalsIgnoreCase(KM)) {
			tv.setText(df.format(mExerciseData.getDistanceInMiles() * 1.609344f) + " " + intlDistanceUnits);
		} else {
			tv.setText(df.format(mExerciseData.getDistanceInMiles()) + " " + intlDistanceUnits);
		}
	}
	
	/**
	 * Chooses mph or km/h from the distance preference, and scales stored miles per hour by
	 * 1.609344 for km/h, e.g. 6 mph shows as 9.7.
	 */
	private void setSpeedDisplay(){
		DecimalFormat df = MTViewUtil.getDecimalFormatter("#.#");
		TextView tv = (TextView) findViewById(R.id.tv_speed_content);
		String distanceUnits = MTPreferenceUtil.getDistanceUnits();
		String speedUnits = MTValues.getString(R.string.Android_Category_mph);
		String intlSpeedUnits = MTDataDefInternationalizationManager.getInstance().getInternationalizedStringForFieldName(speedUnits).getInternationalizedString();
		String KM = MTValues.getString(R.string.Android_Category_km);
		String KMPH = MTValues.getString(R.string.Android_Category_kmph);
		if (distanceUnits.equalsIgnoreCase(KM)) {
			speedUnits = KMPH;
			intlSpeedUnits = MTDataDefInternationalizationManager.getInstance().getInternationalizedStringForFieldName(speedUnits).getInternationalizedString();
			tv.setText(df.format(mExerciseData.getSpeedInMilesPerHour() * 1.609344f) + " " + intlSpeedUnits);
		} else {
			tv.setText(df.format(mExerciseData.getSpeedInMilesPerHour()) + " " + intlSpeedUnits);
		}	
	}
	
	/**
	 * Uses the "#" format, so minutes appear without a decimal part, e.g. 1800 seconds shows as 30
	 * min.
	 */
	private void setMinutesDisplay(){
		double minutes = mExerciseData.getDurationInSeconds() / 60;
		DecimalFormat df = MTViewUtil.getDecimalFormatter("#");
		TextView tv = (TextView) findViewById(R.id.tv_minutes_content);
		tv.setText(df.format(minutes) + " " + MTValues.getString(R.string.General_min));	
	}
	
}
