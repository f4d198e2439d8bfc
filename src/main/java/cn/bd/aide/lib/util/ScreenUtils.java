/*
 * Reads the pixel width, pixel height and density dpi from the context's display metrics.
 */
package cn.bd.aide.lib.util;

import android.content.Context;

public class ScreenUtils {

	/**
	 * Width and height follow the current orientation and swap on rotation.
	 */
	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getScreenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	public static int getDensityDpi(Context context) {
		return context.getResources().getDisplayMetrics().densityDpi;
	}
}
