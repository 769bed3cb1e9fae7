/*
 * Stand-in for the maker's framework: the container. It shows one MTFragment at a time with its
 * title, keeps the screens in a back stack (every change goes through setFragment), and holds the
 * app's drawer, opened from the action bar's home button or by showMenu().
 */
package org.renbenex.medtracker.activity.container;

import android.app.ActionBar;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

import org.renbenex.medtracker.activity.MTBaseActivity;
import org.renbenex.medtracker.activity.fragment.MTAppDrawerFragment;
import org.renbenex.medtracker.activity.fragment.MTFragment;
import org.renbenex.medtracker.util.MTViewUtil;

public class MTBaseContainerActivity extends MTBaseActivity {

	private static final int CONTENT_ID = 0x7f5e7101;
	private static final int DRAWER_ID = 0x7f5e7102;

	protected ViewGroup mMainContainer;
	protected boolean needGotoHome;

	private final List<MTFragment> mStack = new ArrayList<MTFragment>();
	private final List<CharSequence> mTitles = new ArrayList<CharSequence>();
	private View mScrim;
	private FrameLayout mDrawerPanel;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		needGotoHome = savedInstanceState == null;

		FrameLayout root = new FrameLayout(this);
		mMainContainer = new FrameLayout(this);
		FrameLayout content = new FrameLayout(this);
		content.setId(CONTENT_ID);
		mMainContainer.addView(content, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		root.addView(mMainContainer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

		mScrim = new View(this);
		mScrim.setBackgroundColor(Color.argb(128, 0, 0, 0));
		mScrim.setVisibility(View.GONE);
		mScrim.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideMenu();
			}
		});
		root.addView(mScrim, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

		mDrawerPanel = new FrameLayout(this);
		mDrawerPanel.setId(DRAWER_ID);
		mDrawerPanel.setBackgroundColor(Color.WHITE);
		mDrawerPanel.setVisibility(View.GONE);
		root.addView(mDrawerPanel, new FrameLayout.LayoutParams(MTViewUtil.getDensityDependentPixels(280), ViewGroup.LayoutParams.MATCH_PARENT, Gravity.START));
		setContentView(root);

		MTAppDrawerFragment drawer = MTContainerStrategyFactory.getInstance().createDrawer();
		if (drawer != null) {
			getFragmentManager().beginTransaction().replace(DRAWER_ID, drawer).commitAllowingStateLoss();
		}
		ActionBar actionBar = getActionBar();
		if (actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(drawer != null);
		}
	}

	/**
	 * Shows the fragment with its title on top of the back stack; a root screen clears the stack
	 * first.
	 */
	public void pushFragment(MTFragment fragment, CharSequence title, boolean root) {
		hideMenu();
		if (root) {
			mStack.clear();
			mTitles.clear();
		}
		int index = mStack.indexOf(fragment);
		if (index >= 0) {
			mStack.remove(index);
			mTitles.remove(index);
		}
		mStack.add(fragment);
		mTitles.add(title);
		setTitle(title);
		setFragment(fragment);
	}

	/**
	 * Leaves the current screen for the one below it; with none left the container closes.
	 */
	public void popFragment() {
		if (!mStack.isEmpty()) {
			mStack.remove(mStack.size() - 1);
			mTitles.remove(mTitles.size() - 1);
		}
		if (mStack.isEmpty()) {
			finish();
			return;
		}
		setTitle(mTitles.get(mTitles.size() - 1));
		setFragment(mStack.get(mStack.size() - 1));
	}

	public MTFragment getCurrentFragment() {
		return mStack.isEmpty() ? null : mStack.get(mStack.size() - 1);
	}

	public void setFragment(MTFragment fragment) {
		getFragmentManager().beginTransaction().replace(CONTENT_ID, fragment).commitAllowingStateLoss();
		ActionBar actionBar = getActionBar();
		if (actionBar != null) {
			if (fragment.showsActionBar()) {
				actionBar.show();
			} else {
				actionBar.hide();
			}
		}
	}

	public void showMenu() {
		mScrim.setVisibility(View.VISIBLE);
		mDrawerPanel.setVisibility(View.VISIBLE);
	}

	public void hideMenu() {
		mScrim.setVisibility(View.GONE);
		mDrawerPanel.setVisibility(View.GONE);
	}

	public boolean isMenuShowing() {
		return mDrawerPanel.getVisibility() == View.VISIBLE;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			if (isMenuShowing()) {
				hideMenu();
			} else {
				showMenu();
			}
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onBackPressed() {
		if (isMenuShowing()) {
			hideMenu();
		} else if (getCurrentFragment() != null) {
			getCurrentFragment().onBackPressed();
		} else {
			super.onBackPressed();
		}
	}
}
