/*
 * Application settings screen with rows for gender, birthday, height, activity level and BMR. Four
 * of the rows open other settings screens, while the BMR row opens a numeric input dialog in
 * place. Each time the fragment starts, the birthday and BMR summaries are reloaded on background
 * AsyncTasks, which write the shared fields mDOB, mBMR, mBasalMetabolicRate and mWeight. The
 * matching onPostExecute then reads those fields on the UI thread to fill in the two summary
 * TextViews.
 */
package org.renbenex.mydiet.activity.fragment;

import android.app.AlertDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.newrelic.agent.android.instrumentation.AsyncTaskInstrumentation;
import com.newrelic.agent.android.instrumentation.Instrumented;
import com.newrelic.agent.android.instrumentation.ViewInstrumentation;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;

import org.renbenex.medtracker.activity.MTBaseActivity;
import org.renbenex.medtracker.activity.fragment.MTFragment;
import org.renbenex.medtracker.dao.DBQuery;
import org.renbenex.medtracker.dao.MTQuery;
import org.renbenex.medtracker.hd.MTHealthData;
import org.renbenex.medtracker.util.MTDataUtil;
import org.renbenex.medtracker.util.MTPreferenceUtil;
import org.renbenex.medtracker.util.MTValues;
import org.renbenex.medtracker.view.MTNumericInputDialog;
import org.renbenex.mydiet.R;
import org.renbenex.mydiet.navigation.MDDNavigation;
import org.renbenex.mydiet.util.DataUtil;
import org.renbenex.mydiet.util.DateUtil;
import org.renbenex.mydiet.util.PreferenceUtil;

@Instrumented
public class MDDApplicationSettingsFragment extends MTFragment implements View.OnClickListener{

	View mLLGender;
	View mLLBirthday;
	View mLLHeight;
	View mLLActivityLevels;
	View mLLBMR;

	TextView mTVBirthday;
	TextView mTVBMR;

	AlertDialog 	mDialog;

	/**
	 * Cached birthdate; it stays null until the first background load finishes, and while null the
	 * birthday summary shows "-".
	 */
	Date mDOB = null;
	/**
	 * BMR calculated from stored health data by getCalculatedBMR.
	 */
	double mBMR = 0d;
	
	/**
	 * Latest stored weight, or 0 when none exists; a value of 0 keeps the BMR summary at "-".
	 */
	float mWeight = 0f;
	/**
	 * BMR the user typed in, read from preferences; a value of 0 means none was entered, so the
	 * calculated mBMR is shown instead.
	 */
	float mBasalMetabolicRate = 0f;

	@Override
	public int getLayoutResourceId() {
	 return R.layout.settings_application;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mLLGender =findViewById(R.id.ll_gender);
		mLLBirthday = findViewById(R.id.ll_birthday);
		mLLHeight = findViewById(R.id.ll_height);
		mLLActivityLevels = findViewById(R.id.ll_activity_levels);
		mLLBMR = findViewById(R.id.ll_BMR);

		mTVBirthday = (TextView) findViewById(R.id.tv_birthday);
		mTVBMR = (TextView) findViewById(R.id.tv_BMR);
		
		if (mLLGender instanceof View)
            ViewInstrumentation.setOnClickListener(mLLGender, this);
        else
            mLLGender.setOnClickListener(this);
		if (mLLBirthday instanceof View)
            ViewInstrumentation.setOnClickListener(mLLBirthday, this);
        else
            mLLBirthday.setOnClickListener(this);
		if (mLLHeight instanceof View)
            ViewInstrumentation.setOnClickListener(mLLHeight, this);
        else
            mLLHeight.setOnClickListener(this);
		if (mLLActivityLevels instanceof View)
            ViewInstrumentation.setOnClickListener(mLLActivityLevels, this);
        else
            mLLActivityLevels.setOnClickListener(this);
		if (mLLBMR instanceof View)
            ViewInstrumentation.setOnClickListener(mLLBMR, this);
        else
            mLLBMR.setOnClickListener(this);
	}
	
	@Override
	public void onStart(){
		super.onStart();
		// The summaries are rebuilt on every start, so changes made on the settings screens opened
		// from this one show up on return.
		refreshContentDiplay();
	}
	
	@Override
	public void onDestroy(){
		
		if (mDialog != null) 
			mDialog.dismiss();
		
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		// Rows are matched by view id; every row except BMR hands off to another screen through
		// MDDNavigation.
		int id = v.getId();

		if (id == R.id.ll_gender){
			MDDNavigation.showGenderSettings((MTBaseActivity)getActivity());
		}else if (id == R.id.ll_birthday){
			MDDNavigation.showBirthdateSettings((MTBaseActivity)getActivity());
		}else if (id == R.id.ll_height){
			MDDNavigation.showHeightUnitsSettings((MTBaseActivity)getActivity());
		}else if (id == R.id.ll_activity_levels){
			MDDNavigation.showActivityLevelsSettings((MTBaseActivity)getActivity());
		}else if (id == R.id.ll_BMR){
			onClickBMR();
		}
	}
	
