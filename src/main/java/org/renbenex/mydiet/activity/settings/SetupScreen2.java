/*
 * Collects the user's date of birth and keeps anyone under 13 from moving on. Each onStart loads
 * the stored date into mDOB in the background, shows it formatted, and opens the date picker
 * automatically the first time. Picking a date saves it through MTQuery.setDOB while a loading
 * dialog is shown. When the save reports done, the text is refreshed and the same age check as the
 * next button runs, so a valid choice finishes the screen straight away.
 */
package org.renbenex.mydiet.activity.settings;

import android.app.DatePickerDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.Toast;

import com.newrelic.agent.android.instrumentation.AsyncTaskInstrumentation;
import com.newrelic.agent.android.instrumentation.Instrumented;
import com.newrelic.agent.android.instrumentation.ViewInstrumentation;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import org.renbenex.hapi.callbacks.MHCallback;
import org.renbenex.medtracker.dao.MTQuery;
import org.renbenex.medtracker.debug.MTDebug;
import org.renbenex.medtracker.navigation.MTNavigation;
import org.renbenex.medtracker.util.MTDateUtil;
import org.renbenex.medtracker.util.MTValues;
import org.renbenex.mydiet.R;

@Instrumented
public class SetupScreen2 extends MDDSetupScreen {

	@Override
	public int getLayoutResourceId() {
		return R.layout.setup_screen_2;
	}

	@Override
	public String getTitle() {
		return MTValues.getString(R.string.UserProfile_Birthday);
	}

    private static final int DATE_PICKER = 0;
    /**
     * Shared by the background load, the picker and the age check; null means no date has been
     * stored or chosen yet.
     */
    Date mDOB;
    TextView tvDob;
    /**
     * Keeps the picker from reopening on every later onStart refresh of this fragment instance.
     */
    private boolean mFirstTime = true;
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
    	super.onActivityCreated(savedInstanceState);
    	
        // Form UI references
        tvDob = (TextView)findViewById(R.id.tv_dob);
        TextView tvDob2 = tvDob;
        View.OnClickListener dobListener = new View.OnClickListener() { public void onClick(View v) { showDialog(DATE_PICKER); } };
        if(!(tvDob2 instanceof View))
                tvDob2.setOnClickListener(dobListener);
        else
            ViewInstrumentation.setOnClickListener((View) tvDob2, dobListener);
        
        Button btn = (Button)findViewById(R.id.btn_next);
        Button btn2 = btn;
        View.OnClickListener nextListener = new View.OnClickListener() { public void onClick(View v) { onClickNext(); } };
        if(!(btn2 instanceof View))
                btn2.setOnClickListener(nextListener);
        else
            ViewInstrumentation.setOnClickListener((View) btn2, nextListener);
        
        // When opened from settings the button reads Save, since finish then returns to the
        // previous screen instead of advancing.
        if(getStartedFromSettings()) {
            btn.setText(R.string.General_Save);
        }
    }
    

	public void refreshViews() {
		
        AsyncTask<Void, Void, Void> loadTask = new AsyncTask<Void, Void, Void>() {

            // mDOB is written here on the background thread and read in onPostExecute, which runs
            // only after doInBackground returns.
            @Override
            protected Void doInBackground(Void... params) {
            	// Pull DOB from DB
            	mDOB = MTQuery.getDOB();
            	return null;
            }

            @Override
            protected void onPostExecute(Void result) {
            	refreshViewContents();
            }
        };
        Void[] params = new Void[0];
        if(!(loadTask instanceof AsyncTask))
                loadTask.execute(params);
        else
            AsyncTaskInstrumentation.execute((AsyncTask) loadTask, params);
        		
	}

    final void refreshViewContents() {
    
    	DateFormat df = DateFormat.getDateInstance(DateFormat.MEDIUM);
    	// The medium date style follows the device locale; a dash is shown when no date is known.
    	tvDob.setText((mDOB == null) ? "-" : df.format(mDOB));
        
        // Cleared even when showDialog does nothing because the fragment has no activity, so the
        // automatic prompt is not retried.
        if(mFirstTime) {
        	showDialog(DATE_PICKER);
        	mFirstTime = false;
        }
    	
    }
    
    private void onClickNext() {
        if(mDOB != null) {
            int age = MTDateUtil.getAge(mDOB, new Date());
            // Anything below 13 shows a prompt and keeps the user on this screen; 13 or more
            // finishes the screen through the base class.
            if(age < 13) {
                // 13 and over only
                MTNavigation.prompt(null, MTValues.getString(R.string.General_You_must_be_at_least_13_years_old_to_continue), MTValues.getString(R.string.General_OK), null);
            } else {
                finish();
            }
        } else {
            // With no date at all, a toast says what is missing and the picker opens so the user
            // can enter one.
            Toast.makeText(getActivity(), MTValues.getString(R.string.UserProfile_Enter_date_of_birth), Toast.LENGTH_SHORT).show();
            showDialog(DATE_PICKER);
        }
    }

    protected void showDialog(int id) {
        switch (id) {
        case DATE_PICKER: {
        	// launch datepicker
        	if( getActivity() != null ) {

            	MTDebug.log("DATE OF BIRTH: " + mDOB);
        		
	            // Starts on the first day of month index 0, which is January, of a fixed year;
	            // this is replaced below by the stored date when there is one.
	            DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), 
	                dateSetListener, 1977, 0, 1);
	            
	            if(mDOB != null) {
	                Calendar cal = GregorianCalendar.getInstance();
	                cal.setTime(mDOB);
	            	int mYear = cal.get(Calendar.YEAR);
	            	int mMonth = cal.get(Calendar.MONTH);
	            	int mDate = cal.get(Calendar.DAY_OF_MONTH);
	            	// Any exception from updateDate is dropped, leaving the default date in the
	            	// picker.
	            	try {
	                    datePickerDialog.updateDate(mYear, mMonth, mDate);
	                } catch (Exception e) {
	                }
	            }
	            datePickerDialog.show();
        	}
        } break;
        }
    }

    /**
     * Listener for setting DOB using Date Picker
     */
	private DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            setDateOfBirth(year, monthOfYear, dayOfMonth);
        }
            
        };

    /**
     * Only year, month and day are set on a calendar taken at the current moment, so the saved
     * Date keeps the current time of day. monthOfYear is zero-based, so 5 means June.
     */
    private void setDateOfBirth(int year, int monthOfYear, int dayOfMonth) {

        showLoadingDialog();
        
        Calendar cal = GregorianCalendar.getInstance();
        cal.set(Calendar.YEAR, year);
        cal.set(Calendar.MONTH, monthOfYear);
        cal.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        
        mDOB = cal.getTime();
        
        // The loading dialog stays up until the save's done callback, which hides it and then
        // refreshes the text and reruns the age check.
        MTQuery.setDOB(mDOB, new MHCallback() {

			@Override
			public void done() {
				hideLoadingDialog();   
            	refreshViewContents();        	
                onClickNext();
			}
        	
        });
        
    }


    

}
