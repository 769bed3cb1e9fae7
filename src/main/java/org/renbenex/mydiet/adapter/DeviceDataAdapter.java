/*
 * Shows one row per MTDeviceData with up to four metrics (steps, activity minutes, miles, floors)
 * in four slots over two rows, or an empty placeholder when all four are zero. getView fills the
 * slots in that fixed order and skips zero metrics. The getFirstItemType to getFourthItemType
 * helpers each pick the next non-zero metric whose rank is above the one already placed. The int
 * index passed between them records that rank: 1 steps, 2 activity, 3 miles, 4 floors. Tapping the
 * placeholder queues a dialog titled with the device name, which is read from a tag set on each
 * bind.
 */
package org.renbenex.mydiet.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.newrelic.agent.android.instrumentation.Instrumented;
import com.newrelic.agent.android.instrumentation.ViewInstrumentation;

import java.util.List;

import org.renbenex.medtracker.devicemanager.MTDeviceData;
import org.renbenex.medtracker.devicemanager.MTDeviceData.DEVICEDATATYPE;
import org.renbenex.medtracker.navigation.MTNavigation;
import org.renbenex.medtracker.util.MTValues;
import org.renbenex.mydiet.R;

@Instrumented
public class DeviceDataAdapter extends ArrayAdapter<MTDeviceData> 
{
	private Context context;
	private LayoutInflater mInflater;
	private List<MTDeviceData> mDeviceData;
	/**
	 * Kept as a field and reassigned on every getView call, so it refers only to the row currently
	 * being bound.
	 */
	private ViewHolder holder;
	
	public DeviceDataAdapter(Context context, int resource, int textViewResourceId, List<MTDeviceData> objects) 
	{
		super(context, resource, textViewResourceId, objects);
		this.context = context;
		this.mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.mDeviceData = objects;
	}
	
	@Override
	public int getCount() 
	{
		return mDeviceData.size();
	}
	
	@Override
	public MTDeviceData getItem(int position) 
	{
		// Returns null when the list is empty; getCount reads the list size without that check.
		return mDeviceData != null && mDeviceData.size() != 0 ? mDeviceData.get(position) : null;
	}

	public int getPosition(MTDeviceData item) 
	{
		return this.mDeviceData.indexOf(item);
	}

