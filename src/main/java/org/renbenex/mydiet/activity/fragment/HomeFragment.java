/*
 * Builds the home screen for one picked day: a date picker, a calorie budget ring with consumed,
 * burned, remaining and exercise-minute figures, weight-to-goal and water readouts, a device
 * activity list and a health tip. Each resume or date change calls loadData, which first draws any
 * cached HomeFragmentData for that day, then reads the local database on a background task, caches
 * the result in mDataMapping and redraws through updateUI. When network is allowed, it then
 * requests remote health data and device data, stores the devices on the cached day and reloads
 * that day without network, which ends the chain. Layout callbacks size a spacer and the parallax
 * fade range, and onResume queues prompts that are each guarded by a saved preference flag.
 */
package org.renbenex.mydiet.activity.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.newrelic.agent.android.instrumentation.Instrumented;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.renbenex.auth.route.MTAuthRouter;
import org.renbenex.hapi.datadef.MHDataDefManager;
import org.renbenex.hapi.util.MHAsyncTask;
import org.renbenex.medtracker.MTApp;
import org.renbenex.medtracker.activity.MTBaseActivity;
import org.renbenex.medtracker.activity.container.MTBaseContainerActivity;
import org.renbenex.medtracker.activity.fragment.MTFragment;
import org.renbenex.medtracker.analytics.MTInternalEventManager;
import org.renbenex.medtracker.dao.DBQuery;
import org.renbenex.medtracker.dao.MTQuery;
import org.renbenex.medtracker.devicemanager.MTDeviceData;
import org.renbenex.medtracker.devicemanager.MTDeviceDataCallbackListener;
import org.renbenex.medtracker.devicemanager.MTDeviceManager;
import org.renbenex.medtracker.hd.MTExerciseData;
import org.renbenex.medtracker.hd.MTHealthData;
import org.renbenex.medtracker.internationalization.MTDataDefInternationalizationManager;
import org.renbenex.medtracker.model.MTChart;
import org.renbenex.medtracker.model.MTUnits;
import org.renbenex.medtracker.model.MTWeightGoal;
import org.renbenex.medtracker.model.analytics.googleanalytics.GoogleAnalyticsEvent;
import org.renbenex.medtracker.navigation.MTNavigation;
import org.renbenex.medtracker.sponsor.MTSponsor;
import org.renbenex.medtracker.sponsor.MTSponsorManager;
import org.renbenex.medtracker.util.MTFeatureFlagsManager;
import org.renbenex.medtracker.util.MTPreferenceUtil;
import org.renbenex.medtracker.util.MTSensorUtil;
import org.renbenex.medtracker.util.MTUtil;
import org.renbenex.medtracker.util.MTValues;
import org.renbenex.medtracker.util.MTViewUtil;
import org.renbenex.medtracker.view.MTBouncingButton;
import org.renbenex.medtracker.view.MTDatePickerView;
import org.renbenex.medtracker.view.parallax.MTObservableScrollView;
import org.renbenex.medtracker.view.parallax.MTParallaxScrollView;
import org.renbenex.medtracker.view.parallax.MTParallaxScrollViewListener;
import org.renbenex.mydiet.R;
import org.renbenex.mydiet.activity.foods.model.MealData;
import org.renbenex.mydiet.adapter.DeviceDataAdapter;
import org.renbenex.mydiet.model.MDDDAO;
import org.renbenex.mydiet.model.tips.MDDTip;
import org.renbenex.mydiet.model.tips.MDDTipController;
import org.renbenex.mydiet.navigation.MDDNavigation;
import org.renbenex.mydiet.util.DataUtil;
import org.renbenex.mydiet.util.DateUtil;
import org.renbenex.mydiet.util.PreferenceUtil;
import org.renbenex.mydiet.view.MDDCalorieBudgetView;
import org.renbenex.mydiet.view.MDDHomeBGImageView;
import org.renbenex.mydiet.view.MDDHomeButton;
import org.renbenex.mydiet.view.MDDPopOverView;

/**
 * Implements the parallax listener to drive the background fade, the date picker listener to
 * reload on a new day, and FanButtonFragment, whose setHomeButton supplies the button that
 * loadData keeps set to the picked day.
 */
@Instrumented
public class HomeFragment extends MTFragment implements MTParallaxScrollViewListener, MTDatePickerView.MTDatePickerListener, FanButtonFragment {

    /**
     * Per-day cache keyed by the exact Date of the picker's Calendar. Each database load replaces
     * the entry but carries over the device list from the earlier one, and a device callback may
     * create an entry holding only devices. Nothing in this class removes entries.
     */
    private Map<Date, HomeFragmentData> mDataMapping = new HashMap<Date, HomeFragmentData>();

    /**
     * Static, so the last picked day outlives this fragment instance: onStop saves it and
     * onActivityCreated restores it into the picker.
     */
    private static Calendar mDate;
    /**
     * Day last chosen through onDateChanged; updateUI draws only results for this day. It stays
     * null until the first change, and until then every result is drawn.
     */
    private Calendar currentDate;

    private View mSugarSenseBillboard;

    private MTDatePickerView mDatePickerView;
    private MDDCalorieBudgetView mCalsBudgetView;

    private TextView mCalsConsumedTextView;
    private TextView mCalsRemainingTextView;
    private TextView mCalsBurnedTextView;
    private TextView mMinExercisedTextView;
    private TextView mSugarSenseCancelTxt;
    private Button mSugarSenseInstallBtn;

