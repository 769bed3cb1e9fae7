/*
 * Builds a fixed catalogue of 38 nutrient definitions once, when an instance is made, and exposes
 * it as a public map from a short snake_case id to a Nutrient. Each entry passes the id, a display
 * label, a unit string (Cal, g, mg, mcg or IU) and two boolean flags to the Nutrient constructor.
 * The map key always repeats the first constructor argument, so a lookup by id returns the
 * Nutrient that carries that same id. Nothing is loaded from outside; changing the catalogue means
 * editing the put calls below.
 */
package org.renbenex.mydiet.model;

import java.util.HashMap;

public class NutrientDAO {
	/**
	 * Public and mutable, so callers can read or replace entries directly. As a HashMap it keeps
	 * no insertion order, so iterating it will not follow the grouping used below.
	 */
	public HashMap<String, Nutrient> nutrients;
	
	/**
	 * The map is filled here, so the field is never null after construction.
	 */
	public NutrientDAO(){
		nutrients = getNutrients();
	}
	
	/**
	 * Every key appears exactly once; a repeated key in put would silently replace the earlier
	 * Nutrient with no error.
	 */
	private HashMap<String, Nutrient> getNutrients(){
		HashMap<String, Nutrient> nutrients = new HashMap<String, Nutrient>();
		//Energy
		nutrients.put("calories", new Nutrient("calories", "Calories", "Cal", false, false));
		nutrients.put("calories_from_fat", new Nutrient("calories_from_fat", "Calories from fat", "Cal", false, false));
		
		//Fats
		nutrients.put("total_fat", new Nutrient("total_fat", "Total Fat", "g", false, false));
		nutrients.put("saturated_fatty_acids", new Nutrient("saturated_fatty_acids", "Saturated Fat", "g", false, false));
		nutrients.put("total_trans_fatty_acids", new Nutrient("total_trans_fatty_acids", "Trans fat", "g", false, false));
		nutrients.put("total_monounsaturated_fatty_acids", new Nutrient("total_monounsaturated_fatty_acids", "Monounsaturated fat", "g", false, false));

		//Other Lipids
		nutrients.put("cholesterol", new Nutrient("cholesterol", "Cholesterol", "mg", false, false));
		// Sodium is the only entry whose flags are false then true. Energy, fats, cholesterol,
		// carbohydrates, protein and fluoride use false, false, and all the others use true, true.
		nutrients.put("sodium" , new Nutrient("sodium" , "Sodium", "mg", false, true));
		nutrients.put("potassium" , new Nutrient("potassium" , "Potassium", "mg", true, true));

	
		//Carbs
		nutrients.put("carbohydrate" , new Nutrient("carbohydrate" , "Total Carbohydrate", "g", false, false));
		nutrients.put("fiber" , new Nutrient("fiber" , "Dietary Fiber", "g", false, false));
		nutrients.put("total_sugars" , new Nutrient("total_sugars" , "Sugars", "g", false, false));
		
		//Protein
		nutrients.put("protein", new Nutrient("protein", "Protein", "g", false, false));
		
		//Vitamins
		nutrients.put("vitamin_a", new Nutrient("vitamin_a", "Vitamin A", "IU", true, true));
		nutrients.put("vitamin_c", new Nutrient("vitamin_c", "Vitamin C", "mg", true, true));
		
		nutrients.put("vitamin_d", new Nutrient("vitamin_d", "Vitamin D", "IU", true, true));
		nutrients.put("vitamin_e", new Nutrient("vitamin_e", "Vitamin E", "mg", true, true));
		nutrients.put("vitamin_k", new Nutrient("vitamin_k", "Vitamin K", "mcg", true, true));
		
		nutrients.put("thiamin", new Nutrient("thiamin", "Thiamin", "mg", true, true));
		nutrients.put("riboflavin", new Nutrient("riboflavin", "Riboflavin", "mg", true, true));
		nutrients.put("vitamin_b6", new Nutrient("vitamin_b6", "Vitamin B-6", "mg", true, true));
		nutrients.put("folate", new Nutrient("folate", "Folate", "mcg", true, true));
		
		nutrients.put("vitamin_b12", new Nutrient("vitamin_b12", "Vitamin B-12", "mcg", true, true));
		
		nutrients.put("biotin", new Nutrient("biotin", "Biotin", "mcg", true, true));
		nutrients.put("pantothenic_acid" , new Nutrient("pantothenic_acid" , "Pantothenic Acid", "mg", true, true));
		
		//Other Elements
		nutrients.put("calcium", new Nutrient("calcium", "Calcium", "mg", true, true));
		nutrients.put("iron", new Nutrient("iron", "Iron", "mg", true, true));
		nutrients.put("iodine", new Nutrient("iodine", "Iodine", "mcg", true, true));
		nutrients.put("magnesium", new Nutrient("magnesium", "Magnesium", "mg", true, true));
		nutrients.put("zinc", new Nutrient("zinc", "Zinc", "mg", true, true));
		nutrients.put("selenium", new Nutrient("selenium", "Selenium", "mcg", true, true));
		nutrients.put("copper", new Nutrient("copper", "Copper", "mg", true, true));
		nutrients.put("manganese", new Nutrient("manganese", "Manganese", "mg", true, true));
		nutrients.put("chromium", new Nutrient("chromium", "Chromium", "mcg", true, true));
		nutrients.put("molybdenum", new Nutrient("molybdenum", "Molybdenum", "mcg", true, true));
		nutrients.put("fluoride", new Nutrient("fluoride", "Fluoride", "mcg", false, false));
		nutrients.put("phosphorus", new Nutrient("phosphorus", "Phosphorus", "mg", true, true));
		// Units are plain labels carried as they are; no conversion between g, mg and mcg happens
		// here.
		nutrients.put("chloride", new Nutrient("chloride", "Chloride", "g", true, true));
		return nutrients;
	}
}
