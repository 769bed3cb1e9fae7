/* Stand-in for the maker's framework (hapi): date formatting in a named time zone. */
package org.renbenex.hapi.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class MHDateUtil {

	public static String formatDate(Date date, String pattern, String timeZone) {
		SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
		format.setTimeZone(TimeZone.getTimeZone(timeZone));
		return format.format(date);
	}

	public static String getLocalTimeZoneAbbr() {
		TimeZone zone = TimeZone.getDefault();
		return zone.getDisplayName(zone.inDaylightTime(new Date()), TimeZone.SHORT, Locale.US);
	}
}