    private View mCalsConsumedView;
    private View mCalsRemainingView;
    private View mCalsBurnedView;
    private View btnMenu;

    private View mMinExercisedView;
    private View mBottomPortion;
    private View mWeight;
    private View mWaterView;

    private TextView mWeightStateText;
    private TextView mWeightDescText;
    private TextView mWaterDescText;
    private TextView mWaterText;

    private ListView mDeviceList;
    private TextView mHealthTipTitleView;
    private TextView mHealthTipTextView;
    private TextView mSponsoredHealthTipTextView;

    private MTObservableScrollView mObservableScrollView;
    private MTParallaxScrollView mParallaxScrollView;
    private MDDHomeBGImageView mBGImg;
    private int size_diff = -1; //scroll distance over which the parallax fade runs

    private MDDHomeButton mHomeButton;

    private MDDTip mCurrentTip;
    private View mHealthTipView;
    private MTBouncingButton mScrollBtn;
    /**
     * This and the following calorie fields hold the figures from the last full stats update; the
     * budget view's click handler reads them for the pop-over, and they keep their old values when
     * the stats are blanked.
     */
    private double mCalorieBudget;
    private double mCaloriesConsumed;
    private double mCaloriesBurned;
    /**
     * Sum of device calorie burns, reset to zero at the start of each stats update and then added
     * into mCaloriesBurned.
     */
    private double mCaloriesBurnedFromDevice;

    private AlertDialog whatIsNewDialog;
    private double mCaloriesRemaining;
    /**
     * Whole-number formatter for weight and water; updateStatsUI builds its own local formatter
     * with the same pattern.
     */
    final DecimalFormat df = MTViewUtil.getDecimalFormatter("#");

    /**
     * Spacer height from setUpSizing: parent height minus the calorie stats block minus a 50dp
     * margin.
     */
    private static int spaceHeight = 0;

    /**
     * Phone step reading for the day of the last device callback; addPhoneDataToDevices uses it
     * only when its date matches the entry's day.
     */
    private MTHealthData phoneData;

    @Override
    public void setHomeButton(MDDHomeButton homeButton) {
        // Stored so each loadData call can pass the day to the button; stays null until the host
        // calls this, and loadData then skips it.
        mHomeButton = homeButton;
    }

    /**
     * Everything shown for one day. A null field means not loaded; an entry created by a device
     * callback has only mDevices and a null date.
     */
    private class HomeFragmentData {
        private Date date;
        private MTHealthData mWeightData;
        private MTHealthData mWater;
        private MTWeightGoal mGoal;
        private List<MealData> mMeals;
        private List<MTExerciseData> mExercises;
        private DataUtil.MDDCalories mCalories;
        private List<MTDeviceData> mDevices;
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.fragment_home;
    }

