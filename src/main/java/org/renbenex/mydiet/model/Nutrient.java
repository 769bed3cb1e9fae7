package org.renbenex.mydiet.model;

/**
 * Class containing a nutrient (included in a food item)
 */
public class Nutrient {

	/**
	 * renbenex id of the nutrient object
	 */
	public String renbenexId;
	
	/**
	 * the display name of the nutrient- used on the UI
	 */
	public String displayName;
	public String units;
	public boolean usePercentageValue;
	public boolean isMicroNutrient;
	
	
	/**
	 * All fields are stored exactly as given; nothing here checks for null or empty values.
	 */
	public Nutrient(String _renbenexId, 
			String _displayName, String _units, boolean _usePercentageValue, boolean _isMicroNutrient) {
		this.renbenexId = _renbenexId;
		this.displayName = _displayName;
		this.units = _units;
		this.usePercentageValue = _usePercentageValue;
		this.isMicroNutrient = _isMicroNutrient;
	}

}
