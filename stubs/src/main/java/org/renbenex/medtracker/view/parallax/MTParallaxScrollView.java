/*
 * Stand-in for the maker's framework: holds a background and an MTObservableScrollView; the
 * background moves at half the scroll speed and the listener gets the scroll offset.
 */
package org.renbenex.medtracker.view.parallax;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class MTParallaxScrollView extends FrameLayout {

	public MTParallaxScrollViewListener listener;

	public MTParallaxScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		for (int i = 0; i < getChildCount(); i++) {
			if (getChildAt(i) instanceof MTObservableScrollView) {
				final View background = i > 0 ? getChildAt(0) : null;
				((MTObservableScrollView) getChildAt(i)).setScrollListener(new MTParallaxScrollViewListener() {
					@Override
					public void onParallaxScroll(int offset) {
						if (background != null) {
							background.setTranslationY(offset / 2f);
						}
						if (listener != null) {
							listener.onParallaxScroll(offset);
						}
					}
				});
			}
		}
	}
}