	@Override
	public long getItemId(int position) 
	{
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		final MTDeviceData deviceData = getItem(position);
		if ( convertView == null )
		{
			convertView = mInflater.inflate(R.layout.list_item_device_data, parent, false);
			holder = new ViewHolder();
			holder.tvDeviceName = (TextView) convertView.findViewById(R.id.tv_device_name);
			holder.view1 = convertView.findViewById(R.id.view1);
			holder.view2 = convertView.findViewById(R.id.view2);
			holder.view3 = convertView.findViewById(R.id.view3);
			holder.view4 = convertView.findViewById(R.id.view4);
			holder.firstRowView = convertView.findViewById(R.id.first_row_view);
			holder.secondRowView = convertView.findViewById(R.id.second_row_view);
			holder.emptyView = convertView.findViewById(R.id.view_empty);
			TextView emptyDeviceDataView = (TextView) holder.emptyView.findViewById(R.id.tv_empty_device_data);
			// Built only when a row is inflated; the device data of the row's current position is
			// read from the view's tag, which each bind sets.
			View.OnClickListener clickListener = new View.OnClickListener() 
			{
				@Override
				public void onClick(View v) 
				{
					MTDeviceData deviceData = (MTDeviceData) v.getTag();
					AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
					// set dialog message
					if ( deviceData != null )
						alertDialogBuilder.setTitle( deviceData.deviceName );
					alertDialogBuilder.setMessage(R.string.MDDHome_Syncing_your_device_data_could_initially_take_up_to_24_hours)
						.setCancelable(true)
						.setPositiveButton(R.string.General_OK,new DialogInterface.OnClickListener() 
						{
							public void onClick(DialogInterface dialog,int id) 
							{
								
							}
						});
					AlertDialog alertDialog = alertDialogBuilder.create();
					MTNavigation.queueDialogForPrompting(alertDialog);
				}
			};
			// A non-null TextView is always a View, so this routes the listener through
			// ViewInstrumentation.setOnClickListener.
			if(!(emptyDeviceDataView instanceof View))
				emptyDeviceDataView.setOnClickListener(clickListener);
			else
				ViewInstrumentation.setOnClickListener((View) emptyDeviceDataView, clickListener);
			holder.contentView = convertView.findViewById(R.id.view_content);
			// The holder stored as the tag is what lets a recycled row skip the lookups above.
			convertView.setTag(holder);
		}
		else
			holder = (ViewHolder) convertView.getTag();
		
		// Rank of the last metric placed; each switch below raises it so that later slots only
		// take higher-ranked metrics.
		int index = 0;
		if ( deviceData != null )
		{
			// Same four fields that getFirstItemType checks, so in the else branch the first slot
			// always finds a metric and its default case is not reached there.
			if ( deviceData.steps == 0f && deviceData.activitySeconds == 0f
				&& deviceData.floorClimbed == 0f && deviceData.miles == 0f )
			{
				holder.emptyView.setVisibility(View.VISIBLE);
				holder.contentView.setVisibility(View.GONE);
				// The click listener reads this tag to title the dialog, so it is set again on
				// each bind of a reused row.
				holder.emptyView.findViewById(R.id.tv_empty_device_data).setTag(deviceData);
				TextView emptyDeviceNameView = (TextView) holder.emptyView.findViewById(R.id.tv_device_name_empty);
				emptyDeviceNameView.setText("("+deviceData.deviceName+")");
			}
			else
			{
				holder.contentView.setVisibility(View.VISIBLE);
				holder.emptyView.setVisibility(View.GONE);
				holder.tvDeviceName.setText( "("+deviceData.deviceName+")" );

				// set first item
				TextView tv1 = (TextView) holder.view1.findViewById(R.id.tv_view1);
				TextView tv1Title = (TextView) holder.view1.findViewById(R.id.tv_view1_title);
				DEVICEDATATYPE deviceType = getFirstItemType(deviceData);
				
				switch ( deviceType )
				{
				case STEP:
					tv1Title.setText(MTValues.getString(R.string.MDDHome_Steps));
					// "%.0f" rounds to a whole number in the default locale; for example 1234.6
					// steps shows as 1235.
					tv1.setText("" + String.format("%.0f", deviceData.getSteps()));
					holder.view1.setVisibility(View.VISIBLE);
					holder.firstRowView.setVisibility(View.VISIBLE);
					index = 1;
					break;
					
				case ACTIVITY:
					tv1Title.setText(MTValues.getString(R.string.MDDHome_Minutes));
					tv1.setText("" + deviceData.getActivityMin());
					holder.view1.setVisibility(View.VISIBLE);
					holder.firstRowView.setVisibility(View.VISIBLE);
					index = 2;
					break;
				case MILE:
					tv1Title.setText(MTValues.getString(R.string.MDDHome_Miles));
					tv1.setText("" + deviceData.getMiles());
					holder.view1.setVisibility(View.VISIBLE);
					holder.firstRowView.setVisibility(View.VISIBLE);
					index = 3;
					break;
				case FLOOR:
					tv1Title.setText(MTValues.getString(R.string.MDDHome_Floors));
					tv1.setText("" + deviceData.getFloor());
					holder.view1.setVisibility(View.VISIBLE);
					holder.firstRowView.setVisibility(View.VISIBLE);
					index = 4;
					break;
				default:
					break;
				}

				// set second item
				TextView tv2 = (TextView) holder.view2.findViewById(R.id.tv_view2);
				TextView tv2Title = (TextView) holder.view2.findViewById(R.id.tv_view2_title);
				// Example: steps 0, activity non-zero, miles 0, floors non-zero. The first slot
				// takes ACTIVITY (index 2). This call skips activity because 2 is not below 2,
				// skips miles because it is zero, and returns FLOOR (index 4). Slots three and
				// four then get DEFAULT and are hidden, along with the second row.
				deviceType = getSecondItemType(deviceData, index);
				
				switch ( deviceType )
				{
				case ACTIVITY:
					tv2Title.setText(MTValues.getString(R.string.MDDHome_Minutes));
					tv2.setText("" + deviceData.getActivityMin());
					holder.view2.setVisibility(View.VISIBLE);
					holder.firstRowView.setVisibility(View.VISIBLE);
					index = 2;
					break;
				case MILE:
					tv2Title.setText(MTValues.getString(R.string.MDDHome_Miles));
					tv2.setText("" + deviceData.getMiles());
					holder.view2.setVisibility(View.VISIBLE);
					holder.firstRowView.setVisibility(View.VISIBLE);
					index = 3;
					break;
				case FLOOR:
					tv2Title.setText(MTValues.getString(R.string.MDDHome_Floors));
					tv2.setText("" + deviceData.getFloor());
					holder.view2.setVisibility(View.VISIBLE);
					holder.firstRowView.setVisibility(View.VISIBLE);
					index = 4;
					break;
				default:
					// Slots are made visible only when filled, so they are hidden here to clear
					// what a reused row last showed.
					holder.view2.setVisibility(View.GONE);
					break;
				}

				// set third item
				TextView tv3 = (TextView) holder.view3.findViewById(R.id.tv_view3);
				TextView tv3Title = (TextView) holder.view3.findViewById(R.id.tv_view3_title);
				deviceType = getThirdItemType(deviceData, index);
				
				switch ( deviceType )
				{
				case MILE:
					tv3Title.setText(MTValues.getString(R.string.MDDHome_Miles));
					tv3.setText("" + deviceData.getMiles());
					holder.view3.setVisibility(View.VISIBLE);
					holder.secondRowView.setVisibility(View.VISIBLE);
					index = 3;
					break;
				case FLOOR:
					tv3Title.setText(MTValues.getString(R.string.MDDHome_Floors));
					tv3.setText("" + deviceData.getFloor());
					holder.view3.setVisibility(View.VISIBLE);
					holder.secondRowView.setVisibility(View.VISIBLE);
					index = 4;
					break;
				default:
					holder.view3.setVisibility(View.GONE);
					// When no third metric is found there is never a fourth, because a non-zero
					// floor count is either placed here or was already placed at rank 4.
					holder.secondRowView.setVisibility(View.GONE);
					break;
				}

				// set fourth item
				TextView tv4 = (TextView) holder.view4.findViewById(R.id.tv_view4);
				TextView tv4Title = (TextView) holder.view4.findViewById(R.id.tv_view4_title);
				deviceType = getFourthItemType(deviceData, index);
				
				switch ( deviceType )
				{
				case FLOOR:
					tv4Title.setText(MTValues.getString(R.string.MDDHome_Floors));
					tv4.setText("" + deviceData.getFloor());
					holder.view4.setVisibility(View.VISIBLE);
					holder.secondRowView.setVisibility(View.VISIBLE);
					break;
				default:
					holder.view4.setVisibility(View.GONE);
					break;
				}
			}
		}
		
		return convertView;
	}
	
