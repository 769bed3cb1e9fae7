/*
 * Shows one food item's name, serving count, serving size and a panel of nutrient amounts, and
 * lets the user change the count and the size before handing the item back. The item comes from
 * MTTransientDataStore under the key in the "transient_foods" extra. If that lookup gives null, it
 * is rebuilt from the JSON text that onSaveInstanceState stored under "food_item". Both editing
 * handlers write straight into the shared mFoodItem and then call refreshViewContents, which
 * redraws every field from it. onClickDone puts the edited item back in the store and returns the
 * new key under the same "transient_foods" extra.
 */
package org.renbenex.mydiet.activity.foods;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.newrelic.agent.android.instrumentation.Instrumented;

import java.text.DecimalFormat;

import org.json.JSONException;
import org.json.JSONObject;
import org.renbenex.medtracker.internationalization.MTDataDefInternationalizationManager;
import org.renbenex.medtracker.model.MTTransientDataStore;
import org.renbenex.medtracker.navigation.MTNavigation;
import org.renbenex.medtracker.util.MTValues;
import org.renbenex.medtracker.util.MTViewUtil;
import org.renbenex.medtracker.view.MTNumericInputDialog;
import org.renbenex.mydiet.C;
import org.renbenex.mydiet.R;
import org.renbenex.mydiet.activity.BaseActivity;
import org.renbenex.mydiet.activity.foods.model.Food;
import org.renbenex.mydiet.activity.foods.model.FoodItem;
import org.renbenex.mydiet.activity.foods.model.FoodServing;

@Instrumented
public class FoodDetailsActivity extends BaseActivity implements C.jsonKeys {

    /**
     * The single item being edited. Every view is redrawn from it, and its toString() text is what
     * gets saved when the activity state is saved.
     */
    private FoodItem mFoodItem;

    private TextView mTitleTV;
    private TextView mServingsTV;
    private TextView mServingTypeTV;
    private TextView mAddTV;

