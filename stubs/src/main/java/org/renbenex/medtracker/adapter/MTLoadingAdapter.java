/*
 * Stand-in for the maker's framework: shows an inner adapter's rows and, while the listener has
 * more to load, a last "loading" row; showing that row asks the listener to load more.
 */
package org.renbenex.medtracker.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

public class MTLoadingAdapter<T> extends BaseAdapter {

	private final Context mContext;
	private final ArrayAdapter<T> mInner;
	private MTLoadingListener mListener;

	public MTLoadingAdapter(Context context, ArrayAdapter<T> inner) {
		mContext = context;
		mInner = inner;
		mInner.registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				notifyDataSetChanged();
			}

			@Override
			public void onInvalidated() {
				notifyDataSetInvalidated();
			}
		});
	}

	public void setListener(MTLoadingListener listener) {
		mListener = listener;
	}

	private boolean showsLoadingRow() {
		return mListener != null && mListener.moreItemsToLoad();
	}

	@Override
	public int getCount() {
		return mInner.getCount() + (showsLoadingRow() ? 1 : 0);
	}

	@Override
	public Object getItem(int position) {
		return position < mInner.getCount() ? mInner.getItem(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return mInner.getViewTypeCount() + 1;
	}

	@Override
	public int getItemViewType(int position) {
		return position < mInner.getCount() ? mInner.getItemViewType(position) : mInner.getViewTypeCount();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (position < mInner.getCount()) {
			return mInner.getView(position, convertView, parent);
		}
		View row = convertView;
		if (row == null) {
			LinearLayout layout = new LinearLayout(mContext);
			layout.setGravity(Gravity.CENTER);
			layout.addView(new ProgressBar(mContext));
			row = layout;
		}
		if (mListener != null) {
			mListener.loadMore();
		}
		return row;
	}

	public interface MTLoadingListener {
		void loadMore();

		boolean moreItemsToLoad();
	}
}
