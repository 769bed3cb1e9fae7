package org.renbenex.mydiet.util;

import android.annotation.SuppressLint;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.renbenex.medtracker.util.MTDateUtil;
import org.renbenex.medtracker.util.MTValues;
import org.renbenex.medtracker.util.MTViewUtil;
import org.renbenex.mydiet.R;

/**
 * This utility class has all the date related utility methods
 */
@SuppressLint("SimpleDateFormat")
public class DateUtil extends MTDateUtil {

    /**
     * Get the formatted date
     * If the date represents Today's date, its formatted to display "Today"
     * Else "Day MMM date, year" is returned
     *
     * @param date
     */
    public static String getFormattedDate(final Date date) {
        SimpleDateFormat dateFormat = MTViewUtil.getSimpleDateFormat("EEEE MMM d, yyyy");

        // Only the day isToday accepts gets the localized "Today" label; any other date, past or
        // future, uses the full weekday pattern, such as "Monday Jan 5, 2015" in an English
        // locale.
        return isToday(date) ? MTValues.getString(R.string.General_Today) : dateFormat.format(date.getTime());
    }

}
