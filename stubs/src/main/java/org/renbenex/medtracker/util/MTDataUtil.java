/* Stand-in for the maker's framework: number helpers. */
package org.renbenex.medtracker.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class MTDataUtil {

	public static double round(double value, int decimals) {
		return new BigDecimal(value).setScale(decimals, RoundingMode.HALF_UP).doubleValue();
	}
}
