/*
 * Shows one exercise recorded by a device as a read-only row with its localized name, description
 * and burned calories. The info icon is always shown. Tapping the row opens a popup dialog built
 * from a separate activity context, and the container never offers a delete button for this type.
 */
package org.renbenex.mydiet.view.details;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;

import com.newrelic.agent.android.instrumentation.Instrumented;
import com.newrelic.agent.android.instrumentation.ViewInstrumentation;

import org.renbenex.medtracker.hd.MTDeviceExerciseData;
import org.renbenex.medtracker.hd.MTExerciseData;
import org.renbenex.medtracker.internationalization.MTDataDefInternationalizationManager;
import org.renbenex.medtracker.util.MTViewUtil;
import org.renbenex.mydiet.R;

@Instrumented
public class MDDDeviceExerciseView extends MDDDataEntrySubView {

    private MTExerciseData mExercise;

    /**
     * Context used for the dialog, kept apart from the view's own context.
     */
    private Context activityContext;

    /**
     * activityContext is set only after the constructors finish, but it is read only when the row
     * is tapped, so it is already set by then.
     */
    public MDDDeviceExerciseView(Context context, Context activityContext) {
        super(context);

        init(context);
        this.activityContext = activityContext;
    }

    @Override
    protected void init(Context context) {
        super.init(context);
        super.updateIconView(true);

    }

    public void setExercise(MTExerciseData exercise) {
        mExercise = exercise;

        OnClickListener listener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(activityContext);
                LayoutInflater inflater = (LayoutInflater) activityContext
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View layout = inflater.inflate(R.layout.device_exercise_pop_over, null);
                builder.setView(layout);
                AlertDialog mDialog = builder.create();
                mDialog.show();

                // A clear window background leaves only the inflated layout visible.
                ColorDrawable clear = new ColorDrawable(Color.TRANSPARENT);
                mDialog.getWindow().setBackgroundDrawable(clear);

            }
        };

        if (!(this instanceof View))
            setOnClickListener(listener);
        else
            ViewInstrumentation.setOnClickListener((View) this, listener);
    }

    @Override
    protected String getName() {
        // The stored exercise must be an MTDeviceExerciseData; MDDExercisesView creates this view
        // only for entries with the device type id.
        MTDeviceExerciseData deviceExercise = (MTDeviceExerciseData) mExercise;

        return MTDataDefInternationalizationManager.getInstance()
                .getInternationalizedStringForFieldName(deviceExercise.getName())
                .getInternationalizedString();
    }

    @Override
    protected String getDescription() {
        MTDeviceExerciseData deviceExercise = (MTDeviceExerciseData) mExercise;

        return deviceExercise.getDescription();
    }

    @Override
    protected String getValue() {
        MTDeviceExerciseData deviceExercise = (MTDeviceExerciseData) mExercise;

        // Shows whole calories only, through the "#" pattern.
        return MTViewUtil.getDecimalFormatter("#").format(deviceExercise.getBurnedCalorie());
    }

}
