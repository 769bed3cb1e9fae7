/*
 * An add button for the home screen that fans out into four shortcuts: food, exercise, weight and
 * water. Each shortcut's click listener reads mDate when it is clicked, not when the list is
 * built, so a date set through setDate after getFanItems still applies. The listeners cast the
 * view's context to an activity, so the button must sit in an MTBaseActivity for the first two
 * items and in an Activity for the others.
 */
package org.renbenex.mydiet.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.renbenex.medtracker.activity.MTBaseActivity;
import org.renbenex.medtracker.navigation.MTNavigation;
import org.renbenex.medtracker.util.MTDateUtil;
import org.renbenex.medtracker.util.MTValues;
import org.renbenex.medtracker.view.MTFanButton;
import org.renbenex.mydiet.R;
import org.renbenex.mydiet.navigation.MDDNavigation;

public class MDDHomeButton extends MTFanButton {

    // Date information of the screen
    private Calendar mDate;

    /**
     * Set the date for the Button
     *
     * @param date
     */
    public void setDate(final Calendar date) {
        // Keeps the caller's Calendar object itself, not a copy, so later changes the caller makes
        // to it also reach the click handlers; the weight and water items call getTime on it, so
        // it must not be null when they are clicked.
        this.mDate = date;
    }

    public MDDHomeButton(Context context) {
        super(context);
        init();
    }

    public MDDHomeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Runs from both constructors, so the date is today at midnight until setDate is called.
     */
    private void init() {
        // By default, initialize the date to today's midnight date
        mDate = MTDateUtil.getTodayMidnightInLocal();
    }

    @Override
    public int getMainBtnResourceID() {
        return R.drawable.btn_add;
    }

    @Override
    public List<MTFanItem> getFanItems() {
        // Each call builds a new list with new items and listeners, added in the order food,
        // exercise, weight, water.
        List<MTFanItem> items = new ArrayList<MTFanButton.MTFanItem>();
        // Food Item
        items.add(new MTFanItem() {

            @Override
            public String getTitle() {
                return MTValues.getString(R.string.MDDHome_Food);
            }

            @Override
            public int getImgResourceID() {
                return R.drawable.btn_food;
            }

            @Override
            public View.OnClickListener getClickListener() {
                return new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Food and exercise pass the Calendar to MDDNavigation unchanged.
                        MDDNavigation.showMeals((MTBaseActivity) getContext(), mDate);
                    }
                };
            }
        });

        // Exercise Item
        items.add(new MTFanItem() {

            @Override
            public String getTitle() {
                return MTValues.getString(R.string.MDDHome_Exercise);
            }

            @Override
            public int getImgResourceID() {
                return R.drawable.btn_exercise;
            }

            @Override
            public View.OnClickListener getClickListener() {
                return new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        MDDNavigation.showExercises((MTBaseActivity) getContext(), mDate);
                    }
                };
            }
        });

        // Weight Item
        items.add(new MTFanItem() {

            @Override
            public String getTitle() {
                return MTValues.getString(R.string.Settings_Weight);
            }

            @Override
            public int getImgResourceID() {
                return R.drawable.btn_weight;
            }

            @Override
            public View.OnClickListener getClickListener() {
                return new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Weight and water turn the Calendar into a Date and pick the record type
                        // by the string key passed to editHealthData.
                        final Date date = mDate.getTime();
                        MTNavigation.editHealthData((Activity) getContext(), "Weight", date);
                    }
                };
            }
        });

        // Water Intake Item
        items.add(new MTFanItem() {

            @Override
            public String getTitle() {
                return MTValues.getString(R.string.Settings_Water);
            }

            @Override
            public int getImgResourceID() {
                return R.drawable.btn_water;
            }

            @Override
            public View.OnClickListener getClickListener() {
                return new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        final Date date = mDate.getTime();
                        // Same as the weight item but with the "Water" key.
                        MTNavigation.editHealthData((Activity) getContext(), "Water", date);
                    }
                };
            }
        });

        return items;
    }
}
