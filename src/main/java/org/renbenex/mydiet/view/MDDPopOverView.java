/*
 * Builds a full-screen, horizontally paged help popover about the day's calories. The first page
 * lists the budget, consumed, burned and remaining numbers together; the next four pages each
 * explain one of them with a background image, title, explanatory text, short label and the value.
 * popOverInfo creates all five pages, adds them to a paginated scroll view sized to the window's
 * visible area and hands that view to popOver.
 */
package org.renbenex.mydiet.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import java.text.DecimalFormat;

import org.renbenex.medtracker.util.MTValues;
import org.renbenex.medtracker.util.MTViewUtil;
import org.renbenex.medtracker.view.MTPaginatedHorizontalScrollView;
import org.renbenex.medtracker.view.MTPopOverView;
import org.renbenex.medtracker.viewgroup.MTRelativeLayout;
import org.renbenex.mydiet.R;

public class MDDPopOverView extends MTPopOverView {
    /**
     * Shared by every summary page; the "#" pattern prints numbers with no fraction digits.
     */
    static final DecimalFormat df = MTViewUtil.getDecimalFormatter("#");
    private static class MDDInfoHomePopOverView extends MTRelativeLayout {
        private TextView mCalorieBudgetTextView;
        private TextView mCaloriesBurnedTextView;
        private TextView mCaloriesConsumedTextView;
        private TextView mCaloriesRemainingTextView;

        @Override
        public int getLayoutResourceId() {
            return R.layout.popover_calorie_info_home;
        }

        /**
         * Takes doubles so the shared formatter can print them; the int values that popOverInfo
         * passes widen to double without loss.
         */
        public MDDInfoHomePopOverView(Context context, double calorie_budget,
                                      double calories_burned, double calories_consumed, double calories_remaining) {
            super(context);
            // These lookups expect the views of popover_calorie_info_home to exist once the
            // superclass constructor returns; a missing id would give null and fail at setText.
            mCalorieBudgetTextView = (TextView) findViewById(R.id.tv_popover_budget_value);
            mCaloriesBurnedTextView = (TextView) findViewById(R.id.tv_popover_burned_value);
            mCaloriesConsumedTextView = (TextView) findViewById(R.id.tv_popover_consumed_value);
            mCaloriesRemainingTextView = (TextView) findViewById(R.id.tv_popover_remaining_value);

            mCalorieBudgetTextView.setText(df.format(calorie_budget));
            mCaloriesBurnedTextView.setText(df.format(calories_burned));
            mCaloriesConsumedTextView.setText(df.format(calories_consumed));
            mCaloriesRemainingTextView.setText(df.format(calories_remaining));

        }

    }

    private static class MDDInfoPopOverView extends MTRelativeLayout {

        private View mContentView;
        private TextView mTitleView;
        private TextView mTextView;
        private TextView mDescView;
        private TextView mValueView;

        @Override
        public int getLayoutResourceId() {
            return R.layout.popover_calorie_info;
        }

        /**
         * Variant that takes resource ids: it resolves title, text and description through
         * MTValues and delegates to the string constructor, which popOverInfo calls directly.
         */
        public MDDInfoPopOverView(final Context context, final int bgImgResourceId, final int titleResourceId,
                                  final int textResourceId, final int descResourceId, int value) {

            this(context, bgImgResourceId, MTValues.getString(titleResourceId), MTValues.getString(textResourceId),
                    MTValues.getString(descResourceId), value);
        }

        public MDDInfoPopOverView(final Context context, final int bgImgResourceId, String title,
                                  String text, String desc, int value) {
            super(context);

            mContentView = findViewById(R.id.rl_popover_content);
            mTitleView = (TextView) findViewById(R.id.tv_popover_title);
            mTextView = (TextView) findViewById(R.id.tv_popover_text);
            mDescView = (TextView) findViewById(R.id.tv_popover_desc);
            mValueView = (TextView) findViewById(R.id.tv_popover_value);

            // The background is set on the inner content view, so each help page carries its own
            // image.
            mContentView.setBackgroundResource(bgImgResourceId);

            mTitleView.setText(title);
            mTextView.setText(text);
            mDescView.setText(desc);
            // The value is shown as plain decimal digits, without the shared formatter.
            mValueView.setText("" + value);

        }
    }

