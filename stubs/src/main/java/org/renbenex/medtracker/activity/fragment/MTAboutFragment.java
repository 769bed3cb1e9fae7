/* Stand-in for the maker's framework: the about screen, with the app's name and version. */
package org.renbenex.medtracker.activity.fragment;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.renbenex.medtracker.util.MTValues;

public class MTAboutFragment extends MTFragment {

	@Override
	public int getLayoutResourceId() {
		return 0;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		TextView about = new TextView(getActivity());
		about.setGravity(Gravity.CENTER);
		about.setTextSize(20);
		about.setText(MTValues.getAppName() + "\n" + MTValues.getVersionName());
		return about;
	}
}