    /**
     * Finds and wires every view once the view exists; onResume reads mDatePickerView, so this
     * must have run before the first resume.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        mSugarSenseBillboard = findViewById(R.id.ss_billboard);
        mSugarSenseCancelTxt = (TextView) findViewById(R.id.ss_bb_cancel);
        Typeface tf = MTViewUtil.getFontFromRes(R.raw.mdd_icon);
        mSugarSenseCancelTxt.setTypeface(tf);
        mSugarSenseCancelTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSugarSenseBillboard(false);
            }
        });
        mSugarSenseInstallBtn = (Button) findViewById(R.id.ss_bb_install_btn);
        // Hides the billboard before opening the download page for the package whose name is kept
        // in string resources.
        mSugarSenseInstallBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSugarSenseBillboard(false);
                MTAuthRouter.displayApplicationDownloadPage(getActivity(), MTValues.getString(R.string.package_ss));
            }
        });

        // Assumes the host activity is an MTBaseContainerActivity; any other host makes the cast
        // throw on tap.
        btnMenu = findViewById(R.id.btn_menu);
        btnMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MTBaseContainerActivity) getActivity()).showMenu();
            }
        });

        mDatePickerView = (MTDatePickerView) findViewById(R.id.dp_home);
        // mDate is null on the first creation in the process, so the picker keeps its own default
        // day.
        if (mDate != null) {
            mDatePickerView.setDate(mDate);
        }
        // Later picks arrive at onDateChanged, which records the day and reloads.
        mDatePickerView.setListener(this);

        mCalsBudgetView = (MDDCalorieBudgetView) findViewById(R.id.cb_home);

        mCalsBudgetView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the figures last stored by updateStatsUI, cut to int by the casts, so
                // 1499.7 shows as 1499.
                MDDPopOverView.popOverInfo(getActivity(), (int) mCalorieBudget, (int) mCaloriesConsumed, (int) mCaloriesBurned, (int) mCaloriesRemaining);
            }
        });

        mCalsConsumedTextView = (TextView) findViewById(R.id.tv_cals_consumed);
        mCalsBurnedTextView = (TextView) findViewById(R.id.tv_cals_burned);
        mCalsRemainingTextView = (TextView) findViewById(R.id.tv_cals_remaining);
        mMinExercisedTextView = (TextView) findViewById(R.id.tv_min_exercise);

        mCalsConsumedView = findViewById(R.id.view_cals_consumed);

        // The consumed, burned and remaining tiles all open the charts on the calories tab; the
        // exercise-minutes tile opens the exercises tab.
        mCalsConsumedView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MDDNavigation.showCharts((MTBaseActivity) getActivity(), MTChart.ChartTabType.CALORIES);
            }
        });
        mCalsBurnedView = findViewById(R.id.view_cals_burned);

        mCalsBurnedView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MDDNavigation.showCharts((MTBaseActivity) getActivity(), MTChart.ChartTabType.CALORIES);
            }
        });

        mCalsRemainingView = findViewById(R.id.view_cals_remaining);

        mCalsRemainingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MDDNavigation.showCharts((MTBaseActivity) getActivity(), MTChart.ChartTabType.CALORIES);
            }
        });

        mMinExercisedView = findViewById(R.id.view_min_exercise);

        mMinExercisedView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MDDNavigation.showCharts((MTBaseActivity) getActivity(), MTChart.ChartTabType.EXERCISES);
            }
        });

        mDeviceList = (ListView) findViewById(R.id.lv_device_data);

        mBottomPortion = findViewById(R.id.ll_home_bottom);

        mParallaxScrollView = (MTParallaxScrollView) findViewById(R.id.home_parallax_scrollview);
        mBGImg = (MDDHomeBGImageView) findViewById(R.id.home_bg_img);
        mBGImg.setMaskResource(R.drawable.chart_weight_background);
        // Sets the public listener field so onParallaxScroll receives the scroll offsets.
        mParallaxScrollView.listener = this;
        mObservableScrollView = (MTObservableScrollView) findViewById(R.id.home_scrollview);
        mScrollBtn = (MTBouncingButton) findViewById(R.id.btn_scroll);
        mScrollBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Posted to the scroll view's queue so the jump to the bottom runs after any
                // pending layout.
                mObservableScrollView.post(new Runnable() {

                    @Override
                    public void run() {
                        mObservableScrollView.fullScroll(View.FOCUS_DOWN);
                    }

                });
            }
        });

        mWeight = findViewById(R.id.weight_view);

        mWeight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the weight editor for the day in the picker at tap time.
                Date date = mDatePickerView.getDate().getTime();
                MTNavigation.editHealthData(getActivity(), "Weight", date);

            }
        });

        mWaterView = findViewById(R.id.water_view);
        mWaterView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same as the weight tile, for the water entry of the picked day.
                Date date = mDatePickerView.getDate().getTime();
                MTNavigation.editHealthData(getActivity(), "Water", date);

            }
        });

        mHealthTipView = findViewById(R.id.tip_view);
        mHealthTipView.setVisibility(View.GONE);
        mSponsoredHealthTipTextView = (TextView) findViewById(R.id.health_tip_sponsored_tv);

        // Both listeners call setUpSizing; the global-layout one also checks that the fragment
        // still has an activity and a view. setUpSizing changes the layout only when the spacer
        // height differs, so its own relayout does not resize again without end.
        getView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (getActivity() != null && getView() != null) {
                    setUpSizing();
                }
            }
        });
        getView().addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                setUpSizing();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open pop-over; the default back handling runs only when none is
        // open.
        if (MDDPopOverView.isPopOverVisible()) {
            MDDPopOverView.popOverDismiss();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads the picked day on every resume, with the network step allowed.
        loadData(mDatePickerView.getDate());
        // Billboard rule: usage count at least one, billboard not yet shown, survey answered with
        // diabetes, and the package not installed. The shown flag is saved at once, so later
        // resumes skip it.
        if (MTPreferenceUtil.getUsageCount() >= 1 && !PreferenceUtil.isSugarSenseDisplayed() && PreferenceUtil.isSurveyHasDiabete()
                && !MTAuthRouter.isPackageExisted(MTValues.getString(R.string.package_ss))) {
            showSugarSenseBillboard(true);
            PreferenceUtil.setSugarSenseDisplayed();
        }

        // From a usage count of three, the add-device prompt is queued and its flag saved, so it
        // is queued once.
        if (MTPreferenceUtil.getUsageCount() >= 3 && !MTPreferenceUtil.isAddDeviceAlertDisplayed()) {
            showAddDeviceDialog();
            MTPreferenceUtil.setAddDeviceAlertDisplayed();
        }

        // Runs on every resume and clears the first-run flag each time, whether or not the pop-up
        // is queued.
        displayStepCounterForWhatsNew();
        // Restarts step sensing only when the user has enabled it before, the device has a step
        // counter and the feature flag is on.
        if (MTPreferenceUtil.isStepSensorEverEnabled() && MTSensorUtil.isStepCounterSupported(getActivity()) && MTFeatureFlagsManager.getInstance().getFlagForMotionProcssor()) {
            MTSensorUtil.startStepSensoring(getActivity());
        }
    }

    private void displayStepCounterForWhatsNew() {
        // Needs a usage count above one, a first run, step counter support and the feature flag
        // all at once.
        if (MTPreferenceUtil.getUsageCount() > 1 && MTPreferenceUtil.isMotionProcessorFirstRun() && MTSensorUtil.isStepCounterSupported(getActivity()) && MTFeatureFlagsManager.getInstance().getFlagForMotionProcssor()){
            displayMotionProcessorPopUp();
        }
        MTPreferenceUtil.setMotionProcessorFirstRun();
    }

    /**
     * Builds the step counter pop-up. The dialog is kept in whatIsNewDialog so both button
     * handlers can dismiss it, and it is queued through MTNavigation rather than shown here.
     */
    private void displayMotionProcessorPopUp() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
        View view = getActivity().getLayoutInflater().inflate(R.layout.whatis_new_stepcounter, null);
        TextView msgTV = (TextView) view.findViewById(R.id.step_counter_msg);
        String appNameI18n = MTValues.getAppName();
        // The message string is formatted with the localized app name.
        msgTV.setText(MTValues.getString(R.string.Settings__can_track_your_daily_steps_and_distance_walked_Tracking_steps_can_help_you_reach_your_fitness_goal_faster,appNameI18n));

