/*
 * Diary card for the day's water entry: with no data it shows a prompt, otherwise the value and
 * unit text built from the health data. Any click opens the health-data editor for water on the
 * card's date, whether or not data exists yet.
 */
package org.renbenex.mydiet.view.details;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.newrelic.agent.android.instrumentation.Instrumented;

import java.util.Date;

import org.renbenex.medtracker.hd.MTHealthData;
import org.renbenex.medtracker.navigation.MTNavigation;
import org.renbenex.medtracker.util.MTValues;
import org.renbenex.medtracker.util.MTViewUtil;
import org.renbenex.mydiet.R;

@Instrumented
public class MDDWaterEntryView extends MDDDataEntryView {

	
	private MTHealthData mWaterData;
	
	public MDDWaterEntryView(Context context) {
		super(context);
		init(context);
	}
	
	public MDDWaterEntryView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	

    @Override
    protected void init(Context context) {
    	super.init(context);
    	
		this.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The card's Calendar is converted to a Date for the editor, and the context must
				// be an Activity for the cast.
				Date date = getDate().getTime();
				MTNavigation.editHealthData((Activity) getContext(), "Water", date);
			}
		});
    }
    
    public void updateWater(MTHealthData water)
    {
    	this.mWaterData = water;
    	updateUI();
    }

    @Override
    protected void updateUI()
    {
    	// Old children are cleared first so the card holds only the prompt or the value row from
    	// this call.
    	resetChildrenViews();
    	
    	if(mWaterData == null)
    	{
	    	MDDDataEntryEmptyView mEmptyView = 
	    			new MDDDataEntryEmptyView(getContext(), MTValues.getString(R.string.DailyDiary_Did_you_drink_any_water));
	    	addChildView(mEmptyView);
    	}
    	else
    	{
    		MTViewUtil.MTValueUnitView valueUnit = MTViewUtil.getViewForData(mWaterData);
	    	addChildView(genericContentView(valueUnit.toString()));
    	}
    }
	
	
}
