package cn.bd.aide.lib.util;

import android.content.Context;

/**
 * The device code id of the ad ping URLs is the prefix followed by the suffix.
 */
public class DeviceUtils {

	/**
	 * The device IMEI.
	 */
	public static String getCodeIdPrefix(Context context) {
		return NetworkUtils.getImei(context);
	}

	/**
	 * The device IP address as a number.
	 */
	public static long getCodeIdSuffix(Context context) {
		return NetworkUtils.getDeviceIpLong(context);
	}
}
