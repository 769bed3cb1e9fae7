/*
 * Shows one food in the add-foods list as a title, a summary and a checkbox, and keeps the
 * checkbox in step with the shared selection store. Checking or unchecking the box adds or removes
 * the bound item in the store, and binding an item sets the box from the store. The checkbox only
 * appears in multi-select mode. Its width is captured on the first layout that measures it, and
 * that width drives a slide of the box and both text views on every mode change.
 */
package org.renbenex.mydiet.view.foods;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import org.renbenex.medtracker.viewgroup.MTRelativeLayout;
import org.renbenex.mydiet.R;
import org.renbenex.mydiet.activity.foods.helper.MDDAddedFoodsStore;
import org.renbenex.mydiet.activity.foods.model.FoodItem;

@SuppressLint("ViewConstructor")
public class MDDAddFoodsListItem extends MTRelativeLayout {

    /**
     * Title and summary text views, moved by the same translationX animation as the checkbox.
     */
    private TextView mFoodItemTitle;
    private TextView mFoodItemDescription;
    private FoodItem mFoodItem;
    private CheckBox mFoodItemChecker;
    /**
     * Zero until onLayout reads a non-zero measured width, and every slide distance is this value.
     */
    private int     mCheckerWidth = 0;
    private boolean mMultiSelectMode = false;
    private MDDAddedFoodsStore mStore;

    public MDDAddFoodsListItem(Context context, MDDAddedFoodsStore store) {
        super(context);
        init(context, store);
    }

    /**
     * The views are looked up after super(context) returns, so they must exist by the end of the
     * superclass construction.
     */
    private void init(Context context, MDDAddedFoodsStore store) {
        mStore = store;

        mFoodItemTitle = (TextView) findViewById(R.id.tv_food_title);
        mFoodItemDescription = (TextView) findViewById(R.id.tv_food_description);
        mFoodItemChecker = (CheckBox) findViewById(R.id.cb_add_food_item);
        mFoodItemChecker.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Clicks before any item is bound change nothing in the store.
                if (mFoodItem != null) {
                    if (isChecked) {
                        mStore.addFood(mFoodItem);
                    } else {
                        mStore.removeFood(mFoodItem);
                    }
                }
            }
        });
    }

    /**
     * The measured width only exists after layout, so the first sizing happens here. If the width
     * is still 0, the check repeats on the next layout.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (mCheckerWidth == 0) {
            mCheckerWidth = mFoodItemChecker.getMeasuredWidth();
            // The update is not animated (duration 0), so the row shows the starting mode at once,
            // with the checkbox hidden when multi-select is off.
            updateCheckboxUI(false);
        }
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.food_add_food_list_item;
    }

    /**
     * mFoodItem is assigned before setChecked, so if the reused row's box changes state, the
     * listener reports the new item back to the store with the state the store just returned. A
     * null item, or one with no food, keeps the old texts but still clears the binding.
     */
    public void setFoodItem(FoodItem fi) {
        mFoodItem = fi;
        if (fi != null && fi.getFood() != null) {
            String title = fi.getFood().getName();
            mFoodItemTitle.setText(title);
            mFoodItemDescription.setText(fi.getInternationalizedSummary());
            mFoodItemChecker.setChecked(mStore.isFoodSelected(fi));
        }
        requestLayout();
    }

    /**
     * Calls that repeat the current mode are ignored, so no slide restarts.
     */
    public void setMultiSelectMode(boolean mode) {
        if (mMultiSelectMode != mode) {
            mMultiSelectMode = mode;
            updateCheckboxUI(true);
        }
    }

    /**
     * The box is made visible before the slide when entering multi-select, and hidden only after
     * it when leaving. For a 48-pixel box, entering slides the three views from -48 to 0 and
     * leaving slides them from 0 to -48.
     */
    private void updateCheckboxUI(boolean animated) {
        if (mMultiSelectMode) {
            mFoodItemChecker.setVisibility(View.VISIBLE);
        }

        float beginningX;
        float endingX;

        if (mMultiSelectMode) {
            beginningX = -mCheckerWidth;
        } else {
            beginningX = 0;
        }

        if (mMultiSelectMode) {
            endingX = 0;
        } else {
            endingX = -mCheckerWidth;
        }
        AnimatorSet animSet = new AnimatorSet();
        ObjectAnimator transAnim = ObjectAnimator.ofFloat(mFoodItemChecker, "translationX",
                                                          beginningX, endingX);
        ObjectAnimator titleAnim = ObjectAnimator.ofFloat(mFoodItemTitle, "translationX",
                                                          beginningX, endingX);
        ObjectAnimator descAnim = ObjectAnimator.ofFloat(mFoodItemDescription, "translationX",
                beginningX, endingX);
        animSet.playTogether(transAnim, titleAnim, descAnim);
        // animated false gives duration 0, so the views jump straight to the end position.
        animSet.setDuration(animated ? 300 : 0);
        animSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Once the box is GONE, the title and summary have their translation reset to 0 so
                // they rest at their laid-out position, not 48 pixels off to the left.
                if (!mMultiSelectMode) {
                    mFoodItemChecker.setVisibility(View.GONE);
                }
                ObjectAnimator pay = ObjectAnimator.ofFloat(mFoodItemTitle, "translationX", 0);
                pay.setDuration(0);
                pay.start();
                ObjectAnimator descPay = ObjectAnimator.ofFloat(mFoodItemDescription,
                                                                "translationX", 0);
                descPay.setDuration(0);
                descPay.start();
            }
        });
        animSet.start();
    }
}
