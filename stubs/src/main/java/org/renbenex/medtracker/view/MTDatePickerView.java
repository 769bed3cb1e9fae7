/*
 * Stand-in for the maker's framework: a day picker. Previous and next move one day; tapping the
 * date opens a calendar. The subclass's layout must hold dp_previous, dp_date and dp_next.
 */
package org.renbenex.medtracker.view;

import android.app.DatePickerDialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import java.util.Calendar;

import org.renbenex.medtracker.util.MTDateUtil;
import org.renbenex.medtracker.viewgroup.MTRelativeLayout;
import org.renbenex.mydiet.R;

public abstract class MTDatePickerView extends MTRelativeLayout {

	private Calendar mDate = MTDateUtil.getTodayMidnightInLocal();
	private MTDatePickerListener mListener;

	public MTDatePickerView(Context context) {
		super(context);
		bind();
	}

	public MTDatePickerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		bind();
	}

	private void bind() {
		findViewById(R.id.dp_previous).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				moveDays(-1);
			}
		});
		findViewById(R.id.dp_next).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				moveDays(1);
			}
		});
		findViewById(R.id.dp_date).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				new DatePickerDialog(getContext(), new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
						Calendar date = MTDateUtil.getLocalMidnight(mDate);
						date.set(year, month, dayOfMonth);
						changeDate(date);
					}
				}, mDate.get(Calendar.YEAR), mDate.get(Calendar.MONTH), mDate.get(Calendar.DAY_OF_MONTH)).show();
			}
		});
		updateLabel();
	}

	private void moveDays(int days) {
		Calendar date = MTDateUtil.getLocalMidnight(mDate);
		date.add(Calendar.DAY_OF_MONTH, days);
		changeDate(date);
	}

	private void changeDate(Calendar date) {
		setDate(date);
		if (mListener != null) {
			mListener.onDateChanged(getDate());
		}
	}

	public abstract String getFormattedDate(Calendar date);

	public void setDate(Calendar date) {
		mDate = MTDateUtil.getLocalMidnight(date);
		updateLabel();
	}

	public Calendar getDate() {
		return MTDateUtil.getLocalMidnight(mDate);
	}

	public void setListener(MTDatePickerListener listener) {
		mListener = listener;
	}

	private void updateLabel() {
		TextView label = (TextView) findViewById(R.id.dp_date);
		if (label != null) {
			label.setText(getFormattedDate(mDate));
		}
	}

	public interface MTDatePickerListener {
		void onDateChanged(Calendar newDate);
	}
}