    public static void popOverInfo(final Activity activity, int calorie_budget, int calories_consumed,
                                   int calories_burned, int calories_remaining) {

        final MTPaginatedHorizontalScrollView scrollView = new MTPaginatedHorizontalScrollView(
                activity);
        // Fully transparent background, so only the pages themselves are visible.
        scrollView.setBackgroundColor(Color.argb(0, 0, 0, 0));
        // Scroll bars are turned off in both directions.
        scrollView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        scrollView.setHorizontalScrollBarEnabled(false);
        scrollView.setVerticalScrollBarEnabled(false);

        String text2 = MTValues.getString(R.string.MDDHome_The_calorie_budget_takes_into_account_the_rate_at_which_you_burn_calories_during_your_normal_daily_activities_your_basal_metabolic_rate_or_BMR_in_addition_to_your_weight_loss_goals);
        String text3 = MTValues.getString(R.string.MDDHome_A_calorie_is_defined_as_a_unit_of_energy_supplied_by_food_You_take_in_calories_when_you_eat);
        String text4 = MTValues.getString(R.string.MDDHome_When_you_exercise_you_burn_calories_beyond_your_basal_metabolic_rate_and_your_calorie_budget_goes_up_The_more_intense_or_the_longer_the_exercise_the_more_calories_you_burn);
        String text5 = MTValues.getString(R.string.MDDHome_The_calorie_balance_shows_how_close_you_are_to_your_daily_calorie_budget_If_you_have_calories_remaining_you_burned_more_calories_than_you_consumed_and_you_lose_weight);

        String desc2 = MTValues.getString(R.string.MDDHome_Daily_Calorie_Budget);
        String desc3 = MTValues.getString(R.string.MDDHome_Calories_Consumed);
        String desc4 = MTValues.getString(R.string.MDDHome_Calories_Burned);
        String desc5 = MTValues.getString(R.string.MDDHome_Calories_Remaining);

        // The summary page's constructor takes burned before consumed, so the arguments are
        // reordered here compared with popOverInfo's own parameter order.
        final View view1 = new MDDInfoHomePopOverView(activity, calorie_budget, calories_burned, calories_consumed, calories_remaining);
        final View view2 = new MDDInfoPopOverView(activity, R.drawable.help_popup2, MTValues.getString(R.string.MDDHome_Calorie_Budget), text2, desc2, calorie_budget);
        final View view3 = new MDDInfoPopOverView(activity, R.drawable.help_popup3, MTValues.getString(R.string.MDDHome_Calories), text3, desc3, calories_consumed);
        final View view4 = new MDDInfoPopOverView(activity, R.drawable.help_popup4, MTValues.getString(R.string.MDDHome_Exercise_Calories_Burned), text4, desc4, calories_burned);
        final View view5 = new MDDInfoPopOverView(activity, R.drawable.help_popup5, MTValues.getString(R.string.MDDHome_Calorie_Balance), text5, desc5, calories_remaining);

        // Pages are added in this order, so the summary comes first and the four help pages follow
        // it.
        scrollView.addView(view1);
        scrollView.addView(view2);
        scrollView.addView(view3);
        scrollView.addView(view4);
        scrollView.addView(view5);

        final Rect displayRectangle = new Rect();
        final Window window = activity.getWindow();
        // Fills the rectangle with the part of the window not covered by system decorations such
        // as the status bar.
        window.getDecorView().getWindowVisibleDisplayFrame(displayRectangle);

        // The minimum size equals that visible area, so the popover covers it even when the pages
        // are smaller.
        scrollView.setMinimumWidth(displayRectangle.width());
        scrollView.setMinimumHeight(displayRectangle.height());

        popOver(scrollView, activity);
        // Invalidate and requestLayout run after popOver so the view is redrawn and measured again
        // once it has been handed over.
        scrollView.invalidate();
        scrollView.requestLayout();
    }
}
