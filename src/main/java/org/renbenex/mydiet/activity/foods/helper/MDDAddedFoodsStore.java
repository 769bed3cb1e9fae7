/*
 * Keeps a lazily created list of selected FoodItems that skips duplicates as FoodItem.equals
 * defines them, and calls one optional listener after each change. addFoods turns that
 * notification off while it adds each item, then sends a single notification at the end. The mutex
 * covers only the creation and replacement of the list. getSelectedFoods hands out the live list,
 * and adds, removes and scans happen outside the lock.
 */
package org.renbenex.mydiet.activity.foods.helper;

import java.util.ArrayList;
import java.util.List;

import org.renbenex.mydiet.activity.foods.model.FoodItem;

public class MDDAddedFoodsStore
{
    private List<FoodItem> mSelectedFoods;
    private MDDAddedFoodsStoreListener mListener;
    private final Object mutex = new Object();
    private boolean mNotifyListeners = true;

    public MDDAddedFoodsStore()
    {
    }

    public List<FoodItem> getSelectedFoods()
    {
        // Creates the list on first use, so callers never receive null.
        synchronized (mutex) {
            if(mSelectedFoods == null)
                mSelectedFoods = new ArrayList<FoodItem>();
        }
        return mSelectedFoods;
    }

    public void resetStore()
    {
        synchronized (mutex) {
            // Swaps in a fresh list without notifying the listener.
            mSelectedFoods = new ArrayList<FoodItem>();
        }
    }

    public void addFood(FoodItem food)
    {
        // A food whose ids match one already stored is not added, even with a different amount,
        // yet the listener is still notified.
        if(!isFoodSelected(food))
            getSelectedFoods().add(food);

        notifyListener();
    }

    public void addFoods(List<FoodItem> foods)
    {
        // temporarily set the FLAG to prevent notify listeneres.
        mNotifyListeners = false;

        // While the flag is false, each addFood call skips its notification.
        for(FoodItem item : foods)
        {
            addFood(item);
        }

        // set the FLAG to true so the listeners will be properly notified
        mNotifyListeners = true;

        // call it one more time to make sure the listener's got the last food
        notifyListener();
    }

    public void removeFood(FoodItem food)
    {
        // List.remove relies on equals, so this drops the first entry with matching ids whatever
        // its amount or serving.
        getSelectedFoods().remove(food);
        notifyListener();
    }

    public int getCount()
    {
        return getSelectedFoods().size();
    }

    public boolean isFoodSelected(FoodItem food)
    {
        boolean alreadySelected = false;
        for(FoodItem item : getSelectedFoods())
        {
            if(item.equals(food))
            {
                alreadySelected = true;
                break;
            }
        }

        return alreadySelected;
    }


    public void setListener(MDDAddedFoodsStoreListener listener)
    {
        this.mListener = listener;
    }

    private void notifyListener()
    {
        // Nothing happens until a listener is set, or while addFoods has notifications turned off.
        if(mListener != null && mNotifyListeners)
            mListener.onFoodStoreChanged();
    }

    public interface MDDAddedFoodsStoreListener
    {
        public void onFoodStoreChanged();
    }
}
