/*
 * Edits the calories burned and time of day of one exercise entry. The entry comes from an object
 * held in a transient store under a key passed as an intent extra, or else from JSON saved in the
 * instance-state bundle; the request code uses the same intent-then-bundle fallback. Tapping the
 * calorie row opens a numeric dialog and tapping the time row opens a time picker, and each
 * callback writes into the shared mExerciseData and refreshes its label. On back press the request
 * code and the calorie count decide whether the entry is deleted, saved in the background, or left
 * as is before the activity finishes.
 */
package org.renbenex.mydiet.activity.exercises;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.TimePicker;

import com.newrelic.agent.android.instrumentation.Instrumented;
import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;
import com.newrelic.agent.android.instrumentation.ViewInstrumentation;

import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONObject;
import org.renbenex.hapi.MHHapiException;
import org.renbenex.medtracker.debug.MTDebug;
import org.renbenex.medtracker.hd.MTExerciseData;
import org.renbenex.medtracker.hd.MTExerciseDataController;
import org.renbenex.medtracker.model.MTTransientDataStore;
import org.renbenex.medtracker.util.MTViewUtil;
import org.renbenex.medtracker.view.MTNumericInputDialog;
import org.renbenex.mydiet.C;
import org.renbenex.mydiet.R;
import org.renbenex.mydiet.activity.BaseActivity;
import org.renbenex.mydiet.util.DateUtil;

@Instrumented
public class AddGenericExerciseActivity extends BaseActivity {

    /**
     * Read only from the saved-state bundle, where it holds the entry's JSON text.
     */
    private static final String EXTRA_EXERCISE = "exercise";
    /**
     * Read from both the intent and the saved-state bundle.
     */
    private static final String EXTRA_EXERCISE_REQUEST_CODE = "exercise_request_code";

