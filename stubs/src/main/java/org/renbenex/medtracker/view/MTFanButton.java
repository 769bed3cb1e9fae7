/*
 * Stand-in for the maker's framework: a floating round button at the bottom right that fans out
 * the app's item buttons, each with its title; a tap on an item closes the fan and runs it.
 */
package org.renbenex.medtracker.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import org.renbenex.medtracker.util.MTViewUtil;

public abstract class MTFanButton extends FrameLayout {

	private LinearLayout mItems;

	public MTFanButton(Context context) {
		super(context);
		build();
	}

	public MTFanButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		build();
	}

	public abstract int getMainBtnResourceID();

	public abstract List<MTFanItem> getFanItems();

	private void build() {
		setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
				Gravity.BOTTOM | Gravity.END));
		int margin = MTViewUtil.getDensityDependentPixels(16);
		setPadding(margin, margin, margin, margin);

		LinearLayout column = new LinearLayout(getContext());
		column.setOrientation(LinearLayout.VERTICAL);
		column.setGravity(Gravity.END);
		mItems = new LinearLayout(getContext());
		mItems.setOrientation(LinearLayout.VERTICAL);
		mItems.setGravity(Gravity.END);
		mItems.setVisibility(View.GONE);
		int size = MTViewUtil.getDensityDependentPixels(56);
		for (final MTFanItem item : getFanItems()) {
			LinearLayout row = new LinearLayout(getContext());
			row.setGravity(Gravity.CENTER_VERTICAL | Gravity.END);
			TextView title = new TextView(getContext());
			title.setText(item.getTitle());
			title.setTextColor(Color.WHITE);
			title.setBackgroundColor(Color.argb(200, 0, 0, 0));
			title.setPadding(margin / 2, margin / 4, margin / 2, margin / 4);
			row.addView(title);
			ImageButton button = new ImageButton(getContext());
			button.setImageResource(item.getImgResourceID());
			button.setBackground(null);
			button.setContentDescription(item.getTitle());
			row.addView(button, new LinearLayout.LayoutParams(size, size));
			View.OnClickListener open = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					close();
					View.OnClickListener listener = item.getClickListener();
					if (listener != null) {
						listener.onClick(v);
					}
				}
			};
			button.setOnClickListener(open);
			title.setOnClickListener(open);
			mItems.addView(row);
		}
		column.addView(mItems);
		ImageButton main = new ImageButton(getContext());
		main.setImageResource(getMainBtnResourceID());
		main.setBackground(null);
		main.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isOpen()) {
					close();
				} else {
					mItems.setVisibility(View.VISIBLE);
				}
			}
		});
		LinearLayout.LayoutParams mainParams = new LinearLayout.LayoutParams(size, size);
		mainParams.gravity = Gravity.END;
		column.addView(main, mainParams);
		addView(column);
	}

	public boolean isOpen() {
		return mItems.getVisibility() == View.VISIBLE;
	}

	public void close() {
		mItems.setVisibility(View.GONE);
	}

	public void show() {
		setVisibility(View.VISIBLE);
	}

	public void hide() {
		close();
		setVisibility(View.GONE);
	}

	public interface MTFanItem {
		String getTitle();

		int getImgResourceID();

		View.OnClickListener getClickListener();
	}
}
