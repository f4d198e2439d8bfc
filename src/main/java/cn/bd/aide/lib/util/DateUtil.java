package cn.bd.aide.lib.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtil {

	private static final String DATE_FORMAT = "yyyy-MM-dd";

	/**
	 * Whether the date, written yyyy-MM-dd, is today's.
	 */
	public static boolean isToday(String date) {
		// A null date gives false.
		return currentDate().equals(date);
	}

	/**
	 * Today as yyyy-MM-dd.
	 */
	public static String currentDate() {
		// SimpleDateFormat is not thread-safe, so each call makes its own. The device's default
		// time zone decides the day.
		return new SimpleDateFormat(DATE_FORMAT, Locale.US).format(new Date());
	}
}
