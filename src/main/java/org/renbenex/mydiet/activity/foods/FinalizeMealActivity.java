/*
 * Lets the user finish recording a meal that another screen left in the transient data store under
 * the key passed in the "transient_meal" intent extra. onCreate wires the time, location and
 * with-whom views to dialogs and the notes box to a text watcher, then loads the meal. Each
 * handler writes its choice into the shared mMeal and calls refreshMealsDetails, which redraws
 * every field from the meal. Every handler and refresh dereferences mMeal, so it must be loaded
 * before any of them runs; finish() saves the meal in the background.
 */
package org.renbenex.mydiet.activity.foods;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;

import com.newrelic.agent.android.instrumentation.Instrumented;
import com.newrelic.agent.android.instrumentation.ViewInstrumentation;

import java.util.Calendar;
import java.util.Date;

import org.renbenex.medtracker.datadef.MTAlertDialogListViewItem;
import org.renbenex.medtracker.debug.MTDebug;
import org.renbenex.medtracker.internationalization.MTDataDefInternationalizationManager;
import org.renbenex.medtracker.internationalization.MTInternationalizedString;
import org.renbenex.medtracker.model.MTTransientDataStore;
import org.renbenex.medtracker.navigation.MTNavigation;
import org.renbenex.medtracker.util.MTDateUtil;
import org.renbenex.medtracker.util.MTValues;
import org.renbenex.medtracker.util.MTViewUtil;
import org.renbenex.mydiet.R;
import org.renbenex.mydiet.activity.BaseActivity;
import org.renbenex.mydiet.activity.foods.model.MealData;
import org.renbenex.mydiet.util.DateUtil;

@Instrumented
public class FinalizeMealActivity extends BaseActivity {

  private TextView mTvDate;
  private TextView mMealTypeTV;
  private TextView mTimeTV;
  private TextView mWhereTV;
  private TextView mWithWhomTV;
  private EditText mNotesET;

  /**
   * The meal being edited, shared by every handler; it stays null only when the store lookup
   * fails, and then the activity finishes at once.
   */
  private MealData mMeal;

