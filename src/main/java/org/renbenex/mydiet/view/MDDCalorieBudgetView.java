package org.renbenex.mydiet.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.text.DecimalFormat;

import org.renbenex.medtracker.util.MTViewUtil;
import org.renbenex.medtracker.viewgroup.MTRelativeLayout;
import org.renbenex.mydiet.R;

/**
 * This UI component displays the calorie budget.
 * It dynamically calculates the max value and shows the calorie budget using a progress bar.
 */
public class MDDCalorieBudgetView extends MTRelativeLayout {

    // The initial value for the upper limit of the progress bar
    private final static int mOriginalLimit = 2500;
    // The initial interval in which the limit labels will be shown
    private final static int mOriginalInterval = 500;

    // Tag to identify the label text views in the view hierarchy
    private final static Object LABEL_TAG = new Object();
    // Tag to identify the separator views used to separate the labels
    private final static Object SEPARATOR_TAG = new Object();

    private TextView mMinTextView;
    private TextView mMaxTextView;
    private ImageView mExcessValueImg;
    private ImageView mProgressValueImg;
    private ImageView mTargetImg;

    /**
     * Set by updateUI and cleared only after the bar widths are applied. Until then, each layout
     * pass retries the update.
     */
    private boolean mNeedsUpdate = false;
    // The position value
    private int mValue;
    // The target calorie budget
    private int mTarget;
    // Updated max value
    private int mLimit;
    // Interval at which the labels needs to be shown
    private int mInterval;

    public MDDCalorieBudgetView(Context context) {
        super(context);
        init(context);
    }

    public MDDCalorieBudgetView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Initialize the UI components in the view
     */
    private void init(final Context context) {
        mTargetImg = (ImageView) findViewById(R.id.iv_target);
        mProgressValueImg = (ImageView) findViewById(R.id.iv_cal_progress_value);
        mExcessValueImg = (ImageView) findViewById(R.id.iv_cal_progress_excess_bg);

        mMinTextView = (TextView) findViewById(R.id.tv_calories_start);
        mMaxTextView = (TextView) findViewById(R.id.tv_calories_end);

        mLimit = mOriginalLimit;
        mInterval = mOriginalInterval;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        updateUI();
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        updateUIWithLayout();
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.merge_calorie_budget;
    }

    /**
     * Update the UI
     */
    private void updateUI() {
        mNeedsUpdate = true;
        updateUIWithLayout();
    }

    /**
     * Update the UI
     */
    private void updateUIWithLayout() {
        // onLayout runs this on every layout pass. The flag keeps those passes from rebuilding the
        // labels each time.
        if (mNeedsUpdate) {
            DecimalFormat df = MTViewUtil.getDecimalFormatter("#");

            // A value above the target is split. The bar fills up to the target, and the remainder
            // is drawn as excess from the target onward.
            double position = mValue;
            double excess = 0;

            // Split the value into the part up to the target and the excess beyond it
            if (position > mTarget) {
                excess = position - mTarget;
                position = mTarget;
            }

            // Get the total draw width
            long totalWidth = getWidth();

            // Pixels per calorie. With a width of 1000 px and a limit of 2500, the ratio is 0.4. A
            // value of 1800 against a target of 1500 then gives 600 px of progress, 120 px of
            // excess, and the target marker at 600 px.
            double ratio = (double) totalWidth / mLimit;
            // Convert the data points value to pixels
            final double position_ddp = position * ratio;
            final double excess_ddp = excess * ratio;
            final double target_ddp = mTarget * ratio;

            // Before the first layout the view has no width, nothing changes and the flag stays
            // set, so the next layout pass checks again.
            if (totalWidth > 0) {
                // Update the progress view start point and end point
                mProgressValueImg.setLayoutParams(new RelativeLayout.LayoutParams(
                        (int) position_ddp, LayoutParams.MATCH_PARENT));

                // Update the target view
                RelativeLayout.LayoutParams mTargetParms = (RelativeLayout.LayoutParams) mTargetImg.getLayoutParams();
                // The target marker and the excess bar share the same left offset, so the excess
                // starts exactly where the capped progress ends.
                mTargetParms.setMargins((int) target_ddp, 0, 0, 0);
                mTargetImg.setLayoutParams(mTargetParms);

                // Calculate the margin and update the excess value view
                RelativeLayout.LayoutParams mExcessParams = new RelativeLayout.LayoutParams(
                        (int) excess_ddp, LayoutParams.MATCH_PARENT);
                mExcessParams.setMargins((int) target_ddp, 0, 0, 0);
                mExcessValueImg.setLayoutParams(mExcessParams);
                mExcessValueImg
                        .setVisibility(excess_ddp == 0 ? View.GONE : View.VISIBLE);

                mMaxTextView.setText(df.format(mLimit));

                updateLabels();

                mNeedsUpdate = false;

                // The new params take effect on the next pass. That pass calls onLayout again, but
                // the cleared flag stops it from looping.
                requestLayout();
            }
        }
    }

