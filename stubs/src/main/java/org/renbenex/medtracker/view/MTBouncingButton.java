/* Stand-in for the maker's framework: an image button that bounces up and down as a hint until finishAnimating(). */
package org.renbenex.medtracker.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import org.renbenex.medtracker.util.MTViewUtil;

public class MTBouncingButton extends ImageView {

	public MTBouncingButton(Context context) {
		super(context);
		start();
	}

	public MTBouncingButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		start();
	}

	public MTBouncingButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		start();
	}

	public int getImageResource() {
		return 0;
	}

	private void start() {
		if (getImageResource() != 0) {
			setImageResource(getImageResource());
		}
		TranslateAnimation bounce = new TranslateAnimation(0, 0, 0, MTViewUtil.getDensityDependentPixels(8));
		bounce.setDuration(500);
		bounce.setRepeatMode(Animation.REVERSE);
		bounce.setRepeatCount(Animation.INFINITE);
		startAnimation(bounce);
	}

	public void finishAnimating() {
		clearAnimation();
	}
}
