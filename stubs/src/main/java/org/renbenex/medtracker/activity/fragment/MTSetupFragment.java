/*
 * Stand-in for the maker's framework: one step of the setup list. Finishing it moves the setup
 * list to the next step; shown anywhere else it leaves the screen like any fragment.
 */
package org.renbenex.medtracker.activity.fragment;

import org.renbenex.medtracker.activity.MTSetupListActivity;

public abstract class MTSetupFragment extends MTFragment {

	public abstract String getTitle();

	@Override
	public void finish() {
		if (getActivity() instanceof MTSetupListActivity) {
			((MTSetupListActivity) getActivity()).onSetupFragmentFinished(this);
		} else {
			super.finish();
		}
	}
}
