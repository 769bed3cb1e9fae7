/*
 * Lets the user pick a gender on a setup screen and stores the choice at once. Views are looked up
 * and wired in onActivityCreated. Each onStart then reloads the stored gender off the main thread
 * and checks the matching radio button. Tapping a gender row or its radio button writes the new
 * value through DBQuery and updates the buttons immediately. The next button hands off to the base
 * class's finish, which goes back when the screen was opened from settings.
 */
package org.renbenex.mydiet.activity.settings;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;

import com.newrelic.agent.android.instrumentation.AsyncTaskInstrumentation;
import com.newrelic.agent.android.instrumentation.Instrumented;
import com.newrelic.agent.android.instrumentation.ViewInstrumentation;

import org.renbenex.medtracker.dao.DBQuery;
import org.renbenex.medtracker.dao.MTQuery;
import org.renbenex.medtracker.debug.MTDebug;
import org.renbenex.medtracker.util.MTValues;
import org.renbenex.mydiet.R;

@Instrumented
public class SetupScreen1 extends MDDSetupScreen {

	@Override
	public int getLayoutResourceId() {
		return R.layout.setup_screen_1;
	}

	@Override
	public String getTitle() {
		return MTValues.getString(R.string.UserProfile_Gender);
	}

	/**
	 * Assigned in initViews; refreshViews and refreshGenderUI rely on them, which works because
	 * onActivityCreated runs before onStart.
	 */
	RadioButton rbFemale;
	RadioButton rbMale;
	Button btnNext;
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		initViews();
	}

	protected void initViews() { 
		rbFemale = (RadioButton)findViewById(R.id.rbtn_female);
		rbMale = (RadioButton)findViewById(R.id.rbtn_male);
        btnNext = (Button)findViewById(R.id.btn_next);
        
        // The whole row and the radio button inside it call the same setter, so a tap anywhere on
        // the row selects that gender.
        View rlGenderFemale = findViewById(R.id.rl_gender_female);
        View.OnClickListener rlGenderFemaleListener = new View.OnClickListener() { public void onClick(View v) { setGenderFemale(); } };
        // For any non-null view the instanceof test holds, so the listener is registered through
        // ViewInstrumentation; the same pattern repeats for every listener below.
        if(!(rlGenderFemale instanceof View))
                rlGenderFemale.setOnClickListener(rlGenderFemaleListener);
        else
            ViewInstrumentation.setOnClickListener(rlGenderFemale, rlGenderFemaleListener);
        
        View rlGenderMale = findViewById(R.id.rl_gender_male);
        View.OnClickListener rlGenderMaleListener = new View.OnClickListener() { public void onClick(View v) { setGenderMale(); } };
        if(!(rlGenderMale instanceof View))
                rlGenderMale.setOnClickListener(rlGenderMaleListener);
        else
            ViewInstrumentation.setOnClickListener(rlGenderMale, rlGenderMaleListener);
        
        View.OnClickListener rbFemaleListener = new View.OnClickListener() { public void onClick(View v) { setGenderFemale(); } };
        if(!(rbFemale instanceof View))
                rbFemale.setOnClickListener(rbFemaleListener);
        else
            ViewInstrumentation.setOnClickListener(rbFemale, rbFemaleListener);
        
        View.OnClickListener rbMaleListener = new View.OnClickListener() { public void onClick(View v) { setGenderMale(); } };
        if(!(rbMale instanceof View))
                rbMale.setOnClickListener(rbMaleListener);
        else
            ViewInstrumentation.setOnClickListener(rbMale, rbMaleListener);
        
        View.OnClickListener nextListener = new View.OnClickListener() { public void onClick(View v) { clickNext(); } };
        if(!(btnNext instanceof View))
                btnNext.setOnClickListener(nextListener);
        else
            ViewInstrumentation.setOnClickListener(btnNext, nextListener);
        
    }

	public void refreshViews() {
        // When opened from settings the screen saves in place rather than advancing, so the button
        // label changes to Save.
        if(getStartedFromSettings()) {
            this.btnNext.setText(R.string.General_Save);
        }
        
		// Load data
        AsyncTask<Void, Void, MTQuery.Gender> loadTask = new AsyncTask<Void, Void, MTQuery.Gender>() {

            // Runs the database read on a background thread; onPostExecute then applies the result
            // on the main thread.
            @Override
            protected MTQuery.Gender doInBackground(Void... params) {
            	return DBQuery.getGender();
            }

            @Override
            protected void onPostExecute(MTQuery.Gender gender) {
            	refreshGenderUI(gender);
            }
            
        };
        Void[] params = new Void[0];
        if(!(loadTask instanceof AsyncTask))
                loadTask.execute(params);
        else
            AsyncTaskInstrumentation.execute((AsyncTask) loadTask, params);
            
	}


	private void setGenderFemale() {
		setGender(MTQuery.Gender.FEMALE);
	}

	private void setGenderMale() {
		setGender(MTQuery.Gender.MALE);
	}

    /**
     * Writes first, then updates the radio buttons directly rather than waiting for a reload.
     */
    private void setGender(MTQuery.Gender g) {
        MTDebug.log("Gender: " + g);
        DBQuery.setGender(g);
        refreshGenderUI(g);

    }

	/**
	 * Each button is set from its own comparison, so exactly one is checked for MALE or FEMALE and
	 * neither for any other value, including null.
	 */
	final void refreshGenderUI(MTQuery.Gender g) {
        rbMale.setChecked(g == MTQuery.Gender.MALE);
        rbFemale.setChecked(g == MTQuery.Gender.FEMALE);
	}
	
    /**
     * Proceeds without checking that a gender has been chosen.
     */
    private void clickNext() {
    	finish();
    }

	
}
