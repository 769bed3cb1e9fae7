/*
 * Stand-in for the maker's framework: view helpers (formatters, sizes, toasts, single-choice
 * dialogs) and the display of a stored value in the user's units.
 */
package org.renbenex.medtracker.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Locale;

import org.renbenex.medtracker.MTApp;
import org.renbenex.medtracker.datadef.MTAlertDialogListViewItem;
import org.renbenex.medtracker.hd.MTHealthData;
import org.renbenex.medtracker.internationalization.MTDataDefInternationalizationManager;
import org.renbenex.medtracker.internationalization.MTInternationalizedString;
import org.renbenex.medtracker.model.MTUnits;

public class MTViewUtil {

	public static final float KG_PER_LB = 0.45359236f;
	public static final float ML_PER_OZ = 29.5735f;

	public static DecimalFormat getDecimalFormatter(String pattern) {
		return new DecimalFormat(pattern, DecimalFormatSymbols.getInstance(Locale.US));
	}

	public static SimpleDateFormat getSimpleDateFormat(String pattern) {
		return new SimpleDateFormat(pattern, Locale.getDefault());
	}

	public static Typeface getFontFromRes(int rawResId) {
		try {
			File file = new File(MTApp.getContext().getCacheDir(), "font_" + rawResId);
			if (!file.exists()) {
				InputStream in = MTApp.getContext().getResources().openRawResource(rawResId);
				FileOutputStream out = new FileOutputStream(file);
				byte[] buffer = new byte[8192];
				int n;
				while ((n = in.read(buffer)) > 0) {
					out.write(buffer, 0, n);
				}
				out.close();
				in.close();
			}
			return Typeface.createFromFile(file);
		} catch (Exception e) {
			return Typeface.DEFAULT;
		}
	}

	public static int height(View view) {
		return view.getHeight() > 0 ? view.getHeight() : view.getMeasuredHeight();
	}

	public static int getDensityDependentPixels(int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, MTApp.getContext().getResources().getDisplayMetrics());
	}

	public static void setListViewHeight(ListView listView) {
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null) {
			return;
		}
		int width = View.MeasureSpec.makeMeasureSpec(listView.getWidth() > 0 ? listView.getWidth() : 0,
				listView.getWidth() > 0 ? View.MeasureSpec.AT_MOST : View.MeasureSpec.UNSPECIFIED);
		int total = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			View row = adapter.getView(i, null, listView);
			row.measure(width, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			total += row.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = total + listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1);
		listView.setLayoutParams(params);
	}

	public static void showToast(Context context, int resId) {
		Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
	}

	public static void showToast(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	public static AlertDialog getSingleSelectAlertDialogWithTitle(Context context, String title, MTAlertDialogListViewItem[] items,
			int checked, MTSingleSelectAlertDialogListener listener) {
		return getSingleSelectAlertDialog(context, title, items, checked, listener);
	}

	/**
	 * Shows each item's translation; the listener gets the index and the item's base and
	 * translated strings. The dialog is built, not shown.
	 */
	public static AlertDialog getSingleSelectAlertDialog(Context context, String title, MTAlertDialogListViewItem[] items,
			int checked, final MTSingleSelectAlertDialogListener listener) {
		final MTInternationalizedString[] strings = new MTInternationalizedString[items.length];
		String[] labels = new String[items.length];
		for (int i = 0; i < items.length; i++) {
			strings[i] = MTDataDefInternationalizationManager.getInstance().getInternationalizedStringForFieldName(items[i].getBaseString());
			labels[i] = items[i].isTranslated() ? strings[i].getInternationalizedString() : items[i].getBaseString();
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		if (title != null && title.length() > 0) {
			builder.setTitle(title);
		}
		builder.setSingleChoiceItems(labels, checked, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				if (listener != null) {
					listener.onItemSelected(which, strings[which]);
				}
			}
		});
		return builder.create();
	}

	/**
	 * The value in the user's units: weight (stored in lb) in lb or kg, water (stored in oz) in
	 * oz or mL, anything else as stored. With no data both parts are null.
	 */
	public static MTValueUnitView getViewForData(MTHealthData hd) {
		MTValueUnitView view = new MTValueUnitView();
		if (hd == null) {
			return view;
		}
		DecimalFormat df = getDecimalFormatter("#.#");
		String field = hd.getFieldId();
		if ("Weight".equals(field)) {
			MTUnits.Weight units = MTPreferenceUtil.getWeightUnits();
			float value = hd.getValueAsFloat() * (units == MTUnits.Weight.KG ? KG_PER_LB : 1f);
			view.mValue = df.format(value);
			view.mUnit = units.toString();
		} else if ("Water".equals(field)) {
			String units = MTPreferenceUtil.getWaterUnits();
			float value = hd.getValueAsFloat() * ("ml".equalsIgnoreCase(units) ? ML_PER_OZ : 1f);
			view.mValue = df.format(value);
			view.mUnit = units;
		} else {
			view.mValue = hd.getValueAsStringValue();
		}
		return view;
	}

	public static class MTValueUnitView {
		public String mValue;
		public String mUnit;

		public float mValueToFloat() {
			try {
				return Float.parseFloat(mValue);
			} catch (Exception e) {
				return 0f;
			}
		}

		@Override
		public String toString() {
			return (mValue != null ? mValue : "") + (mUnit != null ? " " + mUnit : "");
		}
	}

	public interface MTSingleSelectAlertDialogListener {
		void onItemSelected(int which, MTInternationalizedString item);
	}
}
