/* Stand-in for the maker's framework: the settings switch, a platform Switch. */
package org.renbenex.medtracker.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Switch;

public class MTSwitch extends Switch {

	public MTSwitch(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
