/* Stand-in for the maker's framework: the push-notification type switch. Push messaging is not rebuilt, so it is an empty row. */
package org.renbenex.medtracker.GCM;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MTGCMNotificationTypeView extends FrameLayout {

	public MTGCMNotificationTypeView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
