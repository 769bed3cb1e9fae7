/*
 * Stand-in for the maker's framework: the setup list. It shows the app's setup steps one at a
 * time with each step's title; after the last one it marks setup done, calls the app's hook and
 * opens the app's container.
 */
package org.renbenex.medtracker.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import java.util.List;

import org.renbenex.auth.route.MTAuthRouter;
import org.renbenex.medtracker.activity.container.MTBaseContainerActivity;
import org.renbenex.medtracker.activity.fragment.MTSetupFragment;
import org.renbenex.medtracker.util.MTPreferenceUtil;

public abstract class MTSetupListActivity extends MTBaseActivity {

	private static final int CONTAINER_ID = 0x7f5e7001;

	private List<MTSetupFragment> mFragments;
	private int mIndex;

	public abstract List<String> getAppUserPreferences();

	public abstract List<MTSetupFragment> getSetupFragments();

	public abstract void onFinishAllFragments();

	/**
	 * Called once the values named by getAppUserPreferences are at hand. They are kept on the
	 * device, so nothing has to be fetched first.
	 */
	public void appUserPreferencesLoaded() {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FrameLayout container = new FrameLayout(this);
		container.setId(CONTAINER_ID);
		setContentView(container);
		mFragments = getSetupFragments();
		mIndex = 0;
		showStep();
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				appUserPreferencesLoaded();
			}
		});
	}

	private void showStep() {
		MTSetupFragment fragment = mFragments.get(mIndex);
		setTitle(fragment.getTitle());
		getFragmentManager().beginTransaction().replace(CONTAINER_ID, fragment).commitAllowingStateLoss();
	}

	public void onSetupFragmentFinished(MTSetupFragment fragment) {
		int index = mFragments.indexOf(fragment);
		if (index < 0 || index != mIndex) {
			return;
		}
		if (mIndex < mFragments.size() - 1) {
			mIndex++;
			showStep();
		} else {
			MTPreferenceUtil.setSetupDone(true);
			onFinishAllFragments();
			startActivity(new Intent(this, MTAuthRouter.findActivity(MTBaseContainerActivity.class)));
			finish();
		}
	}

	@Override
	public void onBackPressed() {
		if (mIndex > 0) {
			mIndex--;
			showStep();
		} else {
			super.onBackPressed();
		}
	}
}
