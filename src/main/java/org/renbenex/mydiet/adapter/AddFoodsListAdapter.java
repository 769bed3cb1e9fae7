/*
 * Binds each FoodItem of the backing list into an MDDAddFoodsListItem row, and every row shares
 * one MDDAddedFoodsStore. A single multi-select flag is pushed into every row each time the row is
 * bound. setMultiSelectMode then triggers a redraw so that the visible rows pick up the change.
 */
package org.renbenex.mydiet.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.List;

import org.renbenex.mydiet.activity.foods.helper.MDDAddedFoodsStore;
import org.renbenex.mydiet.activity.foods.model.FoodItem;
import org.renbenex.mydiet.view.foods.MDDAddFoodsListItem;

/**
 * Adapter for the added-foods list that shows the backing list in its order and can switch every
 * row into multi-select mode.
 */
public class AddFoodsListAdapter extends ArrayAdapter<FoodItem>
{
	private boolean mMultiSelectMode = false;
	private MDDAddedFoodsStore mStore;
	
	public AddFoodsListAdapter(Context context, int resource, int textViewResourceId, List<FoodItem> foodItems, MDDAddedFoodsStore store)
	{
		super(context, resource, textViewResourceId, foodItems);
		this.mStore = store;
		
	}

	@Override
	public long getItemId(int position)
	{
		// The id comes from the item itself.
		return getItem(position).uniqueId;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		FoodItem foodItem = getItem(position);

		MDDAddFoodsListItem mListItemView;
		if ( convertView == null )
		{
		    // Rows are built in code rather than inflated, and each new row receives the shared
		    // store.
		    mListItemView = new MDDAddFoodsListItem(getContext(), mStore);
		}
		else
			mListItemView = (MDDAddFoodsListItem) convertView;

		mListItemView.setFoodItem(foodItem);
		// Set on every bind because a recycled row still carries the mode it was last given.
		mListItemView.setMultiSelectMode(this.mMultiSelectMode);
		return mListItemView;
	}
	
	public void setMultiSelectMode(boolean mode)
	{
		this.mMultiSelectMode = mode;
		// Rebinding the visible rows is what applies the new mode to them.
		notifyDataSetChanged();
	}

	public boolean getMultiSelectMode() 
	{
		return this.mMultiSelectMode;
	}
}
