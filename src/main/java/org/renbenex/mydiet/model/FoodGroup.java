/*
 * Holds a food group's numeric id and its name.
 */
package org.renbenex.mydiet.model;

public class FoodGroup {
	public int id;
	public String name;
}
