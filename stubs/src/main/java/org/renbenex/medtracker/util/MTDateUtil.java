/* Stand-in for the maker's framework: date helpers. Every Calendar returned is a new instance. */
package org.renbenex.medtracker.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class MTDateUtil {

	private static final double MILLIS_PER_DAY = 24d * 60 * 60 * 1000;

	public static int getAge(Date birth, Date at) {
		Calendar b = Calendar.getInstance();
		b.setTime(birth);
		Calendar a = Calendar.getInstance();
		a.setTime(at);
		int age = a.get(Calendar.YEAR) - b.get(Calendar.YEAR);
		if (a.get(Calendar.MONTH) < b.get(Calendar.MONTH)
				|| (a.get(Calendar.MONTH) == b.get(Calendar.MONTH) && a.get(Calendar.DAY_OF_MONTH) < b.get(Calendar.DAY_OF_MONTH))) {
			age--;
		}
		return age;
	}

	public static Calendar getLocalMidnight(Date date) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		return cal;
	}

	public static Calendar getLocalMidnight(Calendar calendar) {
		return getLocalMidnight(calendar.getTime());
	}

	public static Calendar getUTCMidnight(Date date) {
		Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		cal.setTime(date);
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		return cal;
	}

	public static Calendar getTodayMidnightInLocal() {
		return getLocalMidnight(new Date());
	}

	public static long getTimeOfDay() {
		return getTimeOfDay(System.currentTimeMillis());
	}

	public static long getTimeOfDay(Calendar calendar) {
		return getTimeOfDay(calendar.getTimeInMillis());
	}

	public static long getTimeOfDay(Date date) {
		return getTimeOfDay(date.getTime());
	}

	public static long getTimeOfDay(long millis) {
		return millis - getLocalMidnight(new Date(millis)).getTimeInMillis();
	}

	public static String formatDateToLocal(Date date, String pattern) {
		SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.getDefault());
		format.setTimeZone(TimeZone.getDefault());
		return format.format(date);
	}

	public static double getDifferenceInDays(Calendar a, Calendar b) {
		return getDifferenceInDays(a.getTimeInMillis(), b.getTimeInMillis());
	}

	public static double getDifferenceInDays(Date a, Date b) {
		return getDifferenceInDays(a.getTime(), b.getTime());
	}

	public static double getDifferenceInDays(long a, long b) {
		return Math.abs(b - a) / MILLIS_PER_DAY;
	}

	public static boolean isToday(Date date) {
		return getLocalMidnight(date).getTimeInMillis() == getTodayMidnightInLocal().getTimeInMillis();
	}
}
