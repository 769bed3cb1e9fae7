/* Stand-in for the maker's framework: the setup step that asks whether to count steps with the phone. */
package org.renbenex.medtracker.activity.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.renbenex.medtracker.util.MTPreferenceUtil;
import org.renbenex.medtracker.util.MTSensorUtil;
import org.renbenex.medtracker.util.MTValues;
import org.renbenex.medtracker.util.MTViewUtil;
import org.renbenex.mydiet.R;

public class MTStepCounterOptionFragment extends MTSetupFragment {

	@Override
	public String getTitle() {
		return MTValues.getString(R.string.mt_step_counter_title);
	}

	@Override
	public int getLayoutResourceId() {
		return 0;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		LinearLayout layout = new LinearLayout(getActivity());
		layout.setOrientation(LinearLayout.VERTICAL);
		int pad = MTViewUtil.getDensityDependentPixels(16);
		layout.setPadding(pad, pad, pad, pad);
		TextView question = new TextView(getActivity());
		question.setText(MTValues.getString(R.string.mt_step_counter_question, MTValues.getAppName()));
		layout.addView(question);
		layout.addView(choice(R.string.mt_step_counter_enable, true));
		layout.addView(choice(R.string.mt_step_counter_skip, false));
		return layout;
	}

	private Button choice(int textResId, final boolean enable) {
		Button button = new Button(getActivity());
		button.setText(textResId);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MTPreferenceUtil.setStepCounterEnable(enable);
				if (enable) {
					MTSensorUtil.startStepSensoring(getActivity());
				}
				finish();
			}
		});
		return button;
	}
}
