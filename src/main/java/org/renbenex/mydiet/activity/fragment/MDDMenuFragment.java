/*
 * App drawer contents: menu items for home, daily diary, charts and settings, plus the app name as
 * the header and a hook that starts support. Each item's click listener casts the host activity to
 * MTBaseActivity and hands it to MDDNavigation.
 */
package org.renbenex.mydiet.activity.fragment;

import android.view.View;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.renbenex.medtracker.activity.MTBaseActivity;
import org.renbenex.medtracker.activity.fragment.MTAppDrawerFragment;
import org.renbenex.medtracker.util.MTValues;
import org.renbenex.medtracker.view.MTListView;
import org.renbenex.medtracker.view.MTLoadingDialog;
import org.renbenex.medtracker.view.listview.MTBaseMenuItem;
import org.renbenex.mydiet.R;
import org.renbenex.mydiet.navigation.MDDNavigation;
import org.renbenex.mydiet.util.SupportUtil;

public class MDDMenuFragment extends MTAppDrawerFragment {

	/**
	 * Three items, in order: home, daily diary, charts.
	 */
	@Override
	public List<MTListView.MTMenuItem> getDiscoverMenuItems() {
		List<MTListView.MTMenuItem> menuItems = new ArrayList<MTListView.MTMenuItem>();
		menuItems.add(new MTBaseMenuItem(MTValues.getString(R.string.Menu_Home), new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {


				MDDNavigation.showHome((MTBaseActivity)getActivity());

			}
		}));


		menuItems.add(new MTBaseMenuItem(MTValues.getString(R.string.Android_Category_Daily_Diary), new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The diary always opens on the current date, since Calendar.getInstance() gives
				// the present moment.
				MDDNavigation.showDetails((MTBaseActivity)getActivity(), Calendar.getInstance());
			}
		}));

		String chartsTitle = MTValues.getString(R.string.Menu_Charts);
		menuItems.add(new MTBaseMenuItem(chartsTitle, new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MDDNavigation.showCharts((MTBaseActivity)getActivity());
			}
		}));
		
		return menuItems;
	}

	/**
	 * No community items; an empty list is returned rather than null.
	 */
	@Override
	public List<MTListView.MTMenuItem> getCommunityMenuItems() {
		List<MTListView.MTMenuItem> menuItems = new ArrayList<MTListView.MTMenuItem>();
		return menuItems;
	}

	/**
	 * The more section holds only the settings entry.
	 */
	@Override
	public List<MTListView.MTMenuItem> getMoreMenuItems() {
		List<MTListView.MTMenuItem> menuItems = new ArrayList<MTListView.MTMenuItem>();
		menuItems.add(new MTBaseMenuItem(MTValues.getString(R.string.Menu_Settings), new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MDDNavigation.showSettings((MTBaseActivity)getActivity());
			}
		}));
		return menuItems;
	}

	@Override
	public String getHeaderTitle() {
		return MTValues.getAppName();
	}

	/**
	 * Support is started through SupportUtil, which is given the drawer's loading dialog.
	 */
	@Override
	public void onSupportSelected(MTLoadingDialog loadingDialog) {
		SupportUtil.startSupport(getActivity(), loadingDialog);
	}

}
