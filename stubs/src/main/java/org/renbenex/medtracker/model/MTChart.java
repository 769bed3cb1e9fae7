/* SKELETON: stand-in for the maker's framework chart tab; filled in by the charts work. */
package org.renbenex.medtracker.model;

import android.graphics.drawable.Drawable;

import org.renbenex.medtracker.adapter.MTChartGraphAdapter;

public class MTChart {

	public enum ChartTabType {
		WEIGHT, CALORIES, EXERCISES, STEPS
	}

	public static abstract class MTChartTopDataProvider {
	}

	public static class MTChartWeightTopDataProvider extends MTChartTopDataProvider {
	}

	public static class MTChartCaloriesTopDataProvider extends MTChartTopDataProvider {
	}

	public static class MTChartExercisesTopDataProvider extends MTChartTopDataProvider {
	}

	public static class MTChartStepsTopDataProvider extends MTChartTopDataProvider {
	}

	public static class Builder {
		public Builder(ChartTabType type, boolean flag) {
		}

		public Builder setChartTabTitle(String title) {
			return this;
		}

		public Builder setChartInfoUnit(boolean unit) {
			return this;
		}

		public Builder setChartInfoTitle(String title) {
			return this;
		}

		public Builder setChartInfoValue(String value) {
			return this;
		}

		public Builder setTopDataProvider(MTChartTopDataProvider provider) {
			return this;
		}

		public Builder setChartBackground(Drawable background) {
			return this;
		}

		public Builder setTapSvg(int rawSvgResId) {
			return this;
		}

		public Builder setUnselectedColor(int color) {
			return this;
		}

		public Builder setSelectedColor(int color) {
			return this;
		}

		public Builder setGraphAdapter(MTChartGraphAdapter adapter) {
			return this;
		}

		public MTChart build() {
			return new MTChart();
		}
	}
}
