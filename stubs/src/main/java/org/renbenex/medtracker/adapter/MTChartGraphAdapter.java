/*
 * Stand-in for the maker's framework: the base of the chart graph adapters. A subclass reads the
 * stored records into per-day values (series 0, and for some tabs a second series); the adapter
 * keeps them oldest day first, and its view draws them as lines with a point per day.
 */
package org.renbenex.medtracker.adapter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TreeMap;

import org.renbenex.medtracker.util.MTViewUtil;

public abstract class MTChartGraphAdapter {

	private static final int[] SERIES_COLORS = {Color.WHITE, 0xFFFFD54F};

	private Date[] mDays = new Date[0];
	private float[][] mValues = new float[0][];

	/**
	 * Puts the values of each day that has records into days (see day()).
	 */
	protected abstract void loadDays(TreeMap<Date, float[]> days);

	public String getUnit() {
		return "";
	}

	/**
	 * The name of a series in the graph's legend; only the tabs that compare two series need one.
	 */
	public String getSeriesTitle(int series) {
		return null;
	}

	/**
	 * Reads the per-day series from the stored records; runs off the UI thread.
	 */
	public void load() {
		TreeMap<Date, float[]> days = new TreeMap<Date, float[]>();
		loadDays(days);
		mDays = days.keySet().toArray(new Date[days.size()]);
		mValues = days.values().toArray(new float[days.size()][]);
	}

	/**
	 * The values of the day (both series start at 0), added on first use.
	 */
	protected static float[] day(TreeMap<Date, float[]> days, Date day) {
		float[] values = days.get(day);
		if (values == null) {
			values = new float[2];
			days.put(day, values);
		}
		return values;
	}

	public int getCount() {
		return mDays.length;
	}

	public Date getDay(int index) {
		return mDays[index];
	}

	public float getValue(int index) {
		return mValues[index][0];
	}

	public View getView(Context context, boolean compare) {
		return new MTChartGraphView(context, this, compare ? 2 : 1);
	}

	public static class MTChartGraphView extends View {

		private final MTChartGraphAdapter mAdapter;
		private final int mSeriesCount;
		private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

		public MTChartGraphView(Context context, MTChartGraphAdapter adapter, int seriesCount) {
			super(context);
			mAdapter = adapter;
			mSeriesCount = seriesCount;
		}

		public int getPointCount() {
			return mAdapter.getCount();
		}

		@Override
		protected void onDraw(Canvas canvas) {
			int count = mAdapter.getCount();
			if (count == 0) {
				return;
			}
			float density = getResources().getDisplayMetrics().density;
			float pad = 16 * density;
			mPaint.setTextSize(12 * density);
			float min = Float.MAX_VALUE;
			float max = -Float.MAX_VALUE;
			for (int i = 0; i < count; i++) {
				for (int s = 0; s < mSeriesCount; s++) {
					min = Math.min(min, mAdapter.mValues[i][s]);
					max = Math.max(max, mAdapter.mValues[i][s]);
				}
			}
			if (max - min < 1) {
				max += 0.5f;
				min -= 0.5f;
			}
			DecimalFormat df = MTViewUtil.getDecimalFormatter("#,##0.#");
			String maxText = df.format(max);
			String minText = df.format(min);
			float left = pad + Math.max(mPaint.measureText(maxText), mPaint.measureText(minText)) + 8 * density;
			float right = getWidth() - pad;
			float top = pad + 2 * mPaint.getTextSize();
			float bottom = getHeight() - pad - 1.5f * mPaint.getTextSize();
			long first = mAdapter.getDay(0).getTime();
			long span = mAdapter.getDay(count - 1).getTime() - first;

			// Grid lines at the highest and lowest value, labelled on the left; the first and last
			// day below.
			mPaint.setColor(Color.argb(120, 255, 255, 255));
			mPaint.setStrokeWidth(density);
			canvas.drawLine(left, top, right, top, mPaint);
			canvas.drawLine(left, bottom, right, bottom, mPaint);
			mPaint.setColor(Color.WHITE);
			canvas.drawText(maxText, pad, top + mPaint.getTextSize() / 3, mPaint);
			canvas.drawText(minText, pad, bottom + mPaint.getTextSize() / 3, mPaint);
			SimpleDateFormat sdf = MTViewUtil.getSimpleDateFormat("MMM d");
			canvas.drawText(sdf.format(mAdapter.getDay(0)), left, bottom + 1.5f * mPaint.getTextSize(), mPaint);
			mPaint.setTextAlign(Paint.Align.RIGHT);
			canvas.drawText(sdf.format(mAdapter.getDay(count - 1)), right, bottom + 1.5f * mPaint.getTextSize(), mPaint);
			mPaint.setTextAlign(Paint.Align.LEFT);

			// The points sit at their day's place in time; a second series is drawn first, below.
			for (int s = mSeriesCount - 1; s >= 0; s--) {
				mPaint.setColor(SERIES_COLORS[s]);
				if (mSeriesCount > 1) {
					canvas.drawText(mAdapter.getSeriesTitle(s), left + s * 100 * density, pad + mPaint.getTextSize() / 2, mPaint);
				}
				mPaint.setStrokeWidth(2 * density);
				float lastX = 0;
				float lastY = 0;
				for (int i = 0; i < count; i++) {
					float x = span == 0 ? (left + right) / 2 : left + (mAdapter.getDay(i).getTime() - first) * (right - left) / span;
					float y = bottom - (mAdapter.mValues[i][s] - min) * (bottom - top) / (max - min);
					if (i > 0) {
						canvas.drawLine(lastX, lastY, x, y, mPaint);
					}
					canvas.drawCircle(x, y, 4 * density, mPaint);
					lastX = x;
					lastY = y;
				}
			}
		}
	}
}
