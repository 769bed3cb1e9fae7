package org.renbenex.mydiet.activity.fragment;

import java.util.Calendar;

import org.renbenex.medtracker.activity.fragment.MTFragment;

// SKELETON: the daily diary; written under its own issue.
public class DetailsFragment extends MTFragment {

	private Calendar mDate;

	public void setDate(Calendar date) {
		mDate = date;
	}

	@Override
	public int getLayoutResourceId() {
		return 0;
	}
}
