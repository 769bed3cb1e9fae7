/*
 * Builds a food of the user's own from a form and hands it back to the caller. onCreate reads the
 * food groups text once, fills the three spinners, sorts the nutrients and adds one tagged number
 * field per nutrient; the Save action item then runs onClickSave. onClickSave checks the name,
 * collects the fields into a food JSON object and a one-item servings array, lets DataUtil turn
 * them into a FoodDetail and then into a Food, saves it through MDDDAO and returns it via
 * MTTransientDataStore. mFoodGroupsJSON and mNutrients are filled in onCreate and read again at
 * save time.
 */
package org.renbenex.mydiet.activity.foods;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.renbenex.medtracker.debug.MTDebug;
import org.renbenex.medtracker.model.MTTransientDataStore;
import org.renbenex.medtracker.util.MTIOutil;
import org.renbenex.medtracker.util.MTValues;
import org.renbenex.mydiet.C;
import org.renbenex.mydiet.R;
import org.renbenex.mydiet.activity.BaseActivity;
import org.renbenex.mydiet.activity.foods.model.Food;
import org.renbenex.mydiet.activity.foods.model.FoodItem;
import org.renbenex.mydiet.model.FoodDetail;
import org.renbenex.mydiet.model.MDDDAO;
import org.renbenex.mydiet.model.Nutrient;
import org.renbenex.mydiet.model.NutrientDAO;
import org.renbenex.mydiet.util.DataUtil;

/**
 * Form for a food of the user's own. Values are entered for one serving (nutrients marked %DV as
 * percent of the daily value) and stored per 100 g or mL. The food is saved locally only, and
 * returned as a FoodItem under "transient_foods". An optional "product_id" extra becomes its upc.
 */
public class CreateFoodActivity extends BaseActivity {

	/**
	 * Order matters: onClickSave maps position 1 ("mL") to "volume" and any other position to
	 * "mass", so reordering this array swaps the unit types.
	 */
	private static final String[] EQUIVALENT_UNITS = { "g", "mL" };

	private EditText mNameET;
	private EditText mBrandET;
	private Spinner mFoodGroupSP;
	private EditText mServingAmountET;
	private Spinner mServingNameSP;
	private EditText mEquivalentET;
	private Spinner mEquivalentUnitSP;
	private LinearLayout mNutrientsLL;

