/*
 * Lists Exercise objects under sticky section headers. Each row shows the exercise title, looked
 * up through MTDataDefInternationalizationManager by its fieldName. The header id is the item's
 * headerTypeId, and the header text is one of two strings, chosen by whether that id equals the
 * ordinal of MDDExerciseType.GENERICEXERCISE.
 */
package org.renbenex.mydiet.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.renbenex.medtracker.internationalization.MTDataDefInternationalizationManager;
import org.renbenex.medtracker.util.MTValues;
import org.renbenex.mydiet.R;
import org.renbenex.mydiet.model.Exercise;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class ExercisesAdapter extends BaseAdapter implements StickyListHeadersAdapter 
{
	private LayoutInflater mInflater;
	/**
	 * The constructor replaces this empty list with its argument, which the adapter then uses
	 * directly.
	 */
	private List<Exercise> mExercises = new ArrayList<Exercise>();

	public ExercisesAdapter(Context context, List<Exercise> objects ) 
	{
		this.mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.mExercises = objects;
	}

	@Override
	public int getCount() 
	{
		return mExercises.size();
	}

	@Override
	public Exercise getItem(int position) 
	{
		return mExercises.get(position);
	}

	public int getPosition(Exercise item) 
	{
		return this.mExercises.indexOf(item);
	}

	@Override
	public long getItemId(int position) 
	{
		// Ids come from clientId, so a row is identified by its exercise rather than by its
		// position.
		return mExercises.get(position).clientId;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		final Exercise exercise = getItem(position);
		ViewHolder holder;

		if ( convertView == null )
		{
			convertView = mInflater.inflate(R.layout.list_item_1, parent, false);
			holder = new ViewHolder();
			holder.tvFoodItemTitle = (TextView) convertView.findViewById(R.id.tv_title);
		    convertView.setTag(holder);
		} 
		else 
			holder = (ViewHolder) convertView.getTag();

		if ( exercise != null )
		{
			// The title is looked up on every bind, so a reused row shows the current exercise's
			// text.
			String exerciseTitle = MTDataDefInternationalizationManager.getInstance().getInternationalizedStringForFieldName(exercise.fieldName).getInternationalizedString();
			holder.tvFoodItemTitle.setText(exerciseTitle);
		}
		return convertView;
	}

	class ViewHolder 
	{
		TextView tvFoodItemTitle;
	}

	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent) 
	{
		HeaderViewHolder holder;
		String headerText;
		if ( convertView == null )
		{
			holder = new HeaderViewHolder();
			convertView = mInflater.inflate(R.layout.exercise_header, parent, false);
			holder.text = (TextView) convertView.findViewById( R.id.tv_exercise_head_title );
			convertView.setTag( holder );
		}
		else
			holder = (HeaderViewHolder) convertView.getTag();

		// Any headerTypeId other than the GENERICEXERCISE ordinal falls under the all-exercises
		// header.
		if ( this.mExercises.get(position).headerTypeId == Exercise.MDDExerciseType.GENERICEXERCISE.ordinal() )
			headerText = MTValues.getString(R.string.Exercise_Quick_Exercise_Calorie_Entry).toUpperCase();
		else
			headerText = MTValues.getString(R.string.Exercise_All_Exercises).toUpperCase();
		
		holder.text.setText( headerText );
		return convertView;
	}

	@Override
	public long getHeaderId(int position) 
	{
		// StickyListHeaders gives adjacent rows with the same id one shared header, so consecutive
		// positions with equal headerTypeId form one section.
		return mExercises.get(position).headerTypeId;
	}

	class HeaderViewHolder 
	{
		TextView text;
	}
}
