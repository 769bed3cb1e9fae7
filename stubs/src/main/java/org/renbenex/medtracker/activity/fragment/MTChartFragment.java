/*
 * Stand-in for the maker's framework: the chart screen. It shows the subclass's tabs by title in
 * their order, opens on the tab whose ChartTabType ordinal comes in TYPE_KEY, loads every tab's
 * series in the background and shows the selected tab's info and graph, or its empty state. It
 * has its own back button, as it shows no action bar.
 */
package org.renbenex.medtracker.activity.fragment;

import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import org.renbenex.medtracker.model.MTChart;
import org.renbenex.medtracker.util.MTViewUtil;
import org.renbenex.mydiet.R;

public abstract class MTChartFragment extends MTFragment {

	public static final String TYPE_KEY = "mt_chart_type";

	private List<MTChart> mCharts;
	private int mSelected = -1;
	private boolean mLoaded;

	public abstract List<MTChart> getChartDataList();

	@Override
	public int getLayoutResourceId() {
		return R.layout.mt_chart;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		getActivity().setTitle(R.string.mt_chart_title);
		findViewById(R.id.mt_chart_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().onBackPressed();
			}
		});
		final List<MTChart> charts = getChartDataList();
		mCharts = charts;
		if (mSelected < 0) {
			mSelected = 0;
			int type = getArguments() != null ? getArguments().getInt(TYPE_KEY) : 0;
			for (int i = 0; i < charts.size(); i++) {
				if (charts.get(i).getType().ordinal() == type) {
					mSelected = i;
				}
			}
		}
		LinearLayout tabs = (LinearLayout) findViewById(R.id.mt_chart_tabs);
		int pad = MTViewUtil.getDensityDependentPixels(12);
		for (int i = 0; i < charts.size(); i++) {
			TextView tab = new TextView(getActivity());
			tab.setText(charts.get(i).getTabTitle());
			tab.setGravity(Gravity.CENTER);
			tab.setPadding(pad / 3, pad, pad / 3, pad);
			final int index = i;
			tab.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mSelected = index;
					showTab();
				}
			});
			tabs.addView(tab, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
		}
		mLoaded = false;
		showTab();
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				for (MTChart chart : charts) {
					chart.load();
				}
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				if (charts == mCharts && getView() != null) {
					mLoaded = true;
					showTab();
				}
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	private void showTab() {
		LinearLayout tabs = (LinearLayout) findViewById(R.id.mt_chart_tabs);
		for (int i = 0; i < mCharts.size(); i++) {
			MTChart chart = mCharts.get(i);
			TextView tab = (TextView) tabs.getChildAt(i);
			tab.setBackgroundColor(i == mSelected ? chart.getSelectedColor() : Color.WHITE);
			tab.setTextColor(i == mSelected ? Color.WHITE : chart.getUnselectedColor());
		}
		MTChart chart = mCharts.get(mSelected);
		boolean empty = mLoaded && chart.getGraphAdapter().getCount() == 0;
		findViewById(R.id.mt_chart_panel).setBackground(chart.getChartBackground());
		((TextView) findViewById(R.id.mt_chart_info_title)).setText(chart.getInfoTitle());
		((TextView) findViewById(R.id.mt_chart_info_value)).setText(empty ? getString(R.string.mt_chart_no_data) : chart.getInfoValue());
		findViewById(R.id.mt_chart_empty).setVisibility(empty ? View.VISIBLE : View.GONE);
		ViewGroup graph = (ViewGroup) findViewById(R.id.mt_chart_graph);
		graph.removeAllViews();
		if (mLoaded && !empty) {
			graph.addView(chart.getGraphAdapter().getView(getActivity(), chart.isComparing()));
		}
	}
}
