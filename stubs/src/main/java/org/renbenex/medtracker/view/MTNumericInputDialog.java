/* Stand-in for the maker's framework: a dialog that asks for one number, with its unit, OK and Cancel. */
package org.renbenex.medtracker.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputType;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.DecimalFormat;

import org.renbenex.medtracker.util.MTValues;
import org.renbenex.medtracker.util.MTViewUtil;

public class MTNumericInputDialog {

	public static void showNumericInputDialog(Context context, int titleResId, float initialValue, String unit, MTNumericInputDialogInterface listener) {
		showNumericInputDialog(context, MTValues.getString(titleResId), initialValue, unit, listener);
	}

	/**
	 * An empty field counts as 0.
	 */
	public static void showNumericInputDialog(Context context, String title, float initialValue, String unit, final MTNumericInputDialogInterface listener) {
		LinearLayout layout = new LinearLayout(context);
		int pad = MTViewUtil.getDensityDependentPixels(16);
		layout.setPadding(pad, pad, pad, 0);
		final EditText input = new EditText(context);
		input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
		DecimalFormat df = MTViewUtil.getDecimalFormatter("#.##");
		input.setText(initialValue != 0 ? df.format(initialValue) : "");
		input.setSelectAllOnFocus(true);
		layout.addView(input, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
		TextView unitView = new TextView(context);
		unitView.setText(unit);
		layout.addView(unitView);

		AlertDialog dialog = new AlertDialog.Builder(context).setTitle(title).setView(layout)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface d, int which) {
						float value = 0f;
						try {
							value = Float.parseFloat(input.getText().toString().trim());
						} catch (NumberFormatException e) {
						}
						if (listener != null) {
							listener.dialogDidFinishWithValue(value);
						}
					}
				})
				.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface d, int which) {
						if (listener != null) {
							listener.dialogDidCancel();
						}
					}
				}).create();
		dialog.show();
	}

	public interface MTNumericInputDialogInterface {
		void dialogDidFinishWithValue(float value);

		void dialogDidCancel();
	}
}
