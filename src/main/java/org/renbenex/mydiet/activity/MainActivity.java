/*
 * Main container activity. It adds a floating home button over its content and opens either the
 * home screen or a deep-linked screen on creation. The button is shown only while a home or
 * details fragment is displayed. A "deep_linking" intent extra chooses between meal entry and the
 * calorie chart, and its presence makes the back key finish the activity. getAllTNData gathers the
 * weight goal, weight, gender and height from the database into a string map.
 */
package org.renbenex.mydiet.activity;

import android.os.Bundle;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.renbenex.medtracker.activity.container.MTBaseContainerActivity;
import org.renbenex.medtracker.activity.fragment.MTFragment;
import org.renbenex.medtracker.dao.DBQuery;
import org.renbenex.medtracker.dao.MTQuery;
import org.renbenex.medtracker.hd.MTHealthData;
import org.renbenex.medtracker.model.MTChart;
import org.renbenex.medtracker.model.MTWeightGoal;
import org.renbenex.mydiet.activity.fragment.DetailsFragment;
import org.renbenex.mydiet.activity.fragment.FanButtonFragment;
import org.renbenex.mydiet.activity.fragment.HomeFragment;
import org.renbenex.mydiet.component.MessageDialog;
import org.renbenex.mydiet.navigation.MDDNavigation;
import org.renbenex.mydiet.view.MDDHomeButton;

public class MainActivity extends MTBaseContainerActivity {
	
	/**
	 * Kept so setFragment can toggle its visibility; null until onCreate has created it.
	 */
	MDDHomeButton mHomeBtn;
	String deepLinkingString;
	MessageDialog mMessageDialog;
 	@Override
 	public void onCreate(Bundle savedInstanceState) {
 		super.onCreate(savedInstanceState);
 		 MDDHomeButton fanBtn = new MDDHomeButton(this);
 		 mMainContainer.addView(fanBtn);
 		 mHomeBtn = fanBtn;
 		 // needGotoHome is inherited; when it is false the button starts hidden until a home or
 		 // details fragment is set.
 		 if(needGotoHome){
 			 MDDNavigation.showHome(this);
 			 mHomeBtn.show();
 		 }else{
 			 mHomeBtn.hide();
 		 }
 		 
 		 
 		 // Null when there is no deep link. Any other value opens nothing extra but still makes
 		 // back finish the activity.
 		 deepLinkingString = getIntent().getStringExtra("deep_linking");
 		 if(deepLinkingString != null){
 			 if(deepLinkingString.equals("meal_entry")){
 				 MDDNavigation.showMeals(this, null, true);
 			 }
 			 else if(deepLinkingString.equals("calorie_chart")){
 				 MDDNavigation.showCharts(this, MTChart.ChartTabType.CALORIES);
 			 }
 		 }
 	}

 	@Override
 	protected void onDestroy() {
 		super.onDestroy();
 	}

 	@Override
 	public void onBackPressed() {
 		
 		// A deep-linked launch finishes the activity on back instead of using the default back
 		// handling.
 		if(deepLinkingString != null){
 			this.finish();
 		}
 		else {
 			super.onBackPressed();
 		}
 	}
 	@Override
 	public void setFragment(MTFragment fragment) {
 		super.setFragment(fragment);

 		// A fragment set before onCreate has created the button leaves visibility untouched.
 		if (mHomeBtn == null) {
 			return;
 		}

 		if ((fragment instanceof HomeFragment)
 				|| (fragment instanceof DetailsFragment)
 		) {
 			mHomeBtn.show();
 			// Only a home or details fragment that is also a FanButtonFragment receives the button
 			// reference.
 			if (fragment instanceof FanButtonFragment) {
 				FanButtonFragment homeFragment = (FanButtonFragment) fragment;
 				homeFragment.setHomeButton(mHomeBtn);
 			}
 		} else {
 			mHomeBtn.hide();
 		}
 	}
 	
	protected Map<String, String> getAllTNData() {
		HashMap<String, String> data = new HashMap<String, String>();
		// WeightGoal is put even when null. The other keys are skipped on null by
		// appendStringValueToDataMap.
		data.put("WeightGoal", getGoalWeightData());
		appendStringValueToDataMap(data , "Weight", getWeightData());
		appendStringValueToDataMap(data , "Gender", getGenderData());
		appendStringValueToDataMap(data , "Height", getHeightData());
		return data;
	}
	protected void appendStringValueToDataMap(Map<String, String> data, String key, String value) {
		if(value!=null)
			data.put(key, value);
	}
	protected String getWeightData() {
		return DBQuery.getMostRecentWeight(new Date()).getValueAsStringValue();
	}
	protected String getGoalWeightData() {
		String goalTypeStr = null;
		MTWeightGoal weightGoal = DBQuery.getWeightGoal();
		// Without a stored goal the method returns null.
		if (weightGoal == null) {
			goalTypeStr = null;
		} else {

			switch (weightGoal.getGoalType()) {
			case GAIN_WEIGHT:
				goalTypeStr = "GainWeight";
				break;
			case LOSE_WEIGHT:
				goalTypeStr = "LoseWeight";
				break;
			case MAINTAIN_WEIGHT:
				goalTypeStr = "MaintainWeight";
				break;
			// An unrecognised goal type yields an empty string rather than null.
			default:
				goalTypeStr = "";
				break;
			}

		}
		return goalTypeStr;
	}
	protected String getGenderData() {
		MTQuery.Gender gender = DBQuery.getGender();
		if(gender!=null){
			return gender.toString();
		}else{
			return null;
		}
	}
	protected String getHeightData() {
		// Latest Height entry for the current date; a null result leaves Height out of the map.
		MTHealthData heightHD = DBQuery.queryLatest("Height", new Date());
		if(heightHD!=null){
			return heightHD.getValueAsStringValue();
		}else{
			return null;
		}
		
	}
	
}
