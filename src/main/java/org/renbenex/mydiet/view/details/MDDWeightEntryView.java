/*
 * Diary card for the day's weight entry, built like the water card. With no data it shows a prompt
 * asking whether the user weighed themselves; otherwise it shows the value and unit text for the
 * health data. A click always opens the health-data editor for weight on the card's date.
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
public class MDDWeightEntryView extends MDDDataEntryView {

	
	private MTHealthData mWeightData;
	
	public MDDWeightEntryView(Context context) {
		super(context);
		init(context);
	}
	
	public MDDWeightEntryView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

    @Override
    protected void init(Context context) {
    	super.init(context);
    	
		this.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// getDate's Calendar is turned into a Date, and the context must be an Activity
				// for the cast.
				Date date = getDate().getTime();
				MTNavigation.editHealthData((Activity) getContext(), "Weight", date);
			}
		});
    }
    
    /**
     * Stores the data and redraws at once; passing null switches the card back to the prompt.
     */
    public void updateWeight(MTHealthData water)
    {
    	this.mWeightData = water;
    	updateUI();
    }

    @Override
    protected void updateUI()
    {
    	resetChildrenViews();
    	
    	if(mWeightData == null)
    	{
	    	MDDDataEntryEmptyView mEmptyView = 
	    			new MDDDataEntryEmptyView(getContext(), MTValues.getString(R.string.DailyDiary_Did_you_weigh_yourself));
	    	addChildView(mEmptyView);
    	}
    	else
    	{
    		MTViewUtil.MTValueUnitView valueUnit = MTViewUtil.getViewForData(mWeightData);
	    	addChildView(genericContentView(valueUnit.toString()));
    	}
    }
	
	
}
