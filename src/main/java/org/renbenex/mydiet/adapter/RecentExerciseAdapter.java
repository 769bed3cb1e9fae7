/*
 * Lists recent MTExerciseData entries. An entry whose field id is null gets a placeholder layout.
 * Any other entry gets a title looked up by its field id and a description built by
 * getDescription. The placeholder is inflated without a holder tag, which is how getView tells the
 * two kinds apart when a row is reused.
 */
package org.renbenex.mydiet.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.util.List;

import org.renbenex.medtracker.hd.MTExerciseData;
import org.renbenex.medtracker.internationalization.MTDataDefInternationalizationManager;
import org.renbenex.medtracker.util.MTValues;
import org.renbenex.mydiet.R;

public class RecentExerciseAdapter extends BaseAdapter 
{
	private LayoutInflater mInflater;
	private List<MTExerciseData> mExercises;
	
	public RecentExerciseAdapter(Context context, List<MTExerciseData> objects) 
	{	
		this.mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.mExercises = objects;
	}

	public int getCount() 
	{
		return mExercises.size();
	}

	public Object getItem(int position) 
	{
		return mExercises.get( position );
	}

	public long getItemId(int position) 
	{
		// Every row reports id 0.
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) 
	{
		//check for empty case
		if( mExercises.get( position ).getFieldId() == null)
		{
			// Inflated fresh on every call for an empty entry, whatever convertView holds.
			convertView = mInflater.inflate(R.layout.recent_empty_item, parent, false);
		}
		else
		{
			ViewHolder holder;
			// The empty row carries no holder, so it is not reused for an exercise.
			if ( convertView == null || convertView.getTag() == null )
			{
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.recent_item, parent, false);
				holder.recentExerciseTitle = (TextView) convertView.findViewById(R.id.recent_exercise_title_tv);
				holder.recentExerciseDesc = (TextView) convertView.findViewById(R.id.recent_exercise_desc_tv);
				convertView.setTag(holder);
			}
			else
			{
				holder = (ViewHolder) convertView.getTag();
			}
			String exerciseFieldID = mExercises.get( position ).getFieldId();
			String i18nExerciseTitle = MTDataDefInternationalizationManager.getInstance().getInternationalizedStringForFieldName( exerciseFieldID ).getInternationalizedString();
			holder.recentExerciseTitle.setText(i18nExerciseTitle);
			holder.recentExerciseDesc.setText(getDescription(mExercises.get( position)));
			
		}
		return convertView;
	}
	
	/**
	 * Joins the non-zero parts in the order distance, duration in minutes, calories, separated by
	 * ", ". Each part is the number, a space and the lowercased label. With distance 2.5, duration
	 * 1800 and calories 300 the result is 2.5 and the miles label, then 30 and the minutes label,
	 * then 300 and the calories-burned label; with all three zero it is empty. SuppressLint
	 * silences the lint warning about toLowerCase using the default locale.
	 */
	@SuppressLint("DefaultLocale")
	private String getDescription(MTExerciseData mtExerciseData) 
	{
		StringBuilder sb = new StringBuilder();
		if ( mtExerciseData.getDistanceInMiles() > 0 )
		{
			sb.append(mtExerciseData.getDistanceInMiles());
			sb.append(" ");
			sb.append(MTValues.getString(R.string.Exercise_Miles).toLowerCase());
		}
		if ( mtExerciseData.getDurationInSeconds() > 0 )
		{
			// A separator is written only when an earlier part was.
			if ( mtExerciseData.getDistanceInMiles() > 0 )
				sb.append(", ");
			// "#0.##" prints at most two decimals and drops trailing zeros, so 30.0 shows as 30
			// and 1.5 as 1.5.
			DecimalFormat df = new DecimalFormat("#0.##");
			sb.append(df.format(mtExerciseData.getDurationInSeconds()/60));
			sb.append(" ");
			sb.append(MTValues.getString(R.string.Exercise_Minutes).toLowerCase());
		}
		if ( mtExerciseData.getCalories() > 0 )
		{
			// Calories need a separator if either distance or duration was written before them.
			if ( mtExerciseData.getDistanceInMiles() > 0 || mtExerciseData.getDurationInSeconds() > 0 )
				sb.append(", ");
			sb.append(mtExerciseData.getCalories());
			sb.append(" ");
			sb.append(MTValues.getString(R.string.Exercise_Calories_Burned).toLowerCase());
		}
		return sb.toString();
	}

	class ViewHolder 
	{
		TextView recentExerciseTitle;
		TextView recentExerciseDesc;
	}
}
