/* Stand-in for the maker's framework: a modal "loading" dialog with a spinner. */
package org.renbenex.medtracker.view;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

public class MTLoadingDialog extends Dialog {

	public MTLoadingDialog(Context context) {
		super(context);
		setCancelable(false);
		setContentView(new ProgressBar(context));
	}
}
