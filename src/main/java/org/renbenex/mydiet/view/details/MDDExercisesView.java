/*
 * Shows a day's exercises as rows under a calorie total, and a tap on the card calls
 * MDDNavigation.showExercises with the stored date. updateExercises keeps the caller's list and
 * rebuilds all rows. Plain exercises report back through onExerciseItemEdited, which removes
 * deleted ones from that same list and rebuilds again using the saved activity context.
 */
package org.renbenex.mydiet.view.details;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.newrelic.agent.android.instrumentation.Instrumented;
import com.newrelic.agent.android.instrumentation.ViewInstrumentation;

import java.util.ArrayList;
import java.util.List;

import org.renbenex.medtracker.activity.MTBaseActivity;
import org.renbenex.medtracker.debug.MTDebug;
import org.renbenex.medtracker.hd.MTDeviceExerciseData;
import org.renbenex.medtracker.hd.MTExerciseData;
import org.renbenex.medtracker.util.MTValues;
import org.renbenex.medtracker.util.MTViewUtil;
import org.renbenex.mydiet.R;
import org.renbenex.mydiet.navigation.MDDNavigation;

@Instrumented
public class MDDExercisesView extends MDDDataEntryView implements MDDExerciseView.MDDExerciseItemEditListener {

    private List<MTExerciseData> mExercises;

    /**
     * Saved by updateExercises for later rebuilds, and passed on to device exercise rows.
     */
    private Context acivityContext;

    public MDDExercisesView(Context context) {
        super(context);

        localInit(context);
    }

    public MDDExercisesView(Context context, AttributeSet attrs) {
        super(context, attrs);

        localInit(context);
    }

    /**
     * Kept separate from init because the base constructor calls init; this runs after it.
     */
    protected void localInit(Context context) {
        mExercises = new ArrayList<MTExerciseData>();

        OnClickListener listener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                MDDNavigation.showExercises((MTBaseActivity) getContext(), getDate());
            }
        };

        if (!(this instanceof View))
            setOnClickListener(listener);
        else
            ViewInstrumentation.setOnClickListener((View) this, listener);
    }

    /**
     * The list is kept by reference, so removals in onExerciseItemEdited change the caller's list,
     * which must allow removal.
     */
    public void updateExercises(List<MTExerciseData> exercises, Context activityContext) {
        mExercises = exercises;

        updateUI(activityContext);
        this.acivityContext = activityContext;
    }

    protected void updateUI(Context activityContext) {
        resetChildrenViews();

        // An empty list shows a prompt row and a zero total.
        if (mExercises.size() == 0) {

            MDDDataEntryEmptyView mEmptyView = new MDDDataEntryEmptyView(
                    getContext(),
                    MTValues.getString(R.string.DailyDiary_Did_you_exercise));

            addChildView(mEmptyView);

            setValue("0 " + MTValues.getString(R.string.Android_Category_cal));

        } else {
            double totalCalories = 0;

            for (MTExerciseData exercise : mExercises) {
                // Device entries with zero burned calories get no row and add nothing. If every
                // entry is like that, no rows are shown and the total stays 0.
                if (exercise.getTypeId() != null && exercise.getTypeId().equals(MTDeviceExerciseData.DEVICEDATATYPEID)) {
                    MTDeviceExerciseData mdata = (MTDeviceExerciseData) exercise;
                    if (mdata.getBurnedCalorie() != 0) {
                        totalCalories += mdata.getBurnedCalorie();
                        MDDDeviceExerciseView exerciseView = new MDDDeviceExerciseView(getContext(), activityContext);
                        exerciseView.setExercise(exercise);
                        addChildView(exerciseView);
                    }

                } else {
                    // A manual exercise of 120 and a device entry of 200 burned calories give a
                    // total of 320.
                    totalCalories += exercise.getCalories();
                    MDDExerciseView exerciseView = new MDDExerciseView(getContext());
                    exerciseView.setExercise(exercise);
                    exerciseView.setListener(this);
                    addChildView(exerciseView);
                }
            }
            setValue(MTViewUtil.getDecimalFormatter("#").format(totalCalories) + " "
                    + MTValues.getString(R.string.Android_Category_cal));
        }

    }

    @Override
    public void onExerciseItemEdited(MTExerciseData exercise) {
        if (exercise.isDeleted()) {
            mExercises.remove(exercise);

            MTDebug.log("REMOVING EXERCISE!");
        } else {
            MTDebug.log("NOT REMOVING EXERCISE");
        }
        updateUI(acivityContext);
    }

}
