/*
 * Each settings test starts as a male user whose birth date is 366 months back, with height 65 and
 * weight 150 recorded now and setup marked done, then launches the app and closes it afterwards.
 * openSettings opens the drawer and picks Settings through clickRow. clickRow looks for a visible
 * MTListView anywhere in the window that has a row with the given title, clicks that row and lets
 * the driver settle.
 */
package org.renbenex.mydiet.settings;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.util.Calendar;
import java.util.Date;

import org.junit.After;
import org.junit.Before;
import org.renbenex.medtracker.activity.container.MTBaseContainerActivity;
import org.renbenex.medtracker.dao.DBQuery;
import org.renbenex.medtracker.dao.MTQuery;
import org.renbenex.medtracker.hd.MTHealthData;
import org.renbenex.medtracker.util.MTPreferenceUtil;
import org.renbenex.medtracker.view.MTListView;
import org.renbenex.mydiet.AppDriver;

/** Starts the app for a set-up man of 30.5 years (65 in, 150 lb) and walks the menu lists. */
public abstract class SettingsTestBase {

	protected AppDriver mDriver;

	@Before
	public void setUp() throws Exception {
		mDriver = new AppDriver();
		DBQuery.setGender(MTQuery.Gender.MALE);
		Calendar dob = Calendar.getInstance();
		dob.add(Calendar.MONTH, -366);
		MTQuery.setDOB(dob.getTime(), null);
		// The profile and the setup flag are written before launch so that the launched screens
		// read them.
		new MTHealthData(new Date(), "Height", 65f).save();
		new MTHealthData(new Date(), "Weight", 150f).save();
		MTPreferenceUtil.setSetupDone(true);
		mDriver.launch();
	}

	@After
	public void tearDown() {
		mDriver.close();
	}

	/** Opens the drawer and taps its Settings entry. */
	protected void openSettings() {
		((MTBaseContainerActivity) mDriver.top()).showMenu();
		clickRow("Settings");
	}

	/** Taps the row with this title in the visible menu list. */
	protected void clickRow(String title) {
		// The search starts from the top activity's decor view and so covers the whole window.
		ListView list = findList(mDriver.top().getWindow().getDecorView(), title);
		if (list == null) {
			// The message carries the driver's description of the screen, to show what was there
			// instead.
			throw new AssertionError("No row " + title + " in\n" + mDriver.describe());
		}
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (title.equals(((MTListView.MTMenuItem) list.getAdapter().getItem(i)).getTitle())) {
				// The child at the same index as the adapter position is passed, which holds only
				// while the list shows item 0 first.
				list.performItemClick(list.getChildAt(i), i, i);
				mDriver.settle();
				return;
			}
		}
	}

	/**
	 * This is a depth-first search in child order. It gives the first visible MTListView holding a
	 * row with this title, or null. A view that is not visible ends the search of its whole
	 * subtree.
	 */
	private static ListView findList(View view, String title) {
		if (view.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (view instanceof MTListView) {
			ListView list = (ListView) view;
			for (int i = 0; i < list.getAdapter().getCount(); i++) {
				if (title.equals(((MTListView.MTMenuItem) list.getAdapter().getItem(i)).getTitle())) {
					return list;
				}
			}
		}
		// An MTListView without the title is also a ViewGroup, so its children are searched as
		// well.
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				ListView found = findList(((ViewGroup) view).getChildAt(i), title);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