	/**
	 * Runs on a background thread because it makes several database queries. Age is measured to
	 * local midnight today, and missing records fall back to defaults: height uses the gender's
	 * default height, weight becomes 0 and activity level becomes "Sedentary".
	 */
	final double getCalculatedBMR() {
		double result = 0d;
		
		MTQuery.Gender gender = DBQuery.getGender();
		Date dob = MTQuery.getDOB();

		double age = DataUtil.getAge(dob, DateUtil.getLocalMidnight(Calendar.getInstance()).getTime());
		
		MTHealthData data = DBQuery.queryLatest("Height", new Date());
		float height = data==null? MTPreferenceUtil.getDefaultHeight(gender) : data.getValueAsFloat(); 
		
		data = DBQuery.queryLatest("Weight", new Date());		
		float weight = data==null? 0f : data.getValueAsFloat();
		
		data = DBQuery.queryLatest("Activity level", new Date());		
		String activityLevel = data==null? "Sedentary" : data.getValueAsStringKey();
		
		result = DataUtil.getBMRByActivityLevel(weight, height, age, gender, activityLevel);
		
		return result;
	}
	
	
	/**
	 * The dialog opens showing the last loaded user BMR. Confirming saves the new value and
	 * reloads the BMR summary, while cancelling changes nothing.
	 */
	private void onClickBMR() {
		MTNumericInputDialog.showNumericInputDialog(getActivity(), 
				MTValues.getString(R.string.Exercise_Enter_BMR),mBasalMetabolicRate, 
				"", new MTNumericInputDialog.MTNumericInputDialogInterface() {
					
					@Override
					public void dialogDidFinishWithValue(float value) {
						PreferenceUtil.setUserInputBMR(value);
						updateBMRSummary();
					}
					
					@Override
					public void dialogDidCancel() {
					}
				});
	}

	/**
	 * The birthday summary is drawn at once from the cached mDOB and drawn again after the
	 * background load. updateBMRSummary starts its own separate task.
	 */
	private void refreshContentDiplay(){
		updateBirthdateSummary();
		updateBMRSummary();
		
		AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>(){

			@Override
			protected Void doInBackground(Void... params) {
				
				mDOB = MTQuery.getDOB();
				
				mBasalMetabolicRate = PreferenceUtil.getUserInputBMR();
				
				mBMR = getCalculatedBMR();
				
				MTHealthData data = DBQuery.queryLatest("Weight", new Date());		
				mWeight = data==null? 0f : data.getValueAsFloat();
				
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				updateBirthdateSummary();
			}
		};
		// The task takes no input, so it runs with an empty parameter array.
		Void[] params = new Void[0];
		if (task instanceof AsyncTask)
            AsyncTaskInstrumentation.execute((AsyncTask) task, params);
        else
            task.execute(params);

	}

	final void updateBirthdateSummary(){
		DateFormat format = DateFormat.getDateInstance(DateFormat.MEDIUM);
		mTVBirthday.setText(mDOB == null? "-" : format.format(mDOB));
	}
	
	/**
	 * The summary is reset to "-" before loading. If the loaded weight is 0 it stays "-".
	 * Otherwise, with no user BMR (0), it shows mBMR rounded to 0 decimals; with a user BMR it
	 * shows that value divided by DataUtil.TIMES_FOR_3500_CALORIES. Both results are formatted
	 * together with the weight.
	 */
	final void updateBMRSummary(){
		mTVBMR.setText("-");
		
		AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>(){

			@Override
			protected Void doInBackground(Void... params) {

				mBasalMetabolicRate = PreferenceUtil.getUserInputBMR();
				mBMR = getCalculatedBMR();
				MTHealthData data = DBQuery.queryLatest("Weight", new Date());
				
				mWeight = data==null? 0f : data.getValueAsFloat();

				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				// the summary view is only touched on the UI thread
				if(mWeight != 0f)
					mTVBMR.setText(mBasalMetabolicRate==0f? DataUtil.formatBMR(MTDataUtil.round(mBMR,0), mWeight) : 
						DataUtil.formatBMR(mBasalMetabolicRate/DataUtil.TIMES_FOR_3500_CALORIES,mWeight));
			}
		};
		Void[] params = new Void[0];
		if (task instanceof AsyncTask)
            AsyncTaskInstrumentation.execute((AsyncTask) task, params);
        else
            task.execute(params);
	}

}
