/*
 * Stand-in for the maker's framework: the drawer. It lists the app's header, its Discover,
 * Community (hidden when empty) and More items, and the framework's own Support entry, which
 * hands a loading dialog to the app's support hook.
 */
package org.renbenex.medtracker.activity.fragment;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.renbenex.medtracker.activity.container.MTBaseContainerActivity;
import org.renbenex.medtracker.util.MTValues;
import org.renbenex.medtracker.util.MTViewUtil;
import org.renbenex.medtracker.view.MTListView;
import org.renbenex.medtracker.view.MTLoadingDialog;
import org.renbenex.medtracker.view.listview.MTBaseMenuItem;
import org.renbenex.mydiet.R;

public abstract class MTAppDrawerFragment extends MTFragment {

	public abstract List<MTListView.MTMenuItem> getDiscoverMenuItems();

	public abstract List<MTListView.MTMenuItem> getCommunityMenuItems();

	public abstract List<MTListView.MTMenuItem> getMoreMenuItems();

	public abstract String getHeaderTitle();

	public abstract void onSupportSelected(MTLoadingDialog loadingDialog);

	@Override
	public int getLayoutResourceId() {
		return 0;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		List<MTListView.MTMenuItem> items = new ArrayList<MTListView.MTMenuItem>();
		addSection(items, R.string.mt_drawer_discover, getDiscoverMenuItems());
		addSection(items, R.string.mt_drawer_community, getCommunityMenuItems());
		List<MTListView.MTMenuItem> more = new ArrayList<MTListView.MTMenuItem>(getMoreMenuItems());
		more.add(new MTBaseMenuItem(MTValues.getString(R.string.mt_drawer_support), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MTLoadingDialog dialog = new MTLoadingDialog(getActivity());
				dialog.show();
				onSupportSelected(dialog);
			}
		}));
		addSection(items, R.string.mt_drawer_more, more);

		LinearLayout layout = new LinearLayout(getActivity());
		layout.setOrientation(LinearLayout.VERTICAL);
		TextView header = new TextView(getActivity());
		header.setText(getHeaderTitle());
		header.setTextSize(22);
		header.setTextColor(Color.WHITE);
		header.setBackgroundColor(Color.rgb(46, 125, 50));
		int pad = MTViewUtil.getDensityDependentPixels(16);
		header.setPadding(pad, pad * 2, pad, pad);
		layout.addView(header);
		layout.addView(new MTListView(getActivity(), items), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		return layout;
	}

	private void addSection(List<MTListView.MTMenuItem> items, int titleResId, List<MTListView.MTMenuItem> section) {
		if (section == null || section.isEmpty()) {
			return;
		}
		final String title = MTValues.getString(titleResId);
		items.add(new MTBaseMenuItem(title, null) {
			@Override
			public void populateText(TextView tv) {
				tv.setText(title.toUpperCase());
				tv.setTypeface(Typeface.DEFAULT_BOLD);
				tv.setTextColor(Color.GRAY);
			}
		});
		for (final MTListView.MTMenuItem item : section) {
			items.add(new MTBaseMenuItem(item.getTitle(), new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (getActivity() instanceof MTBaseContainerActivity) {
						((MTBaseContainerActivity) getActivity()).hideMenu();
					}
					if (item.getClickListener() != null) {
						item.getClickListener().onClick(v);
					}
				}
			}) {
				@Override
				public void populateText(TextView tv) {
					tv.setTypeface(Typeface.DEFAULT);
					tv.setTextColor(Color.BLACK);
					item.populateText(tv);
				}
			});
		}
	}
}
