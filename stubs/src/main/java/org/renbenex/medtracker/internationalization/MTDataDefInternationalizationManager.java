/*
 * Stand-in for the maker's framework: translates data-definition names (units, meal types, goal
 * types, activity levels, exercise names). No translations ship, so every name, including "" and
 * unknown ones, comes back as itself.
 */
package org.renbenex.medtracker.internationalization;

public class MTDataDefInternationalizationManager {

	private static MTDataDefInternationalizationManager sInstance;

	public static synchronized MTDataDefInternationalizationManager getInstance() {
		if (sInstance == null) {
			sInstance = new MTDataDefInternationalizationManager();
		}
		return sInstance;
	}

	public MTInternationalizedString getInternationalizedStringForFieldName(String name) {
		return new MTInternationalizedString(name);
	}
}
