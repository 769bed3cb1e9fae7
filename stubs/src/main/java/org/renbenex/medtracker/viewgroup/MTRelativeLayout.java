/* Stand-in for the maker's framework: a RelativeLayout that inflates its subclass's layout into itself when created. */
package org.renbenex.medtracker.viewgroup;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

public abstract class MTRelativeLayout extends RelativeLayout {

	private final AttributeSet mAttrs;

	public MTRelativeLayout(Context context) {
		this(context, null);
	}

	public MTRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mAttrs = attrs;
		if (getLayoutResourceId() != 0) {
			LayoutInflater.from(context).inflate(getLayoutResourceId(), this, true);
		}
	}

	public abstract int getLayoutResourceId();

	/**
	 * The string attribute at index of the styleable, from the attributes this view was created
	 * with; null without attributes.
	 */
	protected String getString(int index, int[] styleable) {
		if (mAttrs == null) {
			return null;
		}
		TypedArray a = getContext().obtainStyledAttributes(mAttrs, styleable);
		String value = a.getString(index);
		a.recycle();
		return value;
	}
}
