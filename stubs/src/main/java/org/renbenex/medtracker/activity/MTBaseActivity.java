/*
 * Stand-in for the maker's framework: the activity base. It hands activity results to callbacks,
 * offers the finish-with-result helpers, and keeps text action items and header bars in the
 * platform action bar and window.
 */
package org.renbenex.medtracker.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.renbenex.medtracker.util.MTViewUtil;

public class MTBaseActivity extends Activity {

	private static int sNextRequestCode = 0x4000;

	private final SparseArray<ActivityResultCallback> mResultCallbacks = new SparseArray<ActivityResultCallback>();
	private LinearLayout mActionItems;

	public ActionBar getSupportActionBar() {
		return getActionBar();
	}

	public void startActivityForResult(Intent intent, ActivityResultCallback callback) {
		int requestCode = sNextRequestCode++ & 0xffff;
		mResultCallbacks.put(requestCode, callback);
		startActivityForResult(intent, requestCode);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		ActivityResultCallback callback = mResultCallbacks.get(requestCode);
		if (callback != null) {
			mResultCallbacks.remove(requestCode);
			callback.onResult(resultCode, data);
		}
	}

	public void finishWithSuccessResult() {
		finishWithResult(RESULT_OK);
	}

	public void finishWithSuccessResult(Intent data) {
		setResult(RESULT_OK, data);
		finish();
	}

	public void finishWithResult(int resultCode) {
		setResult(resultCode);
		finish();
	}

	/**
	 * A text button for the action bar.
	 */
	public static TextView getDecoratedTextView(Context context) {
		TextView tv = new TextView(context);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		tv.setTextColor(Color.WHITE);
		tv.setGravity(Gravity.CENTER);
		int pad = MTViewUtil.getDensityDependentPixels(12);
		tv.setPadding(pad, 0, pad, 0);
		tv.setClickable(true);
		return tv;
	}

	public void addActionItem(View item) {
		ActionBar actionBar = getActionBar();
		if (actionBar == null) {
			return;
		}
		if (mActionItems == null) {
			mActionItems = new LinearLayout(this);
			mActionItems.setGravity(Gravity.CENTER_VERTICAL | Gravity.END);
			actionBar.setCustomView(mActionItems, new ActionBar.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.MATCH_PARENT, Gravity.END | Gravity.CENTER_VERTICAL));
			actionBar.setDisplayShowCustomEnabled(true);
		}
		mActionItems.addView(item, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	/**
	 * Lays the header over the top of the screen's content.
	 */
	public void addDecoratorView(View header, boolean animated) {
		FrameLayout content = (FrameLayout) findViewById(android.R.id.content);
		if (header.getParent() != null) {
			((ViewGroup) header.getParent()).removeView(header);
		}
		content.addView(header, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
		if (animated) {
			header.setAlpha(0f);
			header.animate().alpha(1f).setDuration(200);
		}
	}

	public void removeHeaderViewFromActivity(View header, boolean animated) {
		if (header != null && header.getParent() != null) {
			((ViewGroup) header.getParent()).removeView(header);
		}
	}

	public void hideSoftKeyboard(View focusedView) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null && focusedView != null) {
			imm.hideSoftInputFromWindow(focusedView.getWindowToken(), 0);
		}
	}

	public interface ActivityResultCallback {
		void onResult(int resultCode, Intent data);
	}

	public interface ActivityValueCallback {
		void onResult(float value);
	}
}
