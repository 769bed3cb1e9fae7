/*
 * A named exercise variant with the calorie coefficient that Exercise returns on a match.
 */
package org.renbenex.mydiet.model;

public class ExerciseType {

	public String name;
	public double calorieCoefficient;

}
