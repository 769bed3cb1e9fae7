package org.renbenex.mydiet.activity.settings;

import org.renbenex.medtracker.util.MTValues;
import org.renbenex.mydiet.R;

// SKELETON: the height-and-units setup step; written under its own issue.
public class SetupScreen3 extends MDDSetupScreen {

	@Override
	public int getLayoutResourceId() {
		return 0;
	}

	@Override
	public String getTitle() {
		return MTValues.getString(R.string.Android_Category_Height_and_Units);
	}

	@Override
	public void refreshViews() {
	}
}
