/* Stand-in for the maker's framework: the unit enums. Values are stored in lb, in and oz. */
package org.renbenex.medtracker.model;

public class MTUnits {

	public enum Weight {
		LB, KG;

		@Override
		public String toString() {
			return this == LB ? "lb" : "kg";
		}
	}
}
