/*
 * Stand-in for the maker's framework: one tab of the chart screen, made by the Builder. Loading
 * reads the tab's per-day series through its graph adapter, and its top-data provider computes
 * the info panel's value from that series. The tab icon (an SVG) is not drawn: the tab shows its
 * title.
 */
package org.renbenex.medtracker.model;

import android.graphics.drawable.Drawable;

import org.renbenex.medtracker.adapter.MTChartGraphAdapter;
import org.renbenex.medtracker.util.MTViewUtil;

public class MTChart {

	public enum ChartTabType {
		WEIGHT, CALORIES, EXERCISES, STEPS
	}

	private ChartTabType mType;
	private boolean mCompare;
	private String mTabTitle;
	private boolean mInfoUnit;
	private String mInfoTitle;
	private String mInfoValue;
	private MTChartTopDataProvider mTopDataProvider;
	private Drawable mBackground;
	private int mUnselectedColor;
	private int mSelectedColor;
	private MTChartGraphAdapter mGraphAdapter;

	public ChartTabType getType() {
		return mType;
	}

	/**
	 * True when the graph also draws the adapter's second series, for comparison.
	 */
	public boolean isComparing() {
		return mCompare;
	}

	public String getTabTitle() {
		return mTabTitle;
	}

	public String getInfoTitle() {
		return mInfoTitle;
	}

	/**
	 * The value given to the Builder until loaded; then the provider's value, with the unit when
	 * the info shows one.
	 */
	public String getInfoValue() {
		return mInfoValue;
	}

	public Drawable getChartBackground() {
		return mBackground;
	}

	public int getUnselectedColor() {
		return mUnselectedColor;
	}

	public int getSelectedColor() {
		return mSelectedColor;
	}

	public MTChartGraphAdapter getGraphAdapter() {
		return mGraphAdapter;
	}

	/**
	 * Reads the series and computes the info value; runs off the UI thread.
	 */
	public void load() {
		mGraphAdapter.load();
		if (mGraphAdapter.getCount() > 0) {
			mInfoValue = mTopDataProvider.getValue(mGraphAdapter) + (mInfoUnit ? " " + mGraphAdapter.getUnit() : "");
		}
	}

	/**
	 * The average of the per-day values over the days with data, in whole units.
	 */
	public static abstract class MTChartTopDataProvider {
		public String getValue(MTChartGraphAdapter adapter) {
			float sum = 0;
			for (int i = 0; i < adapter.getCount(); i++) {
				sum += adapter.getValue(i);
			}
			return MTViewUtil.getDecimalFormatter("#,##0").format(Math.round(sum / adapter.getCount()));
		}
	}

	/**
	 * The change from the first weighed day to the last, to a tenth, signed.
	 */
	public static class MTChartWeightTopDataProvider extends MTChartTopDataProvider {
		@Override
		public String getValue(MTChartGraphAdapter adapter) {
			float change = Math.round((adapter.getValue(adapter.getCount() - 1) - adapter.getValue(0)) * 10) / 10f;
			return MTViewUtil.getDecimalFormatter(change > 0 ? "+0.#" : "0.#").format(change);
		}
	}

	public static class MTChartCaloriesTopDataProvider extends MTChartTopDataProvider {
	}

	public static class MTChartExercisesTopDataProvider extends MTChartTopDataProvider {
	}

	public static class MTChartStepsTopDataProvider extends MTChartTopDataProvider {
	}

	public static class Builder {
		private final MTChart mChart = new MTChart();

		public Builder(ChartTabType type, boolean compare) {
			mChart.mType = type;
			mChart.mCompare = compare;
		}

		public Builder setChartTabTitle(String title) {
			mChart.mTabTitle = title;
			return this;
		}

		public Builder setChartInfoUnit(boolean unit) {
			mChart.mInfoUnit = unit;
			return this;
		}

		public Builder setChartInfoTitle(String title) {
			mChart.mInfoTitle = title;
			return this;
		}

		public Builder setChartInfoValue(String value) {
			mChart.mInfoValue = value;
			return this;
		}

		public Builder setTopDataProvider(MTChartTopDataProvider provider) {
			mChart.mTopDataProvider = provider;
			return this;
		}

		public Builder setChartBackground(Drawable background) {
			mChart.mBackground = background;
			return this;
		}

		public Builder setTapSvg(int rawSvgResId) {
			return this;
		}

		public Builder setUnselectedColor(int color) {
			mChart.mUnselectedColor = color;
			return this;
		}

		public Builder setSelectedColor(int color) {
			mChart.mSelectedColor = color;
			return this;
		}

		public Builder setGraphAdapter(MTChartGraphAdapter adapter) {
			mChart.mGraphAdapter = adapter;
			return this;
		}

		public MTChart build() {
			return mChart;
		}
	}
}
