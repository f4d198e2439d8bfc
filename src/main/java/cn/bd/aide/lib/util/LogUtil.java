/*
 * Wrappers over android.util.Log that never pass a null message, which becomes "null"; log writes
 * at debug level, the same as d.
 */
package cn.bd.aide.lib.util;

import android.util.Log;

/**
 * The tag is a String or a Class (its simple name).
 */
public class LogUtil {

	public static void d(Object tag, String msg) {
		Log.d(tagOf(tag), String.valueOf(msg));
	}

	public static void e(Object tag, String msg) {
		Log.e(tagOf(tag), String.valueOf(msg));
	}

	public static void i(Object tag, String msg) {
		Log.i(tagOf(tag), String.valueOf(msg));
	}

	public static void log(Object tag, String msg) {
		Log.d(tagOf(tag), String.valueOf(msg));
	}

	/**
	 * A Class gives its simple name; anything else, null included, goes through String.valueOf.
	 */
	private static String tagOf(Object tag) {
		if (tag instanceof Class) {
			return ((Class<?>) tag).getSimpleName();
		}
		return String.valueOf(tag);
	}
}