        Button goBtn =  (Button) view.findViewById(R.id.enable_step_counter);
        goBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    // Turning on saves the preference, logs "On", starts sensing and then closes
                    // the dialog; cancel only logs "Off" and closes.
                    MTPreferenceUtil.setStepCounterEnable(true);
                    sendEvent("MotionSensor", "event","On");
                    MTSensorUtil.startStepSensoring(getActivity());
                    whatIsNewDialog.dismiss();
                }
            });
        Button cancel = (Button) view.findViewById(R.id.cancel_popup);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendEvent("MotionSensor", "event","Off");
                whatIsNewDialog.dismiss();
            }
        });
        alertDialogBuilder.setView(view);
        whatIsNewDialog = alertDialogBuilder.create();
              
        MTNavigation.queueDialogForPrompting(whatIsNewDialog);
    }

    /**
     * Wraps one analytics event with the given category, action and label in a list and sends it
     * under the step-sensor event name; both pop-up buttons use it.
     */
    private void sendEvent(String category, String action, String label) {
        List<Object> eventData = new ArrayList<Object>();
        eventData.add(new GoogleAnalyticsEvent(category, action, label));
        MTInternalEventManager.getInstance().sendInternalEvent(MTInternalEventManager.EVENT_NAME.GA_MDD_STEPS_SENSOR_EVENT,eventData);

    }

    /**
     * true slides the billboard in from the top over 500 ms; false starts the slide-out only when
     * it is on screen and hides it in both cases.
     */
    private void showSugarSenseBillboard(boolean needDisplay) {
        if (needDisplay) {
            mSugarSenseBillboard.setVisibility(View.VISIBLE);
            Animation slideIn = AnimationUtils.loadAnimation(MTApp.getContext(), R.anim.abc_slide_in_top);
            slideIn.setDuration(500);
            mSugarSenseBillboard.startAnimation(slideIn);
        } else {
            Animation slideOut = AnimationUtils.loadAnimation(MTApp.getContext(), R.anim.abc_slide_out_top);
            slideOut.setDuration(500);

            if (mSugarSenseBillboard != null && mSugarSenseBillboard.isShown()) {
                mSugarSenseBillboard.startAnimation(slideOut);
            }
            // INVISIBLE rather than GONE, so the billboard keeps its space in the layout.
            mSugarSenseBillboard.setVisibility(View.INVISIBLE);

        }
    }

    /**
     * Queues a yes/no dialog with a custom icon title; Yes opens device management, No only
     * closes.
     */
    private void showAddDeviceDialog() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());

        View view = getActivity().getLayoutInflater().inflate(R.layout.alert_dialog_title, null);
        ((TextView) view.findViewById(R.id.tv_alert_dialog_title)).setText(R.string.MDDHome_Add_Device);
        ((ImageView) view.findViewById(R.id.img_alert_dialog_title)).setImageResource(R.drawable.icn_manage_devices2);

        alertDialogBuilder.setCustomTitle(view);

        // The empty No handler still gives the dialog its No button; setCancelable(true) also lets
        // back close it.
        alertDialogBuilder.setMessage(R.string.MDDHome_Connect_a_device_to_your_account_Select_from_a_list_of_activity_and_weight_devices).setCancelable(true).setNegativeButton(R.string.General_No, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {

            }
        }).setPositiveButton(R.string.General_Yes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                MDDNavigation.showManageDevice(getActivity());
            }
        });

        AlertDialog alertDialog = alertDialogBuilder.create();
        MTNavigation.queueDialogForPrompting(alertDialog);

    }

    /**
     * Short form used by onResume and onDateChanged; it always allows the network step.
     */
    private void loadData(final Calendar date) {
        loadData(date, true);
    }

    /**
     * Load in up to three phases. The cached entry is drawn at once, and a missing entry blanks
     * the stats, weight and water. A background read of the database then redraws. With
     * with_network true, remote and device requests follow and end with a call back here with
     * false, so that call stops after its database pass.
     */
    private void loadData(final Calendar date, final boolean with_network) {
        if (mHomeButton != null) {
            mHomeButton.setDate(date);
        }
        // Keyed by Date, which compares by milliseconds, so two Calendars for the same day with
        // different times use separate entries.
        final HomeFragmentData cachedData = mDataMapping.get(date.getTime());
        if (isFragmentVisible()) {
            updateUI(cachedData);
        }

        new MHAsyncTask<HomeFragmentData>() {

            @Override
            public HomeFragmentData doInBackground() {

                // Refreshes the goal calories on the background thread before the day's data is
                // read.
                DataUtil.updateGoalCalories();
                final HomeFragmentData data = new HomeFragmentData();
                data.date = date.getTime();
                final MTHealthData weightData = MDDDAO.getMostRecentWeight(date.getTime());
                final MTWeightGoal goal = DBQuery.getWeightGoal();
                final MTHealthData waterData = DBQuery.query("Water", date.getTime());
                final List<MealData> meals = MDDDAO.queryAllMeals(date.getTime());
                final List<MTExerciseData> exercises = MDDDAO.getExerciseItems(date.getTime());

                data.mWeightData = weightData;
                data.mWater = waterData;
                data.mGoal = goal;
                data.mMeals = meals;
                // Calorie totals are computed here from the meals, so updateUI needs no database
                // access.
                data.mCalories = DataUtil.getConsumedCaloriesForMeals(data.mMeals);
                data.mExercises = exercises;
                // Devices start null; onPostExecute copies the cached list in, since only the
                // device callback fills it.
                data.mDevices = null;
                return data;
            }

            @Override
            public void onPostExecute(final HomeFragmentData result) {
                // Keeps devices already fetched for this day, so a database reload does not wipe
                // the device list.
                if (mDataMapping.containsKey(date.getTime())) {
                    HomeFragmentData cachedData = mDataMapping.get(date.getTime());
                    result.mDevices = cachedData.mDevices;
                }
                mDataMapping.put(date.getTime(), result);
                // When the fragment is not visible, the result is only cached and the network step
                // is skipped.
                if (isFragmentVisible()) {
                    updateUI(result);
                    if (with_network) {
                        // Fields to request: fixed weight, water, meal and activity names, plus
                        // every field key of the Exercises data definition.
                        List<String> field_names = new ArrayList();
                        field_names.add("Weight");
                        field_names.add("Water");
                        field_names.add("Meal");
                        field_names.add("Total Steps");
                        field_names.add("Total Distance");
                        field_names.add("Active Seconds");
                        field_names.add("Floors");
                        List<String> exerciseDefs = MHDataDefManager.getInstance().getFieldKeys("Exercises");
                        field_names.addAll(exerciseDefs);
                        // Once the remote health data call returns, device data for the same day
                        // is requested.
                        MTQuery.getAllHealthData(field_names, date.getTime(), new MTQuery.MTHealthDataListListener() {
                            @Override
                            public void onHealtHData(List<MTHealthData> data, boolean new_data) {
                                MTDeviceManager.getInstance().requestAllDeviceData(date.getTime(), new MTDeviceDataCallbackListener() {
                                    @Override
                                    public void onDeviceDataFail() {

                                    }

                                    @Override
                                    public void onDeviceDataReady(List<MTDeviceData> deviceData) {
                                        // Stores the devices on the day's entry, creating a
                                        // devices-only entry when none exists yet.
                                        if (mDataMapping.containsKey(date.getTime())) {
                                            HomeFragmentData cachedData = mDataMapping.get(date.getTime());
                                            cachedData.mDevices = deviceData;
                                            mDataMapping.put(date.getTime(), cachedData);
                                        } else {
                                            HomeFragmentData newCache = new HomeFragmentData();
                                            newCache.mDevices = deviceData;
                                            mDataMapping.put(date.getTime(), newCache);
                                        }
                                        // Reads the phone's own steps for the day into the shared
                                        // field before the reload, so addPhoneDataToDevices can
                                        // add them.
                                        phoneData = DBQuery.queryDeviceSteps(date.getTime());
                                        // Reload without network: cache draw, database read, then
                                        // onPostExecute copies these devices onto the new entry.
                                        loadData(date, false);
                                    }
                                });
                            }
                        });
                    }
                }
            }
        }.execute();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Hides the billboard and saves the picked day into the static mDate for the next
        // creation.
        showSugarSenseBillboard(false);

        mDate = mDatePickerView.getDate();
    }

    @Override
    public boolean showsActionBar() {
        return false;
    }

    private int height(View view) {
        return MTViewUtil.height(view);
    }

    /**
     * Fits a spacer so the calorie stats block ends 50dp above the bottom of the parent. Example
     * at three pixels per dp: parent 1800 px, stats 400 px, margin 150 px, so the spacer becomes
     * 1250 px.
     */
    private void setUpSizing() {
        View parent = findViewById(R.id.home_parent);
        View space = findViewById(R.id.home_space);
        int verifiedHeight = height(space);
        int totalHeight = height(parent);
        View calorie_stats = findViewById(R.id.calorie_data);
        int statsHeight = height(calorie_stats);
        int marginHeight = MTViewUtil.getDensityDependentPixels(50);

        spaceHeight = totalHeight - statsHeight - marginHeight;
        // Does nothing when the spacer already has the wanted height, which ends the chain of
        // layout callbacks.
        if (verifiedHeight != spaceHeight) {
            LinearLayout.LayoutParams lParams = (LinearLayout.LayoutParams) space.getLayoutParams();
            lParams.height = spaceHeight;
            space.setLayoutParams(lParams);

            verifiedHeight = height(space);

            // If the new params have not taken effect yet, a fresh layout pass is requested.
            if (verifiedHeight != spaceHeight) {
                getView().invalidate();
                getView().requestLayout();
            }
            // Set only when the spacer was resized. The 50dp term and marginHeight come from the
            // same call, so this equals the bottom block's height, such as 600 px.
            size_diff = Math
                    .abs(MTViewUtil.height(mBottomPortion)
                            + (MTViewUtil.getDensityDependentPixels(50)) - marginHeight);
        }
    }

    @Override
    @SuppressLint("NewApi")
    public void onParallaxScroll(int offset) {
        // Fade fraction is scroll distance over size_diff, capped at 1; an offset of -300 with
        // size_diff 600 gives 0.5.
        float abs_offset = Math.abs((float) offset);
        float percent_offset = abs_offset / size_diff;
        float alpha = Math.min(1, percent_offset);

        mBGImg.setBlurredAlpha(alpha);
        mBGImg.setMaskAlpha(alpha);
        // The bottom block fades in 1.5 times faster and is fully opaque at two thirds of the
        // range: alpha 0.5 gives 0.75.
        float bottom_alpha = Math.min(1.5f * alpha, 1);
        mBottomPortion.setAlpha(bottom_alpha);

        // Any scroll stops the scroll button's bounce.
        if (offset != 0) {
            mScrollBtn.finishAnimating();
        }

        // Views have no setAlpha before API 11, so there the button is simply shown until the
        // bottom is half faded in; later versions fade it out as the bottom fades in.
        if (!MTUtil.isAndroidOSAtLeast(Build.VERSION_CODES.HONEYCOMB)) {
            mScrollBtn.setVisibility(bottom_alpha <= 0.5f ? View.VISIBLE : View.GONE);
        } else {
            mScrollBtn.setAlpha(1 - bottom_alpha);
        }
    }

    @Override
    public void onDateChanged(Calendar date) {
        // Records the day before loading, so updateUI drops late results for other days.
        currentDate = date;
        loadData(date);
    }

    private void updateUI(HomeFragmentData data) {
        // A null entry blanks stats, weight and water but leaves the device list and the tip as
        // they were.
        if (data == null) {
            updateStatsUI(null, null, null);
            updateWeight(null, null);
            updateWater(null);
        } else {
            // Shows the data only when it belongs to the date now picked: the doubled negation
            // means "dates equal". A missing currentDate or data.date also passes. A late result
            // for a day the user has since left changes nothing.
            if (currentDate == null || data.date == null || !(currentDate.getTime().compareTo(data.date) != 0)) {
                // The phone entry is added to data.mDevices first, so both the device list and the
                // burned total include it.
                addPhoneDataToDevices(data);
                updateDeviceDataOnUI(data.mDevices);
                updateWeight(data.mWeightData, data.mGoal);
                updateWater(data.mWater);
                updateStatsUI(data.mCalories, data.mExercises, data.mDevices);
                // The tip comes from the controller on every redraw, not from the cached data.
                setTip(MDDTipController.getInstance().getTip());
                promptGoalReached(data.mWeightData, data.mGoal);
                // Sponsors are requested on every redraw; with at least one, the first sponsor's
                // name fills the sponsored line and tapping the tip opens the current tip's URL.
                MTSponsorManager.getInstance().getSponsors(new MTSponsorManager.MTSponsorsListener() {
                    @Override
                    public void onRecievedSponsors(List<MTSponsor> sponsors) {
                        if (sponsors == null || sponsors.size() < 1) {
                            return;
                        }
                        MTSponsor currentSponsor = sponsors.get(0);
                        mSponsoredHealthTipTextView.setText(MTValues.getString(R.string.Android_Category_Learn_more_at) + " " + currentSponsor.getName());
                        mHealthTipView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (mCurrentTip != null) {
                                    MTNavigation.navigateToURL(getActivity(), mCurrentTip.getURL(), mCurrentTip.getTitle(), false);
                                }
                            }
                        });
                    }
                });
            } else {
                return;
            }
        }
    }

    /**
     * Views are looked up on each call; a null tip keeps the old text on screen but clears
     * mCurrentTip, so tapping the tip then does nothing.
     */
    private void setTip(MDDTip tip) {
        mCurrentTip = tip;
        mHealthTipTitleView = (TextView) findViewById(R.id.tv_tip_title);
        mHealthTipTextView = (TextView) findViewById(R.id.tv_tip_text);
        if (tip != null) {
            mHealthTipTitleView.setText(tip.getTitle());
            mHealthTipTextView.setText(tip.getText());
        }
    }

    /**
     * Shows the reading's value and unit, using the localized preferred water unit when the
     * reading has none and 0 when it has no value; df rounds to a whole number, so 7.6 shows as 8.
     */
    private void updateWater(MTHealthData mWater) {
        mWaterText = (TextView) findViewById(R.id.tv_water);
        mWaterDescText = (TextView) findViewById(R.id.tv_water_desc);

        final MTViewUtil.MTValueUnitView valueUnit = MTViewUtil.getViewForData(mWater);
        String internationalizedString = MTDataDefInternationalizationManager.getInstance().getInternationalizedStringForFieldName(
                MTPreferenceUtil.getWaterUnits()).getInternationalizedString();
        mWaterDescText.setText(valueUnit.mUnit != null ? valueUnit.mUnit : internationalizedString);
        float waterValue = 0;
        if (valueUnit.mValue != null) {
            waterValue = valueUnit.mValueToFloat();
        }
        mWaterText.setText(df.format(waterValue));

    }

    /**
     * Shows the distance from goal in the user's unit; values are treated as pounds and multiplied
     * by 0.45359236 for KG. Example: weight 180, goal 170, lose goal: diff 10 shows "10" with the
     * plural "to go" string; in KG it is 4.54, shown as "5".
     */
    private void updateWeight(MTHealthData weightData, MTWeightGoal goal) {
        mWeightStateText = (TextView) findViewById(R.id.tv_weight_state);
        mWeightDescText = (TextView) findViewById(R.id.tv_weight_desc);
        if (weightData != null && goal != null) {
            float weight = weightData.getValueAsFloat();
            final MTUnits.Weight weightUnits = MTPreferenceUtil.getWeightUnits();
            final float goal_weight = goal.getGoalWeight();
            float diff_weight = weight - goal_weight;
            if (weightUnits == MTUnits.Weight.KG) {
                weight *= 0.45359236F;
                diff_weight *= 0.45359236F;
            }
            String weight_state = df.format(weight);
            // -1 means no description picked, which happens when the difference is exactly 0; the
            // plain weight is then shown with just the unit name.
            int descriptionResID = -1;
            int descriptionPluralResID = -1;
            if (goal.getGoalType() == MTWeightGoal.MTWeightGoalType.LOSE_WEIGHT) {
                if (diff_weight < 0) {
                    weight_state = df.format(Math.abs(diff_weight));
                    descriptionResID = R.string.MDDHome__under;
                    descriptionPluralResID = R.string.MDDHome_s_under;
                } else if (diff_weight > 0) {
                    weight_state = df.format(Math.abs(diff_weight));
                    descriptionResID = R.string.MDDHome__to_go;
                    descriptionPluralResID = R.string.MDDHome_s_to_go;
                }
            } else if (goal.getGoalType() == MTWeightGoal.MTWeightGoalType.GAIN_WEIGHT) {
                if (diff_weight < 0) {
                    weight_state = df.format(Math.abs(diff_weight));
                    descriptionResID = R.string.MDDHome__to_go;
                    descriptionPluralResID = R.string.MDDHome_s_to_go;
                } else if (diff_weight > 0) {
                    weight_state = df.format(Math.abs(diff_weight));
                    descriptionResID = R.string.MDDHome__over;
                    descriptionPluralResID = R.string.MDDHome_s_over;
                }
            } else {
                if (diff_weight > 0) {
                    weight_state = df.format(Math.abs(diff_weight));
                    descriptionResID = R.string.MDDHome__over;
                    descriptionPluralResID = R.string.MDDHome_s_over;
                } else if (diff_weight < 0) {
                    weight_state = df.format(Math.abs(diff_weight));
                    descriptionResID = R.string.MDDHome__under;
                    descriptionPluralResID = R.string.MDDHome_s_under;
                }
            }
            // Plural strings only when the difference exceeds one unit, so 0.8 keeps the singular
            // though it prints as "1".
            if (Math.abs(diff_weight) > 1) {
                descriptionResID = descriptionPluralResID;
            }
            String description = MTDataDefInternationalizationManager.getInstance().getInternationalizedStringForFieldName(weightUnits.toString()).getInternationalizedString();
            if (descriptionResID != -1) {
                // The chosen string is formatted with the localized unit name.
                description = MTValues.getString(descriptionResID, MTDataDefInternationalizationManager.getInstance().getInternationalizedStringForFieldName(weightUnits.toString()).getInternationalizedString());
            }
            mWeightStateText.setText(weight_state);
            mWeightDescText.setText(description);
        } else {
            // Without both a weight and a goal, a dash is shown and the description is cleared.
            mWeightStateText.setText("-");
            mWeightDescText.setText("");
        }
    }

    /**
     * Builds a new adapter from the given list on each call and hides the list when it is null or
     * empty.
     */
    private void updateDeviceDataOnUI(final List<MTDeviceData> mDevices) {
        if (mDevices != null && mDevices.size() != 0) {
            final DeviceDataAdapter adapter = new DeviceDataAdapter(getActivity(), R.layout.list_item_device_data, 0, mDevices);
            // runOnUiThread runs the task at once when already on the UI thread and posts it
            // otherwise.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mDeviceList.setAdapter(adapter);
                }
            });
            // Sizes the list to its rows through MTViewUtil.
            MTViewUtil.setListViewHeight(mDeviceList);
            mDeviceList.setVisibility(View.VISIBLE);

            // Any row opens the chart fragment on the steps tab, whichever device was tapped.
            mDeviceList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Bundle bundle = new Bundle();
                    bundle.putInt(MDDChartFragment.TYPE_KEY, MTChart.ChartTabType.STEPS.ordinal());
                    MDDChartFragment chartFragment = new MDDChartFragment();
                    chartFragment.setArguments(bundle);
                    MDDNavigation.navigateToFragment(getActivity(), chartFragment, "Charts Overrides This", false);
                }
            });
        } else {
            mDeviceList.setVisibility(View.GONE);
        }
    }

    /**
     * Matches by the localized "My Phone" title, so it finds the synthetic entry and any device
     * with that exact name; this keeps a redraw from adding a second phone entry.
     */
    private boolean hasPhoneDataInDeviceList(HomeFragmentData data) {
        if (data != null && data.mDevices != null) {
            final String mPhoneTitle = MTValues.getString(R.string.MDDHome_My_Phone);
            for (MTDeviceData device : data.mDevices) {
                if (device.getDeviceName().equals(mPhoneTitle)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Adds a synthetic "My Phone" entry from the phone's step data. phoneData is set only after a
     * device callback, and the entry is added only when the motion-processor flag is on and the
     * steps are of this entry's day. It changes the cached day's list in place.
     */
    private void addPhoneDataToDevices(HomeFragmentData data) {
        if (!hasPhoneDataInDeviceList(data)) {
            MTDeviceData phoneDevice = null;
            List<MTHealthData> phoneDataList = new ArrayList<MTHealthData>();
            // Compares the reading's date with local midnight of the entry's day; entries with a
            // null date never get a phone entry.
            if (phoneData != null && MTFeatureFlagsManager.getInstance().getFlagForMotionProcssor()
                    && data.date != null && phoneData.getDate().equals(DateUtil.getLocalMidnight(data.date).getTime())) {
                phoneDataList.add(phoneData);
                final String mPhoneTitle = MTValues.getString(R.string.MDDHome_My_Phone);
                // The entry is stamped with the current time, not with the entry's day.
                phoneDevice = new MTDeviceData(mPhoneTitle, new Date(), phoneDataList);
                phoneDevice.getMiles();
            }
            if (phoneDevice != null) {
                // A null or empty list is replaced by a new ArrayList before the phone entry is
                // added.
                if (data.mDevices == null || data.mDevices.size() == 0) {
                    data.mDevices = new ArrayList<MTDeviceData>();
                }
                data.mDevices.add(phoneDevice);
            }
        }
    }

    /**
     * Sums device calories first, then either blanks all four figures and the ring when meals or
     * exercises are missing, or computes remaining as budget minus consumed plus burned. Example:
     * budget 2000, consumed 1500, exercise 200 plus devices 100 gives burned 300 and remaining
     * 800.
     */
    private void updateStatsUI(final DataUtil.MDDCalories consumed_calories, final List<MTExerciseData> exercises, List<MTDeviceData> mDevices) {
        mCaloriesBurnedFromDevice = 0;
        if (mDevices != null && mDevices.size() > 0) {
            // Loops over an array copy of the list.
            for (MTDeviceData data : mDevices.toArray(new MTDeviceData[mDevices.size()])) {
                mCaloriesBurnedFromDevice += (double) data.getCaloriBurned();
            }
        }
        if (consumed_calories == null || exercises == null) {
            mCalsConsumedTextView.setText("-");
            mCalsRemainingTextView.setText("-");
            mCalsBurnedTextView.setText("-");
            mMinExercisedTextView.setText("-");
            mCalsBudgetView.setValue(0);

        } else {
            final DecimalFormat df = MTViewUtil.getDecimalFormatter("#");
            mCaloriesBurned = DataUtil.getBurnedCaloriesForExercises(exercises) + mCaloriesBurnedFromDevice;
            double minutes_exercised = DataUtil.getMinutesExercised(exercises);
            mCalorieBudget = PreferenceUtil.getGoalCalories();
            mCaloriesConsumed = consumed_calories.getTotalCalories();
            mCaloriesRemaining = (mCalorieBudget - mCaloriesConsumed + mCaloriesBurned);
            mCalsConsumedTextView.setText(df.format(consumed_calories.getTotalCalories()));
            mCalsRemainingTextView.setText(df.format(mCaloriesRemaining));
            mCalsBurnedTextView.setText(df.format(mCaloriesBurned));
            mMinExercisedTextView.setText(df.format(minutes_exercised));
            // The ring gets budget minus remaining, which is consumed minus burned; with the
            // numbers above that is 1200 of 2000, and the casts drop fractions.
            mCalsBudgetView.setValue((int) (mCalorieBudget - mCaloriesRemaining), (int) mCalorieBudget);
        }
    }

    /**
     * Prompts only on an exact float match of weight and goal, so 170.0 against 170.0 prompts but
     * 170.1 does not; maintain goals never prompt, and the fragment must be visible.
     */
    private void promptGoalReached(MTHealthData weightData, MTWeightGoal goal) {
        if (weightData != null && goal != null) {
            if (isFragmentVisible()) {
                float targetWeight = goal.getGoalWeight();
                float weight = weightData.getValueAsFloat();
                if (Float.compare(Math.abs(targetWeight - weight), 0) == 0) {
                    if (goal.getGoalType() != MTWeightGoal.MTWeightGoalType.MAINTAIN_WEIGHT) {
                        showGoalReachedPrompt();
                    }
                }
            }
        }

    }

    private void showGoalReachedPrompt() {
        // One-shot: the allowed flag is cleared once the dialog is queued, so later matches stay
        // silent while it remains false.
        if (PreferenceUtil.getGoalPromptAllowed()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

            builder.setTitle(MTValues.getString(R.string.Settings_Congratulations));
            builder.setMessage(MTValues.getString(R.string.Android_Category_You_ve_reached_your_goal_weight__Would_you_like_to_set_a_new_goal_));

            builder.setPositiveButton(R.string.General_Yes, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    // Yes opens the activity level settings, assuming an MTBaseActivity host; No
                    // has no handler and only closes.
                    MDDNavigation.showActivityLevelsSettings((MTBaseActivity) getActivity());
                }
            });
            builder.setNegativeButton(R.string.General_No, null);

            AlertDialog mDialog = builder.create();

            MTNavigation.queueDialogForPrompting(mDialog);
            PreferenceUtil.setGoalPromptAllowed(false);
        }
    }

}