    /**
     * Entry being edited; the display and click methods read it without a null check, so they
     * assume onCreate has set it.
     */
    MTExerciseData mExerciseData;
    int mRequestCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.generic_exercise_add);
        setTitle(R.string.Android_Category_Generic_Exercise);

        // -1 means the intent carries no request code, in which case the value saved by
        // onSaveInstanceState is used.
        int requestCode = getIntent().getIntExtra(EXTRA_EXERCISE_REQUEST_CODE, -1);

        if (requestCode != -1) {
            this.mRequestCode = requestCode;
        } else {
            mRequestCode = savedInstanceState.getInt(EXTRA_EXERCISE_REQUEST_CODE);
        }

        String transientEIKey = getIntent().getStringExtra("transient_exercise_item");
        // An object found in the transient store takes priority over any saved state.
        Object transientData = MTTransientDataStore.retrieveData(transientEIKey);

        if (transientData != null) {
            // If we have transient data passed to this activity use that
            mExerciseData = (MTExerciseData) transientData;
        } else {
            // Otherwise we see if we have savedInstance and use that.
            try {
                // Parses the string written by onSaveInstanceState; any exception is printed and
                // swallowed, which leaves mExerciseData unset.
                JSONObject exerciseJson = JSONObjectInstrumentation.init(savedInstanceState.getString(EXTRA_EXERCISE));
                mExerciseData = new MTExerciseData(exerciseJson);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Labels are filled from the loaded entry before the click listeners are attached.
        setExerciseTimeDisplay();
        setCaloriesDisplay();

        View caloriesView = findViewById(R.id.calorie_edit_view);
        View.OnClickListener caloriesClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickCalories();
            }
        };
        if (caloriesView instanceof View)
            ViewInstrumentation.setOnClickListener(caloriesView, caloriesClickListener);
        else
            caloriesView.setOnClickListener(caloriesClickListener);


        View timeView = findViewById(R.id.edit_time_view);
        View.OnClickListener timeClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickTime();
            }
        };
        if (timeView instanceof View)
            ViewInstrumentation.setOnClickListener(timeView, timeClickListener);
        else
            timeView.setOnClickListener(timeClickListener);
    }


    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The entry is stored as its toString() text, which onCreate parses back as JSON. The
        // request code is stored too, so a recreated activity keeps its mode.
        if (mExerciseData != null && mExerciseData.toString() != null)
            outState.putString(EXTRA_EXERCISE, mExerciseData.toString());
        outState.putInt(EXTRA_EXERCISE_REQUEST_CODE, mRequestCode);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onBackPressed() {
        // Request codes for adding and editing an exercise item
        if (this.mRequestCode == C.requestCodes.PICK_EXERCISE
                || this.mRequestCode == C.requestCodes.PICK_RECENT_EXERCISE) {
            // An add or edit that ends with no positive calorie count deletes the record and
            // finishes without a success result; a positive count is saved.
            if (mExerciseData.getCalories() <= 0) {
                // A failed delete is reported but not rethrown, and finish still runs.
                try {
                    mExerciseData.delete();
                } catch (MHHapiException e) {
                    MTDebug.notifyHandledException(
                            "AddGenericExerciseActivity - onBackPressed",
                            e);
                }
                finish();
            } else {
                // The save is asynchronous; the activity finishes without waiting for it.
                mExerciseData.saveInBackground();
                finishAndShowDetails();
            }
        } else {
            // Other request codes finish with a success result without saving here.
            finishAndShowDetails();
        }
    }

    private void onClickCalories() {
        float defaultCalories = mExerciseData.getCalories();
        MTNumericInputDialog.showNumericInputDialog(this, R.string.Exercise_Calories_Burned, defaultCalories, "", new MTNumericInputDialog.MTNumericInputDialogInterface() {

            @Override
            public void dialogDidFinishWithValue(float calories) {
                // The int cast truncates the dialog value, so 120.9 is stored as 120. Cancelling
                // leaves the entry unchanged.
                MTExerciseDataController.setCalories(mExerciseData, (int) calories);

                setCaloriesDisplay();
            }

            @Override
            public void dialogDidCancel() {

            }
        });
    }

    private void setCaloriesDisplay() {
        // "#.#" shows at most one decimal digit: 250 is shown as "250 " with a trailing space.
        // Zero or negative counts are shown as "0".
        DecimalFormat df = MTViewUtil.getDecimalFormatter("#.#");
        TextView tv = (TextView) findViewById(R.id.calorie_burned_value_tv);
        if (mExerciseData.getCalories() > 0)
            tv.setText(df.format(mExerciseData.getCalories()) + " ");
        else
            tv.setText("0");

    }

    private void onClickTime() {
        // onCreateDialog runs only the first time this id is shown; after that, the activity
        // reuses the cached dialog.
        showDialog(TIME_PICKER);
    }

    /**
     * Id passed to showDialog and matched in onCreateDialog.
     */
    private static final int TIME_PICKER = 0;

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        switch (id) {
            case TIME_PICKER:
                // Time of day is held in seconds after local midnight of the entry's date.
                Calendar cal = DateUtil.getLocalMidnight(mExerciseData.getDate());
                long time = this.mExerciseData.getTimeOfDay();
                // Zero or less means unset, so the picker opens at the current clock time.
                // Otherwise, for example, 52200 s becomes midnight plus 52,200,000 ms, which is
                // 14:30.
                if (time <= 0) {
                    time = new Date().getTime();
                } else {
                    time = cal.getTimeInMillis() + (time * 1000);
                }
                cal.setTimeInMillis(time);
                dialog = new TimePickerDialog(this, timeSetListener,
                        cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE), false);
                break;
        }
        return dialog;

    }

    private TimePickerDialog.OnTimeSetListener timeSetListener = new TimePickerDialog.OnTimeSetListener() {

        @Override
        public synchronized void onTimeSet(TimePicker view, int hourOfDay, int minute) {
            // Starting from midnight of the entry's date keeps the date part while hour and minute
            // are replaced.
            Calendar cal = DateUtil.getLocalMidnight(mExerciseData.getDate());
            cal.set(Calendar.HOUR_OF_DAY, hourOfDay);
            cal.set(Calendar.MINUTE, minute);

            // Divided by 1000 so the stored value is in seconds, as onCreateDialog and
            // setExerciseTimeDisplay expect.
            mExerciseData.setTimeOfDay(DateUtil.getTimeOfDay(cal) / 1000L);
            setExerciseTimeDisplay();
        }
    };

    private void setExerciseTimeDisplay() {
        TextView tv = (TextView) findViewById(R.id.exercise_time_tv);
        // For example, a stored 52200 is shown as 2:30 PM; an unset time clears the label.
        if (mExerciseData.getTimeOfDay() > 0) {
            Calendar cal = DateUtil.getLocalMidnight(mExerciseData.getDate());
            cal.setTimeInMillis(cal.getTimeInMillis() + (mExerciseData.getTimeOfDay() * 1000));

            tv.setText(DateUtil.formatDateToLocal(cal.getTime(), "h:mm aa"));
        } else {
            tv.setText("");
        }
    }

    private void finishAndShowDetails() {
        // Both success paths of onBackPressed end here.
        finishWithSuccessResult();
    }
}
