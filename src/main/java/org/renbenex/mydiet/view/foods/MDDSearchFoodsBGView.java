/*
 * Shown behind the food search results, this view displays a no-results message and, for all-foods
 * searches, two ways to add food anyway: creating a new food or entering quick calories. Either
 * action puts its result into a meal (the one given through setMeal, or one built from the set
 * date and meal type) and hands that meal to the listener. The owner should call setDate,
 * setMealType and setListener before these buttons can be used. The updateUI overloads route to a
 * single method that sets the message text and the visibility of both parts.
 */
package org.renbenex.mydiet.view.foods;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.newrelic.agent.android.instrumentation.Instrumented;

import java.util.Date;

import org.renbenex.medtracker.activity.MTBaseActivity;
import org.renbenex.medtracker.activity.MTBaseActivity.ActivityValueCallback;
import org.renbenex.medtracker.debug.MTDebug;
import org.renbenex.medtracker.navigation.MTNavigation;
import org.renbenex.medtracker.util.MTDateUtil;
import org.renbenex.medtracker.util.MTValues;
import org.renbenex.medtracker.viewgroup.MTRelativeLayout;
import org.renbenex.mydiet.R;
import org.renbenex.mydiet.activity.foods.AddFoodActivity.MDDFoodSearchType;
import org.renbenex.mydiet.activity.foods.model.FoodItem;
import org.renbenex.mydiet.activity.foods.model.MealData;
import org.renbenex.mydiet.activity.foods.model.MealData.MealType;
import org.renbenex.mydiet.navigation.MDDNavigation;

@Instrumented
public class MDDSearchFoodsBGView extends MTRelativeLayout {

    private TextView mNoResultsTV;
    private View mAlternativeOptions;
    private Button mCreateFoodBtn;
    private Button mQuickCalorieBtn;
    private MealType mMealType;
    private MealData mMeal;
    private Date mDate;
    private MDDSearchBGFoodsListener mListener;
    private MDDFoodSearchType mType;

    public MDDSearchFoodsBGView(Context context) {
        this(context, null);
    }

    public MDDSearchFoodsBGView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        mNoResultsTV = (TextView) findViewById(R.id.tv_no_results);
        mAlternativeOptions = findViewById(R.id.ll_food_alt_options);
        mCreateFoodBtn = (Button) findViewById(R.id.b_create_food);
        mQuickCalorieBtn = (Button) findViewById(R.id.b_quick_calorie);
        mCreateFoodBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null food from the creation flow is ignored, so nothing reaches the listener.
                MDDNavigation.createFood((MTBaseActivity) getContext(),
                        new MDDNavigation.CreateFoodResultCallback() {
                            @Override
                            public void onSuccess(FoodItem newFood) {
                                if (newFood != null) {
                                    MTDebug.log("CREATED NEW FOOD: " + newFood);
                                    addNewFoodToMeal(newFood);

                                }

                            }
                        });
            }
        });
        mQuickCalorieBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Context context = getContext();
                if (context instanceof Activity) {
                    MTBaseActivity activity = (MTBaseActivity) context;
                    MTNavigation.editCalorieData(activity,
                            "quick calorie entry", 0, new ActivityValueCallback() {
                                @Override
                                public void onResult(float result) {
                                    if (result > 0) {
                                        // The float result is truncated to whole calories, so
                                        // 250.7 becomes 250. Zero or negative entries are dropped.
                                        addCalorieToMeal((long) result);
                                    }
                                }
                            });
                }
            }
        });
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.food_search_bg;
    }

    public void setMealType(MealType type) {
        mMealType = type;
    }

    public void setMeal(MealData mealData) {
        mMeal = mealData;
    }

    public void setDate(Date date) {
        mDate = date;
    }

    /**
     * A count of -1 hides the message, but the alternative options stay visible for ALL_FOODS.
     */
    public void updateUI(MDDFoodSearchType type) {
        updateUI(type, -1);
    }

    /**
     * The count of 1 is treated like having results, which hides both the message and the options
     * while loading.
     */
    public void updateUILoading() {
        updateUI(1);
    }

    /**
     * Reuses the type from the last call. Before any call it is null, which picks the
     * non-ALL_FOODS message and hides the options.
     */
    public void updateUI(int numResults) {
        updateUI(mType, numResults);
    }

    public void updateUI(MDDFoodSearchType type, int numResults) {
        updateUI(type, numResults, MTValues.getString(type == MDDFoodSearchType.ALL_FOODS ?
                R.string.Meal_No_results_found :
                R.string.Meal_You_do_not_have_any_foods_at_the_moment__Click_Search_All_Foods_to_add_foods));
    }

    /**
     * For ALL_FOODS with 0 results, both the message and the options show. For any other type with
     * 0 results, only the message shows. Any positive count hides both.
     */
    public void updateUI(MDDFoodSearchType type, int numResults, String noResultsText) {
        mType = type;
        mNoResultsTV.setText(noResultsText);
        mNoResultsTV.setVisibility(numResults == 0 ? VISIBLE : INVISIBLE);
        mAlternativeOptions.setVisibility(
                numResults > 0 || type != MDDFoodSearchType.ALL_FOODS ? INVISIBLE : VISIBLE);
    }

    public void setListener(MDDSearchBGFoodsListener listener) {
        mListener = listener;
    }

    /**
     * A meal is only created when none exists and is then cached in mMeal, so later actions add to
     * the same MealData object.
     */
    private void addNewFoodToMeal(FoodItem newFoodItem) {
        if (mMeal == null) {
            mMeal = createMeal();
        }
        mMeal.addFoodItem(newFoodItem);
        finishWithMeal(mMeal);
    }

    private void addCalorieToMeal(long calories) {
        if (mMeal == null) {
            mMeal = createMeal();
        }
        mMeal.setUserInputCalories(calories);
        finishWithMeal(mMeal);
    }

    private void finishWithMeal(MealData meal) {
        if (mListener != null) {
            mListener.onMeal(meal);
        }
    }

    private MealData createMeal() {
        // mDate is passed as it is, so it is null if setDate was never called.
        MealData meal = new MealData(mDate, "Meal");
        meal.setTimeOfDay(MTDateUtil.getTimeOfDay() / 1000l);
        meal.setMealType(mMealType);
        return meal;
    }

    public interface MDDSearchBGFoodsListener {
        void onMeal(MealData meal);
    }
}
