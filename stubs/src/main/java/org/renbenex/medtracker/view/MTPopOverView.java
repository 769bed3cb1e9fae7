/* Stand-in for the maker's framework: shows one view over the whole activity; a tap outside it or back closes it. */
package org.renbenex.medtracker.view;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class MTPopOverView {

	private static FrameLayout sOverlay;

	public static void popOver(View content, Activity activity) {
		popOverDismiss();
		FrameLayout overlay = new FrameLayout(activity);
		overlay.setBackgroundColor(Color.argb(160, 0, 0, 0));
		overlay.setClickable(true);
		overlay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popOverDismiss();
			}
		});
		overlay.addView(content, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		((ViewGroup) activity.getWindow().getDecorView()).addView(overlay,
				new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		sOverlay = overlay;
	}

	public static boolean isPopOverVisible() {
		return sOverlay != null && sOverlay.getParent() != null;
	}

	public static void popOverDismiss() {
		if (sOverlay != null && sOverlay.getParent() != null) {
			((ViewGroup) sOverlay.getParent()).removeView(sOverlay);
		}
		sOverlay = null;
	}
}
