/*
 * Lets the user turn each of nine meal, exercise, water and weight reminders on or off. Once the
 * views exist, onActivityCreated binds the switches, hides the notification-type row when its
 * feature flag is off, and attaches listeners. Each listener writes its flag through a
 * NotificationUtil setter and restyles its switch. init() then loads the stored flags into the
 * switches and reschedules every reminder. onDestroy reschedules them all again, so the schedule
 * ends up matching whatever the user left set.
 */
package org.renbenex.mydiet.activity.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;

import org.renbenex.medtracker.GCM.MTGCMNotificationTypeView;
import org.renbenex.medtracker.activity.fragment.MTFragment;
import org.renbenex.medtracker.util.MTFeatureFlagsManager;
import org.renbenex.medtracker.view.MTSwitch;
import org.renbenex.mydiet.R;
import org.renbenex.mydiet.activity.notification.NotificationUtil;

public class NotificationSettingsFragment extends MTFragment {

    /**
     * One switch per reminder kind. Each is paired with a setNotify… setter and an isNotify…
     * getter in NotificationUtil.
     */
    MTSwitch mDailyMealsSwitch, mWeeklyExerciseSwitch, mBreakfastSwitch, mLunchSwitch,
            mDinnerSwitch, mSnackSwitch, mExerciseSwitch, mWaterSwitch, mWeightSwitch;

    @Override
    public int getLayoutResourceId() {
        // The view ids looked up in onActivityCreated must exist in this layout, or the casts and
        // listener calls would fail on null.
        return R.layout.settings_notifications;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        mDailyMealsSwitch = (MTSwitch) findViewById(R.id.switch_daily_meals);
        mWeeklyExerciseSwitch = (MTSwitch) findViewById(R.id.switch_weekly_exercise);
        mBreakfastSwitch = (MTSwitch) findViewById(R.id.switch_breakfast);
        mLunchSwitch = (MTSwitch) findViewById(R.id.switch_lunch);
        mDinnerSwitch = (MTSwitch) findViewById(R.id.switch_dinner);
        mSnackSwitch = (MTSwitch) findViewById(R.id.switch_snack);
        mExerciseSwitch = (MTSwitch) findViewById(R.id.switch_exercise);
        mWaterSwitch = (MTSwitch) findViewById(R.id.switch_water);
        mWeightSwitch = (MTSwitch) findViewById(R.id.switch_weight);
        
        MTGCMNotificationTypeView mNotificationSwitch = (MTGCMNotificationTypeView) findViewById(R.id.notification_switch);
        View lastSepView =  findViewById(R.id.notification_switch_sep);
        
        // When the flag is off, both the notification-type view and the separator below it are
        // removed from the layout with GONE. They are not just made invisible.
        if (!MTFeatureFlagsManager.getInstance().getFlagForNotification()) {
            mNotificationSwitch.setVisibility(View.GONE);
            lastSepView.setVisibility(View.GONE);
        }

        // Every listener follows the same pattern: it saves the new state, then swaps the label
        // style, white when on and black when off. A new reminder switch needs the same pair of
        // calls, plus entries in init() and setNotifications().
        mDailyMealsSwitch.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                NotificationUtil.setNotifyDailyMeals(isChecked);
                mDailyMealsSwitch.setSwitchTextAppearance(getActivity(),
                        isChecked ? R.style.SwitchTextWhite : R.style.SwitchTextBlack);
            }
        });
        
        mWeeklyExerciseSwitch.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                
                NotificationUtil.setNotifyWeeklyExercise(isChecked);
                mWeeklyExerciseSwitch.setSwitchTextAppearance(getActivity(),
                        isChecked ? R.style.SwitchTextWhite : R.style.SwitchTextBlack);
            }
        });

        mBreakfastSwitch.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                
                NotificationUtil.setNotifyBreakfast(isChecked);
                mBreakfastSwitch.setSwitchTextAppearance(getActivity(),
                        isChecked ? R.style.SwitchTextWhite : R.style.SwitchTextBlack);
            }
        });

        mLunchSwitch.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                
                NotificationUtil.setNotifyLunch(isChecked);
                mLunchSwitch.setSwitchTextAppearance(getActivity(),
                        isChecked ? R.style.SwitchTextWhite : R.style.SwitchTextBlack);
            }
        });

        mDinnerSwitch.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                
                NotificationUtil.setNotifyDinner(isChecked);
                mDinnerSwitch.setSwitchTextAppearance(getActivity(),
                        isChecked ? R.style.SwitchTextWhite : R.style.SwitchTextBlack);
            }
        });

        mSnackSwitch.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                
                NotificationUtil.setNotifySnack(isChecked);
                mSnackSwitch.setSwitchTextAppearance(getActivity(),
                        isChecked ? R.style.SwitchTextWhite : R.style.SwitchTextBlack);
            }
        });

        mExerciseSwitch.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                
                NotificationUtil.setNotifyExercise(isChecked);
                mExerciseSwitch.setSwitchTextAppearance(getActivity(),
                        isChecked ? R.style.SwitchTextWhite : R.style.SwitchTextBlack);
            }
        });

        mWaterSwitch.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                
                NotificationUtil.setNotifyWater(isChecked);
                mWaterSwitch.setSwitchTextAppearance(getActivity(),
                        isChecked ? R.style.SwitchTextWhite : R.style.SwitchTextBlack);
            }
        });

        mWeightSwitch.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                
                NotificationUtil.setNotifyWeight(isChecked);
                mWeightSwitch.setSwitchTextAppearance(getActivity(),
                        isChecked ? R.style.SwitchTextWhite : R.style.SwitchTextBlack);
            }
        });

        // Listeners are attached before init() applies the stored states. So any change callback
        // raised by setChecked writes back the same value and also sets the matching text style.
        init();
    }

    private void init() {
        // Restores each switch from its stored flag. The order matches the listener setup, but no
        // switch depends on another.
        mDailyMealsSwitch.setChecked(NotificationUtil.isNotifyDailyMeals());
        mWeeklyExerciseSwitch.setChecked(NotificationUtil.isNotifyWeeklyExercise());
        mBreakfastSwitch.setChecked(NotificationUtil.isNotifyBreakfast());
        mLunchSwitch.setChecked(NotificationUtil.isNotifyLunch());
        mDinnerSwitch.setChecked(NotificationUtil.isNotifyDinner());
        mSnackSwitch.setChecked(NotificationUtil.isNotifySnack());
        mExerciseSwitch.setChecked(NotificationUtil.isNotifyExercise());
        mWaterSwitch.setChecked(NotificationUtil.isNotifyWater());
        mWeightSwitch.setChecked(NotificationUtil.isNotifyWeight());
        // Reschedules once the switches show the stored state, so the schedule matches the flags
        // on entry.
        setNotifications();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The listeners only change stored flags, not the schedule. This call is what applies the
        // user's final choices when the screen is destroyed.
        setNotifications();
    }

    /**
     * Calls the scheduling method of all nine reminder kinds in turn, the same set and order used
     * by MDDNotificationService.
     */
    private void setNotifications() {
        NotificationUtil.setDailyMealsNotification();
        NotificationUtil.setWeeklyExerciseNotification();
        NotificationUtil.setBreakfastNotification();
        NotificationUtil.setLunchNotification();
        NotificationUtil.setDinnerNotification();
        NotificationUtil.setSnackNotification();
        NotificationUtil.setExerciseNotification();
        NotificationUtil.setWaterNotification();
        NotificationUtil.setWeightNotification();
    }
}
