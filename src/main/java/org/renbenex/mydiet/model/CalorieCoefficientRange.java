/*
 * Plain mutable holder pairing a speed range with one calorie coefficient.
 */
package org.renbenex.mydiet.model;

public class CalorieCoefficientRange {
	public double	minSpeed;
	public double	maxSpeed;
	public double	calorieCoefficient;
}
