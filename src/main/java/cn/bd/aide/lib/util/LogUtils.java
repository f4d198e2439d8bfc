package cn.bd.aide.lib.util;

import android.util.Log;

public class LogUtils {

	public static void info(String tag, String msg) {
		// A null message is logged as "null".
		Log.i(tag, String.valueOf(msg));
	}

	/**
	 * The tag is a String or a Class (its simple name).
	 */
	public static void debug(Object tag, String msg) {
		// Same tag rule as LogUtil.
		String tagName = tag instanceof Class ? ((Class<?>) tag).getSimpleName() : String.valueOf(tag);
		Log.d(tagName, String.valueOf(msg));
	}

	public static void e(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}
}
