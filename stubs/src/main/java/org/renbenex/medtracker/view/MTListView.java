/* Stand-in for the maker's framework: a list of menu rows (drawer, settings); a row shows its title and runs its click. */
package org.renbenex.medtracker.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import org.renbenex.medtracker.util.MTViewUtil;

public class MTListView extends ListView {

	public MTListView(Context context, final List<MTMenuItem> items) {
		super(context);
		setAdapter(new BaseAdapter() {
			@Override
			public int getCount() {
				return items.size();
			}

			@Override
			public Object getItem(int position) {
				return items.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				TextView tv = convertView instanceof TextView ? (TextView) convertView : new TextView(parent.getContext());
				int pad = MTViewUtil.getDensityDependentPixels(16);
				tv.setPadding(pad, pad, pad, pad);
				tv.setTextSize(18);
				items.get(position).populateText(tv);
				return tv;
			}
		});
		setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				View.OnClickListener listener = items.get(position).getClickListener();
				if (listener != null) {
					listener.onClick(view);
				}
			}
		});
	}

	public interface MTMenuItem {
		String getTitle();

		void populateText(TextView tv);

		View.OnClickListener getClickListener();
	}
}
