/*
 * Shows one user-entered exercise as a row with its localized name, its duration in minutes and
 * its calories, and reports edits and deletions to an optional listener. setExercise must be
 * called before the row is attached, because the getters read the stored exercise. A tap deletes
 * the exercise in edit mode and opens the exercise editor otherwise; in both cases the listener is
 * told afterwards.
 */
package org.renbenex.mydiet.view.details;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.newrelic.agent.android.instrumentation.Instrumented;
import com.newrelic.agent.android.instrumentation.ViewInstrumentation;

import org.renbenex.medtracker.activity.MTBaseActivity;
import org.renbenex.medtracker.hd.MTExerciseData;
import org.renbenex.medtracker.internationalization.MTDataDefInternationalizationManager;
import org.renbenex.medtracker.util.MTValues;
import org.renbenex.medtracker.util.MTViewUtil;
import org.renbenex.mydiet.R;
import org.renbenex.mydiet.navigation.MDDNavigation;

@Instrumented
public class MDDExerciseView extends MDDDataEntrySubView {

    private MTExerciseData mExercise;

    /**
     * Implemented by the parent list so it can drop deleted entries and redraw.
     */
    public static interface MDDExerciseItemEditListener {
        public void onExerciseItemEdited(MTExerciseData exercise);
    }

    private MDDExerciseItemEditListener mListener;

    public MDDExerciseView(Context context) {
        super(context);

        init(context);
    }

    public MDDExerciseView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(context);
    }

    public void setExercise(MTExerciseData exercise) {
        mExercise = exercise;

        OnClickListener listener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The parent's delete button forwards its tap here, so this branch also runs from
                // that button.
                if (getEditMode()) {
                    mExercise.deleteInBackground();

                    updateListener();
                } else {
                    // The view's context must be an MTBaseActivity for this cast to succeed.
                    MDDNavigation.editExercise(((MTBaseActivity) getContext()),
                            mExercise, new MDDNavigation.EditExerciseResultCallback() {
                                // The listener is called only when editing succeeds.
                                @Override
                                public void onSuccess(MTExerciseData foodItem) {
                                    updateListener();
                                }
                            });
                }
            }
        };

        if (!(this instanceof View))
            setOnClickListener(listener);
        else
            ViewInstrumentation.setOnClickListener((View) this, listener);
    }

    @Override
    protected void init(Context context) {
        super.init(context);
    }

    @Override
    protected String getName() {
        return MTDataDefInternationalizationManager.getInstance()
                .getInternationalizedStringForFieldName(mExercise.getExerciseName())
                .getInternationalizedString();
    }

    @Override
    protected String getDescription() {
        // Counts whole minutes by integer division, so 150 seconds gives "2" plus the minutes
        // label. A zero or negative duration gives an empty string, which hides the description.
        return mExercise.getDurationInSeconds() > 0 ? (mExercise.getDurationInSeconds() / 60) + " "
                + MTValues.getString(R.string.Android_Category_minutes)
                : "";
    }

    @Override
    protected String getValue() {
        return MTViewUtil.getDecimalFormatter("#").format(mExercise.getCalories());
    }

    public void setListener(MDDExerciseItemEditListener listener) {
        mListener = listener;
    }

    private void updateListener() {
        if (mListener != null)
            mListener.onExerciseItemEdited(mExercise);
    }
}
