/*
 * Shows how far a weight reading is from a weight goal, as a number and a short label.
 * updateWeight passes straight to updateDataWithGoal, which fills the two text views bound once
 * after construction. If the reading or the goal is missing, it shows a dash and clears the label.
 */
package org.renbenex.mydiet.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import java.text.DecimalFormat;

import org.renbenex.medtracker.hd.MTHealthData;
import org.renbenex.medtracker.model.MTUnits;
import org.renbenex.medtracker.model.MTWeightGoal;
import org.renbenex.medtracker.util.MTPreferenceUtil;
import org.renbenex.medtracker.util.MTViewUtil;
import org.renbenex.medtracker.viewgroup.MTRelativeLayout;
import org.renbenex.mydiet.R;

public class MDDWeightView extends MTRelativeLayout {

    private TextView mWeightStateText;

    private TextView mWeightDescText;

    /**
     * Formatter with the "#" pattern, so every figure shown here has no fraction digits.
     */
    final DecimalFormat df = MTViewUtil.getDecimalFormatter("#");

    public MDDWeightView(Context context) {
        super(context);
        init(context);
    }

    public MDDWeightView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Looks the text views up right after the superclass constructor, so they must already exist
     * as children by then.
     */
    private void init(Context context) {
        mWeightStateText = (TextView)findViewById(R.id.tv_weight_state);
        mWeightDescText = (TextView)findViewById(R.id.tv_weight_desc);
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.merge_home_weight;
    }


    public void updateWeight(final MTHealthData weightData, final MTWeightGoal goal) {
        updateDataWithGoal(weightData, goal);
    }

    private void updateDataWithGoal(final MTHealthData weightData, final MTWeightGoal goal) {
        if (weightData == null || goal == null) {
            mWeightStateText.setText("-");
            mWeightDescText.setText("");
        } else {
            float weight = weightData.getValueAsFloat();

            MTUnits.Weight weightUnits = MTPreferenceUtil.getWeightUnits();

            float goal_weight = goal.getGoalWeight();

            // Positive means above the goal and negative means below it; a 180 reading against a
            // 170 goal gives 10.
            float diff_weight = (weight - goal_weight);

            // For kilograms both values are scaled by the pound-to-kilogram factor, so readings
            // and goals are taken to be in pounds here.
            if (weightUnits == MTUnits.Weight.KG) {
                weight *= 0.45359236f;
                diff_weight *= 0.45359236f;
            }

            // This default stays only when the difference is exactly zero: the current weight,
            // with a label of just the unit and a space.
            String weight_state = df.format(weight);
            String description = weightUnits + " ";

            // Each goal type picks its wording from the sign of the difference. When losing, 180
            // against 170 shows "10" and "<unit> to go", while 165 against 170 shows "5" and
            // "<unit> under".
            if (goal.getGoalType() == MTWeightGoal.MTWeightGoalType.LOSE_WEIGHT) {
                if (diff_weight < 0) {
                    weight_state = df.format(Math.abs(diff_weight));
                    description += "under";
                } else if (diff_weight > 0) {
                    weight_state = df.format(Math.abs(diff_weight));
                    description += "to go";
                }

            } else if (goal.getGoalType() == MTWeightGoal.MTWeightGoalType.GAIN_WEIGHT) {
                if (diff_weight < 0) {
                    weight_state = df.format(Math.abs(diff_weight));
                    description += "to go";
                } else if (diff_weight > 0) {
                    weight_state = df.format(Math.abs(diff_weight));
                    description += "over";
                }

            } else {
                if (diff_weight > 0) {
                    weight_state = df.format(Math.abs(diff_weight));
                    description += "over";
                } else if (diff_weight < 0) {
                    weight_state = df.format(Math.abs(diff_weight));
                    description += "under";
                }
            }

            mWeightStateText.setText(weight_state);
            mWeightDescText.setText(description);
        }

    }



}
