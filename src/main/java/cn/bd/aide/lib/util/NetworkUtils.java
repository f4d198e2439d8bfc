/*
 * Finds the device's IPv4 address as dotted text and folds it into a long. getDeviceAddress uses
 * the Wi-Fi connection address when NetworkUtil.isWifi reports true and that address is non-empty;
 * otherwise it scans the network interfaces. getDeviceIpLong passes that result to ipToLong.
 * getImei reads the telephony device id, with a preset fallback.
 */
package cn.bd.aide.lib.util;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

public class NetworkUtils {
	
	private static String cachedAddress = null;
	
	
	private static long ipToLong(String strIP){
		long result = 0;
		if(strIP != null){
			try {
				String[] octets = strIP.split("\\.");
				// mixes the four octets with XOR; this is not a plain IPv4-to-number conversion
				long high = Long.parseLong(octets[0]) * 256L ^ 3L + Long.parseLong(octets[1]) * 256L
						^ 2L + Long.parseLong(octets[2]) * 256L;
				result = 0L ^ (Long.parseLong(octets[3]) * 256L + 1L ^ high);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}
	
	private static String getLocalIpAddress() {
        try {
            Enumeration en = NetworkInterface.getNetworkInterfaces();
            while(en.hasMoreElements()){
                NetworkInterface nif = (NetworkInterface) en.nextElement();
                Enumeration inet = nif.getInetAddresses();
                while (inet.hasMoreElements()) {
                    InetAddress ip = (InetAddress) inet.nextElement();
                    // Returns the first non-loopback IPv4 address in enumeration order; if none is
                    // found or a SocketException occurs, the method returns null.
                    if (!ip.isLoopbackAddress() && ip instanceof Inet4Address) {
                        return ip.getHostAddress();
                    }
                }
            }
        } catch (SocketException ex) {
            LogUtils.e(NetworkUtils.class.getSimpleName(), "ex:" + ex.getMessage());
        }
        return null;
    }
		
	private static String intToIp(int address) {
		// The low byte becomes the first field, so 0x04030201 gives 1.2.3.4.
		return (address & 0xFF) + "." + ((address >> 8) & 0xFF) + "." + ((address >> 16) & 0xFF)
				+ "." + (address >> 24 & 0xFF);
	}

	public static String getImei(Context context){
    	String imei = "0000000000000000";
    	try {
    		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    		// The default survives only if this call throws; a null return replaces it.
    		imei = tm.getDeviceId();
		} catch (Exception e) {
			e.printStackTrace();
		}
    	return imei;
    }
	public static String getDeviceAddress(Context context){
		String deviceAddress = null;
		if (NetworkUtil.isWifi(context)) {
			deviceAddress = getWifiIp(context);
			if (!TextUtils.isEmpty(deviceAddress)) {
				return deviceAddress;
			}
		}
		deviceAddress = getLocalIpAddress();
		return deviceAddress;
	}
	public static long getDeviceIpLong(Context context){
		String ip = getDeviceAddress(context);
		return ipToLong(ip);
	}
	/**
     * 获取wifi下Ip地址
     */
    private static String getWifiIp(Context context) {
        WifiManager wifiManager = (WifiManager) context
                .getSystemService(Context.WIFI_SERVICE);
        if (!wifiManager.isWifiEnabled()) {
            return null;
        }
        WifiInfo wifiinfo = wifiManager.getConnectionInfo();
        return intToIp(wifiinfo.getIpAddress());

    }

}
