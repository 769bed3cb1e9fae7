/* Stand-in for the maker's framework: a horizontal pager; each added view is one page as wide as the screen, and a scroll snaps to a page. */
package org.renbenex.medtracker.view;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

public class MTPaginatedHorizontalScrollView extends HorizontalScrollView {

	private final LinearLayout mPages;

	public MTPaginatedHorizontalScrollView(Context context) {
		super(context);
		mPages = new LinearLayout(context);
		mPages.setOrientation(LinearLayout.HORIZONTAL);
		super.addView(mPages, -1, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	@Override
	public void addView(View page) {
		int width = getResources().getDisplayMetrics().widthPixels;
		mPages.addView(page, new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		boolean handled = super.onTouchEvent(ev);
		if (ev.getAction() == MotionEvent.ACTION_UP && getWidth() > 0) {
			int page = Math.round((float) getScrollX() / getWidth());
			smoothScrollTo(page * getWidth(), 0);
		}
		return handled;
	}
}
