/* Stand-in for the maker's framework: a ScrollView that reports its scroll position. */
package org.renbenex.medtracker.view.parallax;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class MTObservableScrollView extends ScrollView {

	private MTParallaxScrollViewListener mScrollListener;

	public MTObservableScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	void setScrollListener(MTParallaxScrollViewListener listener) {
		mScrollListener = listener;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (mScrollListener != null) {
			mScrollListener.onParallaxScroll(-t);
		}
	}
}
