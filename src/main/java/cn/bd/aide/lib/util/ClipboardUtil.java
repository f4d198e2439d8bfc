/*
 * Copies plain text to the system clipboard as a clip with no label.
 */
package cn.bd.aide.lib.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

public class ClipboardUtil {

	/**
	 * Puts the text on the clipboard; returns whether that worked.
	 */
	public static boolean copyText(Context context, String text) {
		// Any exception, such as a null clipboard service, is printed and turned into false.
		try {
			ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
			clipboard.setPrimaryClip(ClipData.newPlainText(null, text));
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
}
