/*
 * Stand-in for the maker's framework: the fragment base. It inflates the subclass's layout, tells
 * the container whether it wants the action bar, and leaves the screen through the container's
 * back stack.
 */
package org.renbenex.medtracker.activity.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.renbenex.medtracker.navigation.MTNavigation;
import org.renbenex.medtracker.view.MTLoadingDialog;

public abstract class MTFragment extends Fragment {

	private MTLoadingDialog mLoadingDialog;

	public abstract int getLayoutResourceId();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(getLayoutResourceId(), container, false);
	}

	public View findViewById(int id) {
		return getView() != null ? getView().findViewById(id) : null;
	}

	public void onBackPressed() {
		MTNavigation.navigateBack(getActivity());
	}

	public boolean showsActionBar() {
		return true;
	}

	public boolean isFragmentVisible() {
		return isAdded() && isVisible() && isResumed();
	}

	public void finish() {
		MTNavigation.navigateBack(getActivity());
	}

	public void showLoadingDialog() {
		if (getActivity() == null) {
			return;
		}
		if (mLoadingDialog == null) {
			mLoadingDialog = new MTLoadingDialog(getActivity());
		}
		mLoadingDialog.show();
	}

	public void hideLoadingDialog() {
		if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
			mLoadingDialog.dismiss();
		}
	}
}
