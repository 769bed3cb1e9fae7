/*
 * Stand-in for the maker's framework: navigation helpers. Screens go through the container's back
 * stack; the value editors store what is typed (weight and water through an editor screen,
 * calories through a numeric dialog); dialogs are queued and shown one at a time.
 */
package org.renbenex.medtracker.navigation;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.renbenex.medtracker.MTApp;
import org.renbenex.medtracker.activity.MTBaseActivity;
import org.renbenex.medtracker.activity.MTHealthDataEditorActivity;
import org.renbenex.medtracker.activity.MTWebActivity;
import org.renbenex.medtracker.activity.container.MTBaseContainerActivity;
import org.renbenex.medtracker.activity.fragment.MTFragment;
import org.renbenex.medtracker.debug.MTDebug;
import org.renbenex.medtracker.hd.MTExerciseData;
import org.renbenex.medtracker.hd.MTExerciseDataController;
import org.renbenex.medtracker.util.MTValues;
import org.renbenex.medtracker.view.MTNumericInputDialog;
import org.renbenex.mydiet.R;

public class MTNavigation {

	private static final List<Dialog> sDialogQueue = new ArrayList<Dialog>();

	public static void navigateToFragment(Activity activity, MTFragment fragment, int titleResId, boolean root) {
		navigateToFragment(activity, fragment, MTValues.getString(titleResId), root);
	}

	/**
	 * root: the screen becomes the bottom of the back stack (home).
	 */
	public static void navigateToFragment(Activity activity, MTFragment fragment, String title, boolean root) {
		if (activity instanceof MTBaseContainerActivity) {
			((MTBaseContainerActivity) activity).pushFragment(fragment, title, root);
		} else {
			MTDebug.log("navigateToFragment needs the container, not " + activity);
		}
	}

	public static void navigateBack(Activity activity) {
		if (activity instanceof MTBaseContainerActivity) {
			((MTBaseContainerActivity) activity).popFragment();
		} else if (activity != null) {
			activity.finish();
		}
	}

	/**
	 * Opens the editor for the field's value on that day; what is saved there is stored for the day.
	 */
	public static void editHealthData(Activity activity, String fieldName, Date day) {
		Intent intent = new Intent(activity, MTHealthDataEditorActivity.class);
		intent.putExtra(MTHealthDataEditorActivity.EXTRA_FIELD, fieldName);
		intent.putExtra(MTHealthDataEditorActivity.EXTRA_DAY, day.getTime());
		activity.startActivity(intent);
	}

	/**
	 * Opens the editor screen with the value; the value saved there is handed to the callback.
	 */
	public static void editCalorieData(MTBaseActivity activity, String fieldName, float initialValue, final MTBaseActivity.ActivityValueCallback callback) {
		Intent intent = new Intent(activity, MTHealthDataEditorActivity.class);
		intent.putExtra(MTHealthDataEditorActivity.EXTRA_FIELD, fieldName);
		intent.putExtra(MTHealthDataEditorActivity.EXTRA_VALUE, initialValue);
		activity.startActivityForResult(intent, new MTBaseActivity.ActivityResultCallback() {
			@Override
			public void onResult(int resultCode, Intent data) {
				if (resultCode == Activity.RESULT_OK && callback != null) {
					callback.onResult(data.getFloatExtra(MTHealthDataEditorActivity.EXTRA_VALUE, 0f));
				}
			}
		});
	}

	/**
	 * The editor of a quick exercise entry: its calories. A value above 0 is stored and reported
	 * as RESULT_OK.
	 */
	public static void editExerciseData(final Activity activity, final MTExerciseData exercise, int requestCode, final MTBaseActivity.ActivityResultCallback callback) {
		MTNumericInputDialog.showNumericInputDialog(activity, MTValues.getString(R.string.mt_exercise_calories), exercise.getCalories(),
				MTValues.getString(R.string.mt_unit_calories), new MTNumericInputDialog.MTNumericInputDialogInterface() {
					@Override
					public void dialogDidFinishWithValue(float value) {
						if (value > 0) {
							MTExerciseDataController.setCalories(exercise, (int) value);
							exercise.saveInBackground();
							if (callback != null) {
								callback.onResult(Activity.RESULT_OK, null);
							}
						} else if (callback != null) {
							callback.onResult(Activity.RESULT_CANCELED, null);
						}
					}

					@Override
					public void dialogDidCancel() {
						if (callback != null) {
							callback.onResult(Activity.RESULT_CANCELED, null);
						}
					}
				});
	}

	public static void queueDialogForPrompting(Dialog dialog) {
		sDialogQueue.add(dialog);
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface d) {
				sDialogQueue.remove(d);
				if (!sDialogQueue.isEmpty()) {
					sDialogQueue.get(0).show();
				}
			}
		});
		// A head that is no longer showing was closed with its screen, so it is dropped.
		while (sDialogQueue.get(0) != dialog && !sDialogQueue.get(0).isShowing()) {
			sDialogQueue.remove(0);
		}
		if (sDialogQueue.get(0) == dialog) {
			dialog.show();
		}
	}

	public static void navigateToURL(Activity activity, String url, String title, boolean flag) {
		Intent intent = new Intent(activity, MTWebActivity.class);
		intent.putExtra(MTWebActivity.EXTRA_URL, url);
		intent.putExtra(MTWebActivity.EXTRA_TITLE, title);
		activity.startActivity(intent);
	}

	public static void prompt(String title, String message, String buttonText, DialogInterface.OnClickListener listener) {
		Activity activity = MTApp.getCurrentActivity();
		if (activity == null) {
			MTDebug.log("No screen for the prompt: " + message);
			return;
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(activity).setMessage(message).setPositiveButton(buttonText, listener);
		if (title != null) {
			builder.setTitle(title);
		}
		queueDialogForPrompting(builder.create());
	}

	/**
	 * Devices are not rebuilt here: the screen only says that none is connected.
	 */
	public static void showManageDevice(Activity activity) {
		queueDialogForPrompting(new AlertDialog.Builder(activity).setTitle(R.string.mt_manage_devices)
				.setMessage(R.string.mt_no_device_connected).setPositiveButton(android.R.string.ok, null).create());
	}
}