    /**
     * Draw the labels that display the limit value
     * The label is based on the interval value
     */
    private void updateLabels() {
        final RelativeLayout labelParent = (RelativeLayout) findViewById(R.id.rl_calorie_parent);
        final RelativeLayout barParent = (RelativeLayout) findViewById(R.id.rl_calorie_bar);

        // Remove existing labels
        int index = 0;
        // The index does not advance after a removal, because the following children shift down
        // into that slot.
        while (index < labelParent.getChildCount()) {
            View child = labelParent.getChildAt(index);
            // Tags are compared by identity with the private marker objects, so only views created
            // here are removed.
            if (child.getTag() == LABEL_TAG) {
                labelParent.removeView(child);
                continue;
            }

            index++;
        }

        // Remove existing separators
        index = 0;
        while (index < barParent.getChildCount()) {
            View child = barParent.getChildAt(index);
            if (child.getTag() == SEPARATOR_TAG) {
                barParent.removeView(child);
                continue;
            }

            index++;
        }

        // Get the width of the View
        final long totalWidth = getWidth();
        final double ratio = (double) totalWidth / mLimit;

        // Draw the labels and the separators for each value
        for (int i = mInterval; i < mLimit; i += mInterval) {
            // Convert the data points value to pixels
            final double position_ddp = i * ratio;
            String text = i + "";

            // Create a label, style it and add it to the view hierarchy
            final TextView label = new TextView(getContext());
            label.setTag(LABEL_TAG);
            label.setTextColor(Color.WHITE);
            label.setText(text);

            final RelativeLayout.LayoutParams mLabelParams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            mLabelParams.addRule(RelativeLayout.BELOW, R.id.rl_calorie_bar);

            // Calculate the margin based on the text width and the text position in the progress bar
            final Paint textPaint = label.getPaint();
            // The left margin centres the text on its tick: the tick position minus half the
            // measured text width.
            mLabelParams.setMargins((int) (position_ddp - textPaint.measureText(text) / 2), 0, 0,
                    0);
            label.setLayoutParams(mLabelParams);

            // Create a separator, style it and add it to the progress bar
            final View separator = new View(getContext());
            separator.setTag(SEPARATOR_TAG);
            separator.setBackgroundColor(Color.WHITE);
            // The separator is a 1 px white line across the full bar height.
            final RelativeLayout.LayoutParams mSeparatorParams = new RelativeLayout.LayoutParams(1, ViewGroup.LayoutParams.MATCH_PARENT);
            mSeparatorParams.setMargins((int) position_ddp, 0, 0, 0);
            separator.setLayoutParams(mSeparatorParams);

            // Add the label and separator to the view
            labelParent.addView(label);
            barParent.addView(separator);
        }
    }

    /**
     * Update the View
     *
     * @param value
     */
    public void setValue(final int value) {
        // Keeps the current target and recomputes the scale.
        setValue(value, mTarget);
    }

    /**
     * Update the View
     *
     * @param value
     */
    public void setValue(final int value, final int targetValue) {
        mValue = value;
        mTarget = targetValue;

        // Reset the limit and the interval
        mLimit = mOriginalLimit;
        mInterval = mOriginalInterval;

        // Update limit depending on the value and target value
        updateLimit(mValue);
        // After both calls, the limit is above the larger of the value and the target.
        updateLimit(mTarget);

        updateUI();
    }

    /**
     * Update the View
     *
     * @param limitValue
     */
    public void setLimit(final int limitValue) {
        // The interval is left as it is, and the next setValue call overwrites this limit.
        mLimit = limitValue;
        updateUI();
    }

    /**
     * Only grows the limit, to the next interval multiple strictly above the value. For 3200: 6
     * intervals, giving a limit of 3500. For 4000: 8 intervals is more than 6, so the interval
     * becomes 1000 and the limit 5000. Passing mLimit + 1 makes the recursive call re-enter this
     * branch.
     */
    private void updateLimit(final int value) {
        if (value > mLimit) {
            final int diviser = value / mInterval;
            mLimit = (diviser + 1) * mInterval;

            // Too many labels: double the interval and recompute the limit
            if (diviser > 6) {
                mInterval *= 2;
                updateLimit(mLimit + 1);
            }
        }
    }
}