  @Override
  protected synchronized void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.food_meal_finalize);

    mTvDate = (TextView) findViewById(R.id.tv_date);

    mMealTypeTV = (TextView) findViewById(R.id.tv_meal_type);

    mTimeTV = (TextView) findViewById(R.id.tv_time);
    TextView timeView = mTimeTV;
    View.OnClickListener listener = new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        onTimeClick();
      }
    };

    if (timeView instanceof View) ViewInstrumentation
        .setOnClickListener(((View) timeView), listener);
    else timeView.setOnClickListener(listener);

    mWhereTV = (TextView) findViewById(R.id.tv_location);
    TextView whereView = mWhereTV;
    View.OnClickListener locationListener = new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        onLocationClick();
      }
    };

    if (whereView instanceof View) ViewInstrumentation
        .setOnClickListener(((View) whereView), locationListener);
    else whereView.setOnClickListener(locationListener);

    mWithWhomTV = (TextView) findViewById(R.id.tv_with_who);
    TextView withWhomView = mWithWhomTV;
    View.OnClickListener withWhomListener = new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        onWithWhomClick();
      }
    };

    if (withWhomView instanceof View) ViewInstrumentation
        .setOnClickListener(((View) withWhomView), withWhomListener);
    else withWhomView.setOnClickListener(withWhomListener);

    mNotesET = (EditText) findViewById(R.id.et_notes);
    // The watcher is added before mMeal is loaded, but the first setText on this box happens
    // inside refreshMealsDetails after loading, so afterTextChanged never sees a null meal.
    mNotesET.addTextChangedListener(new TextWatcher() {

      public void onTextChanged(CharSequence s, int start, int before, int count) {

      }

      public void beforeTextChanged(CharSequence s, int start, int count,
                                    int after) {

      }

      // This runs on every edit and also after each setNotesText, which writes the meal's own
      // notes back into it unchanged.
      public void afterTextChanged(Editable s) {
        String notes = s.toString();
        mMeal.setNotes(notes);
      }
    });

    String transientMealKey = getIntent().getStringExtra("transient_meal");
    // The instanceof check rejects both a missing entry and an object of another type, leaving
    // mMeal null in either case.
    Object mealObject = MTTransientDataStore.retrieveData(transientMealKey);
    if (mealObject instanceof MealData) {
      mMeal = (MealData) mealObject;
    }
    if (mMeal == null)
      finish();
    else {
      MTDebug.log("onCreate Meal: " + mMeal.getDate());
      refreshMealsDetails();
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    // Because onCreate already refreshes, the first display is refreshed twice; a later return to
    // this screen picks up any meal changes.
    refreshMealsDetails();
  }

  @Override
  public void finish() {
    // The save is skipped when no meal was loaded, so finishing early from onCreate stores
    // nothing.
    if (mMeal != null)
      mMeal.saveInBackground();
    super.finish();
  }

  private void onTimeClick() {
    // The activity manages this dialog by id: onCreateDialog builds it the first time, and the
    // activity reuses that same dialog on later taps.
    showDialog(TIME_PICKER);
  }

  private static final int TIME_PICKER = 0;

  @Override
  protected Dialog onCreateDialog(int id) {
    switch (id) {
      case TIME_PICKER: {
        Calendar cal = DateUtil.getLocalMidnight(mMeal.getDate());
        // the meal's time of day is kept in seconds after midnight
        long time = mMeal.getTimeOfDay();
        // A stored time of zero or less means no time was chosen yet, so the picker starts at the
        // current clock time instead.
        if (time <= 0)
          time = (new Date()).getTime();
        else
          time = cal.getTimeInMillis() + time * 1000;
        cal.setTimeInMillis(time);
        // The last argument false puts the picker in 12-hour mode, which matches the "h:mm a"
        // format shown in mTimeTV.
        TimePickerDialog timePickerDialog = new TimePickerDialog(this,
            timeSetListener, cal.get(Calendar.HOUR_OF_DAY), cal
            .get(Calendar.MINUTE), false);
        return timePickerDialog;
      }
    }
    return null;
  }

  private void onLocationClick() {
    AlertDialog.Builder builder = new AlertDialog.Builder(this);

    String[] where_options = MTValues.getStringArray(R.array.where_you_ate);
    MTAlertDialogListViewItem[] i18nWhereOptions = new MTAlertDialogListViewItem[where_options.length];

    MealData.Where where = mMeal.getWhere();
    // If no location is set, or none of the options matches its id, the first option is
    // pre-selected.
    int checkedItem = 0;

    for (int i = 0; i < where_options.length; i++) {
      String where_selection = where_options[i];
      if (where != null && where_selection.equals(where.getId()))
        checkedItem = i;
      i18nWhereOptions[i] = new MTAlertDialogListViewItem(where_selection, true);
    }

    AlertDialog whereDialog = MTViewUtil.getSingleSelectAlertDialog(this,
        MTValues.getString(R.string.Meal_Record_where_you_ate),
        i18nWhereOptions, checkedItem,
        new MTViewUtil.MTSingleSelectAlertDialogListener() {
          @Override
          public void onItemSelected(int whichButton,
                                     MTInternationalizedString item) {
            // The item's base string is the untranslated option, so it maps back to the Where
            // value whose id matched it in the loop above.
            MealData.Where where = MealData.Where.getWhere(item.getBaseString());
            mMeal.setWhere(where);
            refreshMealsDetails();
          }
        });

    // The dialog is handed to the navigation queue instead of being shown directly, so it appears
    // when that queue prompts it.
    MTNavigation.queueDialogForPrompting(whereDialog);

  }

  private void onWithWhomClick() {

    String[] with_whom_options = MTValues.getStringArray(R.array.with_whom);
    MTAlertDialogListViewItem[] i18nWithWhomOptions = new MTAlertDialogListViewItem[with_whom_options.length];

    MealData.WithWhom withWhom = mMeal.getWithWhom();
    // The same matching is used as for location: the first option is selected when there is no
    // companion or no option matches.
    int checkedItem = 0;

    for (int i = 0; i < with_whom_options.length; i++) {
      String with_whom_selection = with_whom_options[i];
      if (withWhom != null && with_whom_selection.equals(withWhom.getId()))
        checkedItem = i;
      i18nWithWhomOptions[i] = new MTAlertDialogListViewItem(
          with_whom_selection, true);
    }

    AlertDialog withWhomDialog = MTViewUtil.getSingleSelectAlertDialog(this,
        MTValues.getString(R.string.Meal_With_whom_), i18nWithWhomOptions, checkedItem,
        new MTViewUtil.MTSingleSelectAlertDialogListener() {
          @Override
          public void onItemSelected(int whichButton,
                                     MTInternationalizedString item) {
            // The base string maps the chosen untranslated option back to a WithWhom value before
            // it is stored on the meal.
            MealData.WithWhom withWhom = MealData.WithWhom.getWithWhom(item.getBaseString());
            mMeal.setWithWhom(withWhom);
            refreshMealsDetails();
          }
        });

    MTNavigation.queueDialogForPrompting(withWhomDialog);

  }

  private TimePickerDialog.OnTimeSetListener timeSetListener =
      new TimePickerDialog.OnTimeSetListener() {
        public synchronized void onTimeSet(TimePicker view, int hourOfDay, int minute) {
          // The time is rebuilt on the meal's own day at the chosen hour and minute, then divided
          // by 1000 before storing. This keeps it in the seconds unit that onCreateDialog
          // multiplies back by 1000.
          Calendar cal = DateUtil.getLocalMidnight(mMeal.getDate());
          cal.set(Calendar.HOUR_OF_DAY, hourOfDay);
          cal.set(Calendar.MINUTE, minute);
          mMeal.setTimeOfDay(DateUtil.getTimeOfDay(cal) / 1000);
          refreshMealsDetails();
        }
      };

  /**
   * Every field is redrawn from mMeal, so the screen stays consistent after any single change;
   * this needs a non-null meal.
   */
  private void refreshMealsDetails() {
    setDateText();
    setMealTypeText();
    setMealTimeText();
    setLocationContent();
    setWithWhomeContent();
    setNotesText();
  }

  private void setDateText() {
    mTvDate.setText(DateUtil.getFormattedDate(mMeal.getDate()));
  }

  private void setMealTypeText() {
    mMealTypeTV.setText(MTDataDefInternationalizationManager.getInstance()
        .getInternationalizedStringForFieldName(
        mMeal.getMealType().getName()).getInternationalizedString());
  }

  private void setMealTimeText() {
    String time;
    // The meal's date and time are formatted in local time, for example "7:05 PM".
    time = MTDateUtil.formatDateToLocal(mMeal.getDateTime(), "h:mm a");
    mTimeTV.setText(time);
  }

  private void setLocationContent() {
    MealData.Where where = mMeal.getWhere();
    // When no location is set, the prompt text is shown instead, so the row still invites a tap.
    mWhereTV.setText((where == null) ? MTValues
        .getString(R.string.Meal_Record_where_you_ate)
        : MTDataDefInternationalizationManager.getInstance()
        .getInternationalizedStringForFieldName(where.getId())
        .getInternationalizedString());
  }

  private void setWithWhomeContent() {
    MealData.WithWhom withWhom = mMeal.getWithWhom();
    // When no companion is set, the with-whom prompt text is shown in its place.
    mWithWhomTV.setText((withWhom == null) ? MTValues
        .getString(R.string.Meal_Record_who_you_ate_with)
        : MTDataDefInternationalizationManager.getInstance()
        .getInternationalizedStringForFieldName(withWhom.getId())
        .getInternationalizedString());
  }

  private void setNotesText() {
    // Setting the text fires the notes watcher, which stores the same notes back into the meal.
    mNotesET.setText(mMeal.getNotes());
  }

}
