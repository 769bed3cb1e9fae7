/*
 * Builds a card with a title, a total value and a list of entry rows, each wrapped together with a
 * hidden delete button. Subclasses rebuild the list with resetChildrenViews and addChildView.
 * setEditMode stores a flag, walks the rows, slides the delete buttons in or out and passes the
 * flag down to nested entry views. Rows are found by identity tags rather than by type, and a
 * delete tap is forwarded as a click on the entry itself, so each entry's own click handler
 * decides what deleting means.
 */
package org.renbenex.mydiet.view.details;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.newrelic.agent.android.instrumentation.Instrumented;
import com.newrelic.agent.android.instrumentation.ViewInstrumentation;

import java.util.Calendar;

import org.renbenex.medtracker.util.MTViewUtil;
import org.renbenex.medtracker.viewgroup.MTRelativeLayout;
import org.renbenex.mydiet.R;
import org.renbenex.mydiet.util.ViewUtil;

@Instrumented
public class MDDDataEntryView extends MTRelativeLayout implements MDDDataEntryEditModeView {

    private LinearLayout mSubItemsLayout;

    private Calendar mDate;

    private TextView mValueTV;

    private TextView mTitleTV;

    private boolean mEditMode;

    /**
     * Identity markers set as view tags and compared with == to tell a row's delete button from
     * its entry view.
     */
    private static final Object DELETE_BUTTON_TAG = new Object();

    private static final Object ENTRY_SUB_VIEW_TAG = new Object();

    @Override
    public int getLayoutResourceId() {
        return R.layout.merge_data_entry_item;
    }

    public MDDDataEntryView(Context context) {
        super(context);

        init(context);
    }

