package org.renbenex.mydiet.activity.exercises;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.renbenex.medtracker.activity.MTBaseActivity;
import org.renbenex.medtracker.hd.MTDeviceExerciseData;
import org.renbenex.medtracker.hd.MTExerciseData;
import org.renbenex.medtracker.model.MTTransientDataStore;
import org.renbenex.mydiet.C;
import org.renbenex.mydiet.R;
import org.renbenex.mydiet.activity.BaseActivity;
import org.renbenex.mydiet.adapter.ExercisesAdapter;
import org.renbenex.mydiet.adapter.RecentExerciseAdapter;
import org.renbenex.mydiet.model.Exercise;
import org.renbenex.mydiet.model.MDDDAO;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * Picks the exercise to log on the day of the "date" extra (ms): the recently logged ones, then
 * every exercise under sticky headers. A pick makes a new record for that day and opens its
 * editor; when the editor ends with RESULT_OK, so does this screen.
 */
public class AddExerciseActivity extends BaseActivity {

	private static final int RECENT_DAYS = 30;

	private Date mDate;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.exercise_add);
		setTitle(R.string.MDDHome_Exercise);

		long dateTime = getIntent().getLongExtra("date", 0);
		mDate = dateTime > 0 ? new Date(dateTime) : new Date();

		// Built without attributes: inflating it from a layout needs the library's own R class,
		// which this build does not generate.
		StickyListHeadersListView exercisesList = new StickyListHeadersListView(this, null, 0);
		((ViewGroup) findViewById(R.id.fl_exercises)).addView(exercisesList);

		exercisesList.addHeaderView(getRecentView(), null, false);
		exercisesList.setAdapter(new ExercisesAdapter(this, MDDDAO.getInstance().getExercises()));
		exercisesList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Exercise exercise = (Exercise) parent.getItemAtPosition(position);
				showEditor(new MTExerciseData(mDate, exercise.fieldId, null), C.requestCodes.PICK_EXERCISE);
			}
		});
	}

	/**
	 * The recent rows; a pick copies the values of that record into a new one.
	 */
	private View getRecentView() {
		LinearLayout recentLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.exercise_add_recent, null, false);
		RecentExerciseAdapter adapter = new RecentExerciseAdapter(this, getRecentExercises());
		for (int i = 0; i < adapter.getCount(); i++) {
			final MTExerciseData recent = (MTExerciseData) adapter.getItem(i);
			View row = adapter.getView(i, null, recentLayout);
			if (recent.getFieldId() != null) {
				row.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						showEditor(new MTExerciseData(mDate, recent.getFieldId(), recent.getValueAsJSON()),
								C.requestCodes.PICK_RECENT_EXERCISE);
					}
				});
			}
			recentLayout.addView(row);
		}
		return recentLayout;
	}

	/**
	 * The latest record of each exercise logged in the days up to mDate, newest first; device rows
	 * are left out. With none, one item without a field id stands for the empty row.
	 */
	private List<MTExerciseData> getRecentExercises() {
		Calendar from = Calendar.getInstance();
		from.setTime(mDate);
		from.add(Calendar.DATE, -RECENT_DAYS);
		List<MTExerciseData> items = MDDDAO.getRecentExerciseItems(from.getTime(), mDate);

		List<MTExerciseData> recent = new ArrayList<MTExerciseData>();
		List<String> fieldIds = new ArrayList<String>();
		for (int i = items.size() - 1; i >= 0; i--) {
			MTExerciseData item = items.get(i);
			if (!(item instanceof MTDeviceExerciseData) && !fieldIds.contains(item.getFieldId())) {
				fieldIds.add(item.getFieldId());
				recent.add(item);
			}
		}
		if (recent.isEmpty())
			recent.add(new MTExerciseData(mDate, null, null));
		return recent;
	}

	private void showEditor(MTExerciseData exercise, int requestCode) {
		Intent intent;
		if (exercise.getFieldId().equalsIgnoreCase("Generic Exercise")) {
			intent = new Intent(this, AddGenericExerciseActivity.class);
			intent.putExtra("exercise_request_code", requestCode);
		} else {
			intent = new Intent(this, EditExerciseActivity.class);
		}
		intent.putExtra("transient_exercise_item", MTTransientDataStore.storeData(exercise));

		startActivityForResult(intent, new MTBaseActivity.ActivityResultCallback() {
			@Override
			public void onResult(int resultCode, Intent data) {
				if (resultCode == RESULT_OK)
					finishWithSuccessResult();
			}
		});
	}
}