    @Override
    protected synchronized void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.food_details);
        setTitle(MTValues.getString(R.string.Meal_Add_Food));
        
        // When the store returns null for this key, the saved-state branch below has to supply the
        // item instead.
        String transientFoodsKey = getIntent().getStringExtra("transient_foods");
        Object foodObject = MTTransientDataStore.retrieveData(transientFoodsKey);
        
        if (foodObject==null) {
            // recreate food item from saved instance state
            try {
                // On a first launch savedInstanceState is null, so this call throws a
                // NullPointerException. The catch below turns that into finish(), because there is
                // then no item to show. A JSONException only prints its trace and leaves
                // foodObject null.
                JSONObject jsonFoodItem = new JSONObject(savedInstanceState.getString("food_item"));
                FoodItem foodItem = new FoodItem(jsonFoodItem);
                foodObject = foodItem;
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (NullPointerException npe) {
                finish();
                return;
            }
        }
        // The cast relies on the stored object, or the rebuilt one, being a FoodItem.
        mFoodItem = (FoodItem) foodObject;
        
        final String menu_item_title = getIntent().getStringExtra("menu_item");

        mTitleTV = (TextView)findViewById(R.id.tv_title);
        mServingsTV = (TextView)findViewById(R.id.tv_servings_result);
        // Tapping the count opens a numeric dialog, and tapping the size below opens the serving
        // list. Both handlers edit mFoodItem and redraw.
        mServingsTV.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                onClickNumberOfServings();
            }
        });
        mServingTypeTV = (TextView)findViewById(R.id.tv_servings_size_result);
        mServingTypeTV.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                onClickServingsSize();
            }
        });

        // First fill of the views. It must come after mFoodItem and the three TextViews are
        // assigned, because refreshViewContents dereferences all of them.
        refreshViewContents();

        // The action button that ends the screen through onClickDone with the edited item.
        mAddTV = getDecoratedTextView(this);
        mAddTV.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                onClickDone();
            }
        });
        
        // A caller can relabel the button through the "menu_item" extra. Without that extra it
        // reads the generic Add string.
        mAddTV.setText(menu_item_title!=null?menu_item_title:MTValues.getString(R.string.General_Add));
        addActionItem(mAddTV);
    }
    
    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }
    
    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saved as text that onCreate parses back with new FoodItem(JSONObject) when the transient
        // store no longer returns the item.
        outState.putString("food_item",mFoodItem.toString());
        super.onSaveInstanceState(outState);
    }

    private void onClickNumberOfServings() {
        
        // The dialog's starting value is the current amount, turned into text and parsed back as a
        // float. For example, an amount of 1.5 opens the dialog at 1.5.
        float defaultServings = Float.parseFloat(""+mFoodItem.amount);
        // No unit label, because the count of servings has no unit.
        final String units = "";
        
        MTNumericInputDialog.MTNumericInputDialogInterface diaInterface = new MTNumericInputDialog.MTNumericInputDialogInterface() {

            @Override
            public void dialogDidFinishWithValue(float value) {
                // Only a positive entry replaces the amount. Zero or a negative value leaves it
                // unchanged, and the views are redrawn in either case.
                if(value>0)
                    mFoodItem.amount = value;
                refreshViewContents();
            }

            @Override
            public void dialogDidCancel() {

            }
        };
        
        String title = MTValues.getString(R.string.Meal_Number_of_Servings);
        MTNumericInputDialog.showNumericInputDialog(this, title, defaultServings, units, diaInterface);
    }
    
    /**
     * Offers the food's servings as a single-choice list and stores the chosen serving's RenbeNex
     * id on the item.
     */
    private void onClickServingsSize() {
        
        if (mFoodItem.getFood().getServings()!=null && mFoodItem.getFood().getServings().size()!=0) {
            int servingsSize = mFoodItem.getFood().getServings().size();
            
            // Falls back to the first entry when no serving id matches the item's servingId. If
            // several servings match, the loop keeps going, so the last match is preselected.
            int selectedServing = 0;
            final String[] servingNames = new String[servingsSize];
            // The raw and translated names sit in parallel arrays in the same order as
            // getServings(). That way the tapped position maps straight back to a serving.
            final String[] i18nServingNames = new String[servingNames.length];
            
            for(int i=0; i<servingsSize; i++ ) {
                servingNames[i] = mFoodItem.getFood().getServings().get(i).getName();
                if ( mFoodItem.getFood().getServings().get(i).getRenbenexId() == mFoodItem.servingId )
                    selectedServing = i;
                
                // The raw serving name is used as the field name for the translation lookup.
                i18nServingNames[i] = MTDataDefInternationalizationManager.getInstance().getInternationalizedStringForFieldName(servingNames[i]).getInternationalizedString();
            }
            
            AlertDialog.Builder builder = new AlertDialog.Builder(FoodDetailsActivity.this);
            builder.setTitle(R.string.Meal_Pick_a_serving_size);
            builder.setSingleChoiceItems(i18nServingNames, selectedServing, new DialogInterface.OnClickListener() {
                
                @Override
                public void onClick(DialogInterface dialog, int item) {
                    MTViewUtil.showToast(FoodDetailsActivity.this, i18nServingNames[item]);
                    // The index item lines up with getServings() because the arrays above were
                    // filled in that same order. The serving list itself isn't changed.
                    mFoodItem.servingId = mFoodItem.getFood().getServings().get(item).getRenbenexId();
                    refreshViewContents();
                }
            });
            builder.setNegativeButton(R.string.General_Cancel, null);
            AlertDialog dialog = builder.create();
            // Passed to MTNavigation to queue rather than shown here with show().
            MTNavigation.queueDialogForPrompting(dialog);
        } else {
            // Reached when the food's servings list is null or empty, so there is nothing to pick
            // from.
            MTViewUtil.showToast(FoodDetailsActivity.this, MTValues.getString(R.string.Meal_Food_Servings_are_not_available_for_this_food_at_this_time));
        }
        
    }
    
    private void onClickDone() {
        Intent resultIntent = new Intent();
        
        // Only the key returned by storeData travels in the intent, the same way onCreate received
        // its item.
        String foodKey = MTTransientDataStore.storeData(mFoodItem);
        resultIntent.putExtra("transient_foods", foodKey);
        
        finishWithSuccessResult(resultIntent);
    }
    
    /**
     * Rebuilds every view from mFoodItem. It runs once during onCreate and again after each count
     * or size change. Because it shares this activity's monitor with onCreate, the two cannot run
     * at the same time.
     */
    private synchronized void refreshViewContents() {
        
        // "#.#" shows the count with at most one decimal, so 2.0 appears as 2 and 1.5 as 1.5.
        // Nutrients always get two decimals, so 3 appears as 3.00.
        DecimalFormat servingFormat = MTViewUtil.getDecimalFormatter("#.#");
        DecimalFormat nutrientFormat = MTViewUtil.getDecimalFormatter("0.00");
        
        Food food = mFoodItem.getFood();
        // With no food, nothing is written and the layout keeps its own defaults.
        if (food!=null) {
            
            mTitleTV.setText(food.getName());
            mServingsTV.setText(servingFormat.format(mFoodItem.amount));
            FoodServing foodServing = mFoodItem.getFoodServing();
            // A serving that resolves shows its translated name. Otherwise the size falls back to
            // 100 of the food's base unit.
            if (foodServing!=null) {
                mServingTypeTV.setText(""+MTDataDefInternationalizationManager.getInstance().getInternationalizedStringForFieldName(foodServing.getName()).getInternationalizedString());
            }
            else {
                // A unit type of "volume" in any letter case shows 100mL, and any other type shows
                // 100g.
                mServingTypeTV.setText(""+100+(food.getEquivalentUnitType().equalsIgnoreCase("volume")? "mL":"g"));
            }

            TextView calories = (TextView) findViewById(R.id.tv_calories_result);
            // Each row runs the food's stored value through mFoodItem.getNutrientQuantity before
            // formatting, so it follows the item's current amount and serving. Calories get no
            // unit suffix. The views are looked up again with findViewById on every refresh.
            calories.setText(nutrientFormat.format(mFoodItem.getNutrientQuantity(food.getCalories())));
            
            TextView totalFat = (TextView) findViewById(R.id.tv_total_fat_result);
            totalFat.setText(nutrientFormat.format(mFoodItem.getNutrientQuantity(food.getTotalFat()))+"g");
            TextView saturatedFat = (TextView) findViewById(R.id.tv_saturated_fat_result);
            saturatedFat.setText(nutrientFormat.format(mFoodItem.getNutrientQuantity(food.getSaturatedFat()))+"g");
            TextView transFat = (TextView) findViewById(R.id.tv_trans_fat_result);
            transFat.setText(nutrientFormat.format(mFoodItem.getNutrientQuantity(food.getTransFat()))+"g");
            TextView monoUnsaturatedFat = (TextView) findViewById(R.id.tv_mono_unsaturated_fat_result);
            monoUnsaturatedFat.setText(nutrientFormat.format(mFoodItem.getNutrientQuantity(food.getMonoUnsaturatedFat()))+"g");
            TextView cholesterol = (TextView) findViewById(R.id.tv_cholesterol_result);
            // Cholesterol, sodium and potassium are shown in mg. The fats, carbohydrates and
            // protein above and below are shown in g.
            cholesterol.setText(nutrientFormat.format(mFoodItem.getNutrientQuantity(food.getCholesterol()))+"mg");
            
            TextView sodium = (TextView) findViewById(R.id.tv_sodium_result);
            sodium.setText(nutrientFormat.format(mFoodItem.getNutrientQuantity(food.getSodium()))+"mg");
            TextView potassium = (TextView) findViewById(R.id.tv_potassium_result);
            potassium.setText(nutrientFormat.format(mFoodItem.getNutrientQuantity(food.getPotassium()))+"mg");
            
            TextView totalCarbohydrate = (TextView) findViewById(R.id.tv_total_carbohydrate_result);
            totalCarbohydrate.setText(nutrientFormat.format(mFoodItem.getNutrientQuantity(food.getTotalCarbohydrate()))+"g");
            TextView dietaryFiber = (TextView) findViewById(R.id.tv_dietary_fiber_result);
            dietaryFiber.setText(nutrientFormat.format(mFoodItem.getNutrientQuantity(food.getDietaryFiber()))+"g");
            TextView sugars = (TextView) findViewById(R.id.tv_sugars_result);
            sugars.setText(nutrientFormat.format(mFoodItem.getNutrientQuantity(food.getSugars()))+"g");
            TextView protein = (TextView) findViewById(R.id.tv_protein_result);
            protein.setText(nutrientFormat.format(mFoodItem.getNutrientQuantity(food.getProtein()))+"g");
            
            TextView vitaminA = (TextView) findViewById(R.id.tv_vitamin_a_result);
            // Vitamins A and D are labelled IU. The other vitamins use mg or mcg.
            vitaminA.setText(nutrientFormat.format(mFoodItem.getNutrientQuantity(food.getVitaminA()))+"IU");
            TextView vitaminC = (TextView) findViewById(R.id.tv_vitamin_c_result);
            vitaminC.setText(nutrientFormat.format(mFoodItem.getNutrientQuantity(food.getVitaminC()))+"mg");
            TextView vitaminD = (TextView) findViewById(R.id.tv_vitamin_d_result);
            vitaminD.setText(nutrientFormat.format(mFoodItem.getNutrientQuantity(food.getVitaminD()))+"IU");
            TextView vitaminE = (TextView) findViewById(R.id.tv_vitamin_e_result);
            vitaminE.setText(nutrientFormat.format(mFoodItem.getNutrientQuantity(food.getVitaminE()))+"mg");
            TextView vitaminK = (TextView) findViewById(R.id.tv_vitamin_k_result);
            vitaminK.setText(nutrientFormat.format(mFoodItem.getNutrientQuantity(food.getVitaminK()))+"mcg");
            TextView thiamin = (TextView) findViewById(R.id.tv_thiamin_result);
            thiamin.setText(nutrientFormat.format(mFoodItem.getNutrientQuantity(food.getThiamin()))+"mg");
            TextView riboflavin = (TextView) findViewById(R.id.tv_riboflavin_result);
            riboflavin.setText(nutrientFormat.format(mFoodItem.getNutrientQuantity(food.getRiboflavin()))+"mg");
            TextView niacin = (TextView) findViewById(R.id.tv_niacin_result);
            niacin.setText(nutrientFormat.format(mFoodItem.getNutrientQuantity(food.getNiacin()))+"mg");
            TextView vitaminB6 = (TextView) findViewById(R.id.tv_vitamin_b6_result);
            vitaminB6.setText(nutrientFormat.format(mFoodItem.getNutrientQuantity(food.getVitaminB6()))+"mg");
            TextView folate = (TextView) findViewById(R.id.tv_folate_result);
            folate.setText(nutrientFormat.format(mFoodItem.getNutrientQuantity(food.getFolate()))+"mcg");
            TextView vitaminB12 = (TextView) findViewById(R.id.tv_vitamin_b12_result);
            vitaminB12.setText(nutrientFormat.format(mFoodItem.getNutrientQuantity(food.getVitaminB12()))+"mcg");
            TextView biotin = (TextView) findViewById(R.id.tv_biotin_result);
            biotin.setText(nutrientFormat.format(mFoodItem.getNutrientQuantity(food.getBiotin()))+"mcg");
            TextView pantothenicAcid = (TextView) findViewById(R.id.tv_pantothenic_acid_result);
            pantothenicAcid.setText(nutrientFormat.format(mFoodItem.getNutrientQuantity(food.getPantothenicAcid()))+"mg");
            
            // Each mineral row uses the same format, with the unit suffix fixed per row.
            TextView calcium = (TextView) findViewById(R.id.tv_calcium_result);
            calcium.setText(nutrientFormat.format(mFoodItem.getNutrientQuantity(food.getCalcium()))+"mg");
            TextView iron = (TextView) findViewById(R.id.tv_iron_result);
            iron.setText(nutrientFormat.format(mFoodItem.getNutrientQuantity(food.getIron()))+"mg");
            TextView iodine = (TextView) findViewById(R.id.tv_iodine_result);
            iodine.setText(nutrientFormat.format(mFoodItem.getNutrientQuantity(food.getIodine()))+"mcg");
            TextView magnesium = (TextView) findViewById(R.id.tv_magnesium_result);
            magnesium.setText(nutrientFormat.format(mFoodItem.getNutrientQuantity(food.getMagnesium()))+"mg");
            TextView zinc = (TextView) findViewById(R.id.tv_zinc_result);
            zinc.setText(nutrientFormat.format(mFoodItem.getNutrientQuantity(food.getZinc()))+"mg");
            TextView selenium = (TextView) findViewById(R.id.tv_selenium_result);
            selenium.setText(nutrientFormat.format(mFoodItem.getNutrientQuantity(food.getSelenium()))+"mcg");
            TextView copper = (TextView) findViewById(R.id.tv_copper_result);
            copper.setText(nutrientFormat.format(mFoodItem.getNutrientQuantity(food.getCopper()))+"mg");
            TextView manganese = (TextView) findViewById(R.id.tv_manganese_result);
            manganese.setText(nutrientFormat.format(mFoodItem.getNutrientQuantity(food.getManganese()))+"mg");
            TextView chromium = (TextView) findViewById(R.id.tv_chromium_result);
            chromium.setText(nutrientFormat.format(mFoodItem.getNutrientQuantity(food.getChromium()))+"mcg");
            TextView molybdenum = (TextView) findViewById(R.id.tv_molybdenum_result);
            molybdenum.setText(nutrientFormat.format(mFoodItem.getNutrientQuantity(food.getMolybdenum()))+"mcg");
            TextView fluoride = (TextView) findViewById(R.id.tv_fluoride_result);
            fluoride.setText(nutrientFormat.format(mFoodItem.getNutrientQuantity(food.getFluoride()))+"mcg");
            TextView phosphorus = (TextView) findViewById(R.id.tv_phosphorus_result);
            phosphorus.setText(nutrientFormat.format(mFoodItem.getNutrientQuantity(food.getPhosphorus()))+"mg");
            TextView chloride = (TextView) findViewById(R.id.tv_chloride_result);
            chloride.setText(nutrientFormat.format(mFoodItem.getNutrientQuantity(food.getChloride()))+"g");
        }
    }
}
