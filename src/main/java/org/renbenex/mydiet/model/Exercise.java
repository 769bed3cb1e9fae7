/*
 * Describes one exercise and picks its calorie coefficient from named variants, from speed ranges
 * or from a default.
 */
package org.renbenex.mydiet.model;

import java.util.ArrayList;

public class Exercise {
	public long clientId;
	public String description;
	public double maxSpeed;
	public double maxDistance;

	public long headerTypeId;
	public int calorieCoefficientType;

	public boolean hasDistance;

	public ArrayList<ExerciseType> exerciseTypes;

	public ArrayList<CalorieCoefficientRange> ccRanges;
	
	public String exerciseJSON;

	public double normalCalorieCoefficient;

	public String fieldId;
	public String fieldName;

	public String exerciseType;

	public double distance;
	public double speed;

	/**
	 * A case-insensitive match of exerciseType to a named variant wins first. Otherwise, for
	 * distance exercises, the first range in list order whose inclusive bounds hold speed and
	 * whose coefficient is positive is used. Otherwise the result is normalCalorieCoefficient.
	 * With ranges 0–5 and 5–8, a speed of 5 takes the first range.
	 */
	public double getCalorieCoefficient() {
		if (exerciseTypes != null && exerciseTypes.size() > 0 && exerciseType != null) {
			for (ExerciseType et : exerciseTypes) {
				if (exerciseType.equalsIgnoreCase(et.name))
					return et.calorieCoefficient;
			}
		}
		// no matching named type: fall back to the speed ranges
		if (ccRanges != null && ccRanges.size() > 0 && hasDistance) {
			for (CalorieCoefficientRange ccr : ccRanges) {
				if (speed >= ccr.minSpeed && speed <= ccr.maxSpeed && ccr.calorieCoefficient > 0) {
					return ccr.calorieCoefficient;
				}
			}
		}
		return normalCalorieCoefficient;
	}

	public enum MDDExerciseType {
		GENERICEXERCISE, NORMALEXERCISE;
	}
}
