package org.renbenex.mydiet.component;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import org.renbenex.mydiet.R;

/**
 * Dialog built on the dialog_message layout. setTitle writes into that layout's tv_title view, not
 * the window title.
 */
public class MessageDialog extends Dialog {

	public MessageDialog(Context context, int theme) {
		super(context, theme);

		setContentView(R.layout.dialog_message);
	}

	@Override
	public void setTitle(CharSequence title) {
		TextView tv = (TextView) findViewById(R.id.tv_title);
		tv.setText(title);
	}

	/**
	 * Set a message to be displayed in a TextView in this dialog.
	 * 
	 * @param message
	 *            - Message to be displayed.
	 */
	public void setMessage(CharSequence message) {
		TextView tv = (TextView) findViewById(R.id.tv_message);
		tv.setText(message);
	}
}
