/* Stand-in for the maker's framework: a menu row with a title and a click. */
package org.renbenex.medtracker.view.listview;

import android.view.View;
import android.widget.TextView;

import org.renbenex.medtracker.view.MTListView;

public class MTBaseMenuItem implements MTListView.MTMenuItem {

	private final String mTitle;
	private final View.OnClickListener mOnClick;

	public MTBaseMenuItem(String title, View.OnClickListener onClick) {
		mTitle = title;
		mOnClick = onClick;
	}

	@Override
	public String getTitle() {
		return mTitle;
	}

	@Override
	public void populateText(TextView tv) {
		tv.setText(mTitle);
	}

	@Override
	public View.OnClickListener getClickListener() {
		return mOnClick;
	}
}