	/**
	 * get fourth item type
	 * @param deviceData
	 * @param index slot already filled by the previous item
	 */
	private DEVICEDATATYPE getFourthItemType(MTDeviceData deviceData, int index) 
	{
		// An index below 4 means floors have not been placed yet.
		if ( deviceData.floorClimbed != 0f && index < 4 )
			return DEVICEDATATYPE.FLOOR;
		
		return DEVICEDATATYPE.DEFAULT;
	}

	/**
	 * get third item type
	 * @param deviceData
	 * @param index slot already filled by the previous item
	 */
	private DEVICEDATATYPE getThirdItemType(MTDeviceData deviceData, int index) 
	{
		// Miles are offered before floors so that, when both remain, the lower-ranked metric fills
		// this slot.
		if ( deviceData.miles != 0f &&  index < 3 )
			return DEVICEDATATYPE.MILE;
		else if ( deviceData.floorClimbed != 0f && index < 4)
			return DEVICEDATATYPE.FLOOR;
		
		return DEVICEDATATYPE.DEFAULT;
	}

	/**
	 * get second item type
	 * @param deviceData
	 * @param index slot already filled by the previous item
	 */
	private DEVICEDATATYPE getSecondItemType(MTDeviceData deviceData, int index) 
	{
		// Each helper tests the remaining metrics in rank order and requires a rank above index,
		// so a metric already placed is never shown twice.
		if ( deviceData.activitySeconds != 0f && index < 2)
			return DEVICEDATATYPE.ACTIVITY;
		else if ( deviceData.miles != 0f &&  index < 3 )
			return DEVICEDATATYPE.MILE;
		else if ( deviceData.floorClimbed != 0f && index < 4)
			return DEVICEDATATYPE.FLOOR;
		
		return DEVICEDATATYPE.DEFAULT;
	}

	// get first item of device data
	private DEVICEDATATYPE getFirstItemType(MTDeviceData deviceData) 
	{
		// The first slot has no prior rank. It takes the first non-zero metric in the order steps,
		// activity, miles, floors, and returns DEFAULT only when all are zero.
		if ( deviceData.steps != 0f )
			return DEVICEDATATYPE.STEP;
		else if ( deviceData.activitySeconds != 0f )
			return DEVICEDATATYPE.ACTIVITY;
		else if ( deviceData.miles != 0f )
			return DEVICEDATATYPE.MILE;
		else if ( deviceData.floorClimbed != 0f )
			return DEVICEDATATYPE.FLOOR;
					
		return DEVICEDATATYPE.DEFAULT;
	}

	static class ViewHolder 
	{
		TextView tvDeviceName;
		/**
		 * Slots 1 and 2 make firstRowView visible and slots 3 and 4 make secondRowView visible;
		 * emptyView and contentView are shown as alternatives.
		 */
		View view1, view2, view3, view4, firstRowView, secondRowView, emptyView, contentView;
	}
}
