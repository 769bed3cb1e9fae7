package org.renbenex.mydiet.settings;

import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.renbenex.medtracker.dao.DBQuery;
import org.renbenex.mydiet.R;
import org.renbenex.mydiet.util.PreferenceUtil;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ProfileSettingsTest extends SettingsTestBase {

	@Test
	public void profileRowsReopenSetupScreensAndTheBMRFollows() throws Exception {
		// Each row opens its setup screen with Save, which comes back here; a taller height gives
		// a higher calculated BMR (Mifflin-St Jeor x 1.2); an entered BMR is stored and shown,
		// and a cancelled entry changes nothing.
		openSettings();
		clickRow("Profile Settings");
		assertEquals("1883 calories", text(R.id.tv_BMR));

		int[] rows = {R.id.ll_gender, R.id.ll_birthday, R.id.ll_activity_levels, R.id.ll_height};
		for (int row : rows) {
			mDriver.click(view(row));
			assertEquals("Save", text(R.id.btn_next));
			if (row == R.id.ll_birthday) {
				// The birth date picker opens with the stored date; OK keeps it.
				((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			} else if (row == R.id.ll_height) {
				mDriver.click(view(R.id.rl_height));
				answerDialog("70", true);
			}
			mDriver.click(view(R.id.btn_next));
			assertEquals("Profile Settings", mDriver.top().getTitle());
		}
		assertEquals("1978 calories", text(R.id.tv_BMR));

		mDriver.click(view(R.id.ll_BMR));
		answerDialog("1700", true);
		assertEquals(1700f, PreferenceUtil.getUserInputBMR(), 0f);
		assertEquals("1700 calories", text(R.id.tv_BMR));
		mDriver.click(view(R.id.ll_BMR));
		answerDialog("1500", false);
		assertEquals(1700f, PreferenceUtil.getUserInputBMR(), 0f);
		assertEquals("1700 calories", text(R.id.tv_BMR));
	}

	@Test
	public void profileWithoutAWeightShowsNoBMR() throws Exception {
		DBQuery.queryLatest("Weight", new Date()).delete();
		openSettings();
		clickRow("Profile Settings");
		assertEquals("-", text(R.id.tv_BMR));
	}

	private View view(int id) {
		return mDriver.top().findViewById(id);
	}

	private String text(int id) {
		return ((TextView) view(id)).getText().toString();
	}

	/** Types the value into the open number dialog, then taps OK or Cancel. */
	private void answerDialog(String value, boolean ok) {
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		findEditText(dialog.getWindow().getDecorView()).setText(value);
		dialog.getButton(ok ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE).performClick();
		mDriver.settle();
	}

	private static EditText findEditText(View view) {
		if (view instanceof EditText) {
			return (EditText) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				EditText found = findEditText(((ViewGroup) view).getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
