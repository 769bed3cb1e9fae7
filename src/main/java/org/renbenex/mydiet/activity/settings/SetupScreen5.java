package org.renbenex.mydiet.activity.settings;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import com.newrelic.agent.android.instrumentation.Instrumented;
import com.newrelic.agent.android.instrumentation.ViewInstrumentation;

import java.util.ArrayList;
import java.util.List;

import org.renbenex.medtracker.analytics.MTInternalEventManager;
import org.renbenex.medtracker.debug.MTDebug;
import org.renbenex.medtracker.model.analytics.googleanalytics.GoogleAnalyticsEvent;
import org.renbenex.medtracker.navigation.MTNavigation;
import org.renbenex.medtracker.util.MTValues;
import org.renbenex.mydiet.R;
import org.renbenex.mydiet.util.PreferenceUtil;

/**
 * Fifth Screen in the Set Up process where User is asked about if user has
 * Diabetes.
 * 
 */
@Instrumented
public class SetupScreen5 extends MDDSetupScreen implements View.OnClickListener,
		CompoundButton.OnCheckedChangeListener {

	private RadioButton rbHasDiabete;
	private RadioButton rbNoDiabete;
	private Button btnFinish;
	/**
	 * Set only by setDiabetes. It is not restored from preferences, so an answer must be given
	 * each time this screen instance is shown.
	 */
	private boolean selected = false;

	@Override
	public String getTitle() {
		return MTValues.getString(R.string.Settings_Health_Profile);
	}

	@Override
	public void refreshViews() {
	}

	@Override
	public int getLayoutResourceId() {
		return R.layout.setup_screen_5;
	}

	/**
	 * Gets references to views and sets up listeners, values and views.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		rbHasDiabete = (RadioButton) findViewById(R.id.rbtn_diabete_yes);
		rbNoDiabete = (RadioButton) findViewById(R.id.rbtn_diabete_no);
		btnFinish = (Button) findViewById(R.id.btn_finish);

		// Tapping an answer row selects that answer.
		ViewInstrumentation.setOnClickListener(findViewById(R.id.rl_diabete_yes),
				new View.OnClickListener() {
					public void onClick(View v) {
						MTDebug.log(".");
						setDiabetes(true);
					}
				});
		ViewInstrumentation.setOnClickListener(findViewById(R.id.rl_diabete_no),
				new View.OnClickListener() {

					public void onClick(View v) {
						MTDebug.log(".");
						setDiabetes(false);
					}
				});

		rbHasDiabete.setOnCheckedChangeListener(this);
		rbNoDiabete.setOnCheckedChangeListener(this);

		ViewInstrumentation.setOnClickListener(btnFinish, this);
	}

	public void onClick(View v) {
		if (v.getId() == R.id.btn_finish) {
			clickFinish();
		}
	}

	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {		
		// Check changes while the fragment is not visible are neither saved nor reported.
		if (isFragmentVisible()) {
			int tag = buttonView.getId();
	
			// The isChecked test ignores the unchecking of the other button caused by
			// refreshDiabetesUI, so each answer is handled once.
			if (tag == R.id.rbtn_diabete_yes && isChecked) {
				setDiabetes(true);
				sendEvent("ui_action",
						"yes",
						"DiabetesOnboardQuestion");
			} else if (tag == R.id.rbtn_diabete_no && isChecked) {
				setDiabetes(false);
				sendEvent("ui_action",
						"no",
						"DiabetesOnboardQuestion");
			}
		}
	}

	private void sendEvent(String category, String action, String label) {
		List<Object> eventData = new ArrayList<Object>();
		eventData.add(new GoogleAnalyticsEvent(category, action, label));
		MTInternalEventManager.getInstance().sendInternalEvent(
				MTInternalEventManager.EVENT_NAME.GA_MDD_SET_UP_DIABETES_QUESTION, eventData);
	}

	/**
	 * Saves the answer and updates the radio buttons.
	 * 
	 * @param hasDiabetes
	 */
	private void setDiabetes(final boolean hasDiabetes) {

		MTDebug.log("Has diabetes: " + hasDiabetes);

		PreferenceUtil.setSurveyHasDiabete(hasDiabetes);

		selected = true;

		refreshDiabetesUI(hasDiabetes);
	}

	private void refreshDiabetesUI(final boolean hasDiabetes) {
		// Keeps the two buttons mutually exclusive.
		rbHasDiabete.setChecked(hasDiabetes);
		rbNoDiabete.setChecked(!hasDiabetes);
	}

	/**
	 * If Diabetes option has been selected then finish the step,
	 * otherwise ask the user to answer.
	 */
	private void clickFinish() {
		// The step can be left only after an answer has been chosen here.
		if (selected) {
			finish();
		} else {

			showDialog();
		}
	}

	private void showDialog() {

		// Use an AlertDialog Builder to create the dialog
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
		// Configure dialog
		alertDialogBuilder
				.setTitle(R.string.Survey_Your_answer_is_required)
				.setMessage(
						R.string.Android_Category_Your_feedback_is_important_please_answer_Yes_or_No_to_proceed)
				.setCancelable(true)
				.setPositiveButton(R.string.General_OK,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {

							}

						});

		// Create the AlertDialog object
		AlertDialog alertDialog = alertDialogBuilder.create();

		/*
		 * The dialog will be shown only after all currently queued dialogs have
		 * been shown to user.
		 */
		MTNavigation.queueDialogForPrompting(alertDialog);

	}
}