	/**
	 * Kept after onCreate so that the group name picked in the spinner can be turned back into its
	 * id when saving.
	 */
	private String mFoodGroupsJSON;
	private String mProductId;
	/**
	 * Same order as the rows on screen; onClickSave walks it to find each field by its nutrient id
	 * tag.
	 */
	private List<Nutrient> mNutrients;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.food_create_food);
		setTitle(R.string.Meal_Create_Food);

		mProductId = getIntent().getStringExtra("product_id");

		mNameET = (EditText) findViewById(R.id.et_food_name);
		mBrandET = (EditText) findViewById(R.id.et_food_brand);
		mFoodGroupSP = (Spinner) findViewById(R.id.sp_food_group);
		mServingAmountET = (EditText) findViewById(R.id.et_serving_amount);
		mServingNameSP = (Spinner) findViewById(R.id.sp_serving_name);
		mEquivalentET = (EditText) findViewById(R.id.et_serving_equivalent);
		mEquivalentUnitSP = (Spinner) findViewById(R.id.sp_equivalent_unit);
		mNutrientsLL = (LinearLayout) findViewById(R.id.ll_nutrients);

		mFoodGroupsJSON = MTIOutil.readFile(this, R.raw.food_groups);
		mFoodGroupSP.setAdapter(getSpinnerAdapter(DataUtil.getFoodGroupsArray(DataUtil.getFoodGroups(mFoodGroupsJSON))));
		mServingNameSP.setAdapter(getSpinnerAdapter(C.arrays.servingNames));
		mEquivalentUnitSP.setAdapter(getSpinnerAdapter(EQUIVALENT_UNITS));

		// Energy and the other macronutrients first, then the micronutrients, each by name.
		mNutrients = new ArrayList<Nutrient>(new NutrientDAO().nutrients.values());
		Collections.sort(mNutrients, new Comparator<Nutrient>() {
			@Override
			public int compare(Nutrient lhs, Nutrient rhs) {
				// Returning 1 when only lhs is a micronutrient puts it after rhs; with equal kinds
				// the display names decide.
				if (lhs.isMicroNutrient != rhs.isMicroNutrient) {
					return lhs.isMicroNutrient ? 1 : -1;
				}
				return lhs.displayName.compareTo(rhs.displayName);
			}
		});
		for (Nutrient nutrient : mNutrients) {
			addNutrientRow(nutrient);
		}

		TextView saveTV = getDecoratedTextView(this);
		saveTV.setText(R.string.General_Save);
		saveTV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onClickSave();
			}
		});
		addActionItem(saveTV);
	}

	private ArrayAdapter<String> getSpinnerAdapter(String[] items) {
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, items);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		return adapter;
	}

	private void addNutrientRow(Nutrient nutrient) {
		LinearLayout row = new LinearLayout(this);
		row.setOrientation(LinearLayout.HORIZONTAL);

		TextView label = new TextView(this);
		// A percent-based nutrient shows "%DV" in place of its unit, e.g. "Vitamin C (%DV)",
		// because its value is typed as a share of the daily value.
		label.setText(nutrient.displayName + " (" + (nutrient.usePercentageValue ? "%DV" : nutrient.units) + ")");
		row.addView(label, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));

		EditText value = new EditText(this);
		// Decimal input without the signed flag, so the keyboard offers no minus sign.
		value.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
		// The tag is the only link from a field back to its nutrient; onClickSave looks fields up
		// with findViewWithTag, so nutrient ids must differ between rows.
		value.setTag(nutrient.renbenexId);
		row.addView(value, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));

		mNutrientsLL.addView(row);
	}

	/**
	 * An empty or unreadable field counts as 0.
	 */
	private static double getNumber(EditText editText) {
		try {
			// trim lets " 2.5 " read as 2.5; text such as "abc" throws and falls to the catch.
			return Double.parseDouble(editText.getText().toString().trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private void onClickSave() {
		String name = mNameET.getText().toString().trim();
		// The name is the only required field; without it the error shows on the field and nothing
		// is saved.
		if (TextUtils.isEmpty(name)) {
			mNameET.setError(MTValues.getString(R.string.Meal_Please_enter_a_food_name));
			return;
		}

		double servingAmount = getNumber(mServingAmountET);
		// A blank, zero or negative amount, e.g. "-2", is taken as 1.
		if (servingAmount <= 0) {
			servingAmount = 1;
		}
		// May stay 0; equivalent > 0 then passes false to DataUtil below.
		double equivalent = getNumber(mEquivalentET);
		String brand = mBrandET.getText().toString().trim();

		FoodDetail foodDetail;
		try {
			// The form goes through the food JSON keys, which DataUtil reads into a FoodDetail.
			JSONObject foodJSON = new JSONObject();
			foodJSON.put("name", name);
			foodJSON.put("brand", brand);
			// The one brand field fills both brand and manufacturer.
			foodJSON.put("manufacturer", brand);
			// putOpt skips a null value, so without a product_id the upc key is left out.
			foodJSON.putOpt("upc", mProductId);
			foodJSON.put("food_group_id", DataUtil.getFoodGroupId(mFoodGroupsJSON, (String) mFoodGroupSP.getSelectedItem()));
			foodJSON.put("equivalent_unit_type", mEquivalentUnitSP.getSelectedItemPosition() == 1 ? "volume" : "mass");
			for (Nutrient nutrient : mNutrients) {
				// Every nutrient gets a key, with 0 for fields left empty.
				foodJSON.put(nutrient.renbenexId, getNumber((EditText) mNutrientsLL.findViewWithTag(nutrient.renbenexId)));
			}

			JSONObject servingJSON = new JSONObject();
			servingJSON.put("name", mServingNameSP.getSelectedItem());
			servingJSON.put("amount", servingAmount);
			servingJSON.put("equivalent", equivalent);

			foodDetail = DataUtil.getFoodDetail(foodJSON.toString(), new JSONArray().put(servingJSON).toString());
			// Copies the value put under calories_from_fat above; if no key of that name was put,
			// getDouble throws and the catch ends the save.
			foodDetail.caloriesFromFat = foodJSON.getDouble("calories_from_fat");
		} catch (JSONException e) {
			// On a JSON failure the screen stays open and nothing is saved; only a log line
			// records it.
			MTDebug.log("Create food: " + e);
			return;
		}

		DataUtil.getFoodDetailToCreateOrEditFood(foodDetail, equivalent > 0, servingAmount, equivalent);

		Food food = new Food.FoodBuilder().build(foodDetail.getFoodWithServingsToCreateOrEdit());
		// One serving as entered, so the new food is added with the values typed in.
		food.setRecentAmount(servingAmount);
		MDDDAO.getInstance().saveFood(food, false);

		Intent resultIntent = new Intent();
		// The FoodItem is put in MTTransientDataStore and the extra carries the value storeData
		// returns.
		resultIntent.putExtra("transient_foods", MTTransientDataStore.storeData(new FoodItem(food)));
		finishWithSuccessResult(resultIntent);
	}
}
