package cn.bd.aide.lib.util;

public class StringUtil {

	public static boolean isEmpty(String str) {
		// White space counts as content.
		return str == null || str.length() == 0;
	}

	/**
	 * The URL without surrounding white space; null gives "".
	 */
	public static String normalize(String url) {
		if (url == null) {
			return "";
		}
		// Only the ends are trimmed; inner spaces stay.
		return url.trim();
	}
}