    public MDDDataEntryView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(context);
    }

    /**
     * MDDDataEntrySubView overrides this without calling it, so mSubItemsLayout stays null for its
     * subclasses.
     */
    protected void init(Context context) {
        mTitleTV = (TextView) findViewById(R.id.tv_item_title);
        mValueTV = (TextView) findViewById(R.id.tv_item_value);

        mSubItemsLayout = (LinearLayout) findViewById(R.id.ll_items);

        String title = getString(0, R.styleable.RenbeNex);
        setTitle(title);
        setValue("");
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    protected void resetChildrenViews() {
        // This also removes the dividers, since they live in the same layout.
        mSubItemsLayout.removeAllViews();
    }

    /**
     * Wraps the child in a new horizontal row after a delete button, then adds a 1-pixel divider
     * below it. The child first takes the current edit mode, and the final non-animated refresh
     * gives the new row's button the right visibility at once. The child must be a View.
     */
    protected void addChildView(MDDDataEntryEditModeView child) {
        child.setEditMode(getEditMode());

        final View childView = (View) child;
        childView.setTag(ENTRY_SUB_VIEW_TAG);

        LinearLayout ll_child = new LinearLayout(getContext());
        LinearLayout.LayoutParams ll_params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        ll_child.setLayoutParams(ll_params);

        ImageView delete_view = new ImageView(getContext());

        // The button width comes from the same call used as the slide distance in
        // updateDeleteBtnVisibility, so the two must stay in step.
        LinearLayout.LayoutParams d_params = new LinearLayout.LayoutParams(
                MTViewUtil.getDensityDependentPixels(50), LinearLayout.LayoutParams.MATCH_PARENT);

        delete_view.setImageResource(R.drawable.ic_delete);
        delete_view.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

        delete_view.setLayoutParams(d_params);
        delete_view.setBackgroundColor(Color.TRANSPARENT);

        delete_view.setVisibility(ImageView.GONE);

        delete_view.setTag(DELETE_BUTTON_TAG);
        // A tap on the delete button acts as a tap on the entry, so the entry's own click listener
        // handles deletion, as MDDExerciseView does in edit mode.
        OnClickListener listener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                childView.performClick();
            }
        };

        // An ImageView is always a View, so the listener is registered through
        // ViewInstrumentation.
        if (!(delete_view instanceof View))
            delete_view.setOnClickListener(listener);
        else
            ViewInstrumentation.setOnClickListener((View) delete_view, listener);

        ll_child.addView(delete_view);
        ll_child.addView(childView);

        mSubItemsLayout.addView(ll_child);

        // Add divider line
        View divider = ViewUtil.getDivider();
        divider.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, 1));
        mSubItemsLayout.addView(divider);

        updateEditModeUI(false);

    }

    protected void setTitle(String title) {
        mTitleTV.setText(title);
    }

    protected void setValue(String value) {
        mValueTV.setText(value);
    }

    protected void updateUI() {
    }

    @Override
    public void setEditMode(boolean editMode) {
        mEditMode = editMode;

        updateEditModeUI();
    }

    @Override
    public boolean getEditMode() {
        return mEditMode;
    }

    private void updateEditModeUI() {
        updateEditModeUI(true);
    }

    /**
     * The null check matters because subclasses whose init does not bind the layout still reach
     * here through setEditMode. Children that are not ViewGroups are skipped. Empty views get no
     * delete button and device exercises always hide it. Any other entry is cast to
     * MDDDataEntryView, so a row holding some other type would throw ClassCastException.
     */
    private void updateEditModeUI(boolean animated) {
        if (mSubItemsLayout != null) {
            for (int i = 0; i < mSubItemsLayout.getChildCount(); i++) {
                View child = mSubItemsLayout.getChildAt(i);
                if (child instanceof ViewGroup) {

                    ViewGroup ll_child_group = (ViewGroup) child;

                    View delete_btn = null;
                    View data_entry = null;
                    for (int j = 0; j < ll_child_group.getChildCount(); j++) {
                        View sub_view = ll_child_group.getChildAt(j);
                        if (sub_view.getTag() == DELETE_BUTTON_TAG)
                            delete_btn = sub_view;
                        else if (sub_view.getTag() == ENTRY_SUB_VIEW_TAG)
                            data_entry = sub_view;
                    }

                    // Don't add the delete button if the subview is an empty
                    // view -- add exercise
                    if (data_entry instanceof MDDDataEntryEmptyView) {

                    }
                    // We don't want the device exercises to be deletable
                    else if (data_entry instanceof MDDDeviceExerciseView) {
                        updateDeleteBtnVisibility(delete_btn, data_entry, false, false);
                    } else {
                        updateDeleteBtnVisibility(delete_btn, data_entry, mEditMode, animated);
                        ((MDDDataEntryView) data_entry).setEditMode(mEditMode);
                    }

                }
            }
        }
    }

    /**
     * Without animation the button just shows or hides. With animation, showing the button makes
     * it take its layout slot, which pushes the entry right by the button width. Starting both
     * views at translationX minus that width keeps them in place; they then slide in together
     * while the entry narrows by the same amount. For a 150 px button and a 1000 px entry, both
     * move from -150 to 0 and the entry shrinks from 1000 to 850 over 300 ms.
     */
    private static void updateDeleteBtnVisibility(final View delete_btn, final View data_view,
            final boolean editMode, boolean animated) {

        if (animated) {

            if (editMode)
                delete_btn.setVisibility(View.VISIBLE);

            float delete_width = MTViewUtil.getDensityDependentPixels(50);
            float data_width = data_view.getWidth();

            float beginningX = editMode ? -delete_width : 0;
            float endingX = editMode ? 0 : -delete_width;

            float beginningWidth = data_width;
            float endingWidth = data_width + (editMode ? -delete_width : delete_width);

            AnimatorSet animSet = new AnimatorSet();

            ObjectAnimator deleteAnim = ObjectAnimator.ofFloat(delete_btn, "translationX",
                    beginningX, endingX);
            ObjectAnimator viewAnim = ObjectAnimator.ofFloat(data_view, "translationX",
                    beginningX, endingX);

            ValueAnimator widthAnim = ValueAnimator.ofFloat(beginningWidth, endingWidth);
            widthAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    Float value = (Float) valueAnimator.getAnimatedValue();
                    data_view.getLayoutParams().width = value.intValue();
                    data_view.requestLayout();
                }
            });

            animSet.playTogether(deleteAnim, viewAnim, widthAnim);

            animSet.setDuration(300);
            animSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {

                    // Hiding only takes effect at the end. Removing the button from layout shifts
                    // the entry back left, so its translation is reset to 0 at once to avoid a
                    // double offset.
                    if (!editMode) {
                        delete_btn.setVisibility(View.GONE);

                        ObjectAnimator resetAnimation = ObjectAnimator.ofFloat(data_view,
                                "translationX", 0f);
                        resetAnimation.setDuration(0);
                        resetAnimation.start();
                    }

                    // The width set during the animation is temporary; the entry always goes back
                    // to filling the row.
                    data_view.getLayoutParams().width = LinearLayout.LayoutParams.MATCH_PARENT;
                    data_view.requestLayout();
                }
            });

            animSet.start();

        } else {

            delete_btn.setVisibility(editMode ? View.VISIBLE : View.GONE);

        }
    }

    /**
     * Holds the day the card shows; MDDExercisesView passes it on when the card is tapped.
     */
    public void setDate(Calendar date) {
        mDate = date;
    }

    public Calendar getDate() {
        return mDate;
    }

    /**
     * Returns a text-only row. As an MDDDataEntryEmptyView, it never gets a delete button in edit
     * mode.
     */
    protected MDDDataEntryEditModeView genericContentView(String text) {
        MDDDataEntrySimpleView simpleView = new MDDDataEntrySimpleView(getContext(), text);
        return simpleView;
    }

    /**
     * An empty view restyled as plain content, with larger text and no add icon.
     */
    private class MDDDataEntrySimpleView extends MDDDataEntryEmptyView {

        public MDDDataEntrySimpleView(Context context, String description) {
            super(context, description);

            mDescTV.setTextSize(18f);

            mAddImg.setVisibility(View.GONE);
        }

    }

}
