/*
 * Reads facts about the running app from the package manager: package info, version code and name,
 * and string values from the manifest's application meta-data, which getOpenId, getAppId and
 * getUmengChannel look up by fixed keys. It also builds an intent that hands an APK file to the
 * system installer and starts it. Failures become fallback results (null, 0 or false) instead of
 * exceptions.
 */
package cn.bd.aide.lib.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;

import cn.bd.aide.lib.app.AbsApplication;

import java.io.File;

public class AppUtils {
	
	/**
	 * Returns null instead of throwing when no package of that name is installed.
	 */
	public static PackageInfo getPackageInfo(Context context,String name) {
		PackageInfo packageInfo = null;
		try {
			packageInfo = context.getPackageManager().getPackageInfo(name, 0);
		} catch (PackageManager.NameNotFoundException e) {
		}
		return packageInfo;
	}
	
	public static String getOpenId() {
		AbsApplication application = AbsApplication.getInstance();
		// The application instance serves as the context; if it is null, getMetaData returns null.
		return getMetaData(application, "OPENID");
	}
	
    public static String getPackageName(Context context){
    	return context.getPackageName();
    }
    
    public static int getVersionCode(Context context) {
    	// Stays 0 if the app's own package cannot be found.
    	int versionCode = 0;
    	String packName = context.getPackageName();
    	try {
			PackageManager manager = context.getPackageManager();
			PackageInfo info = manager.getPackageInfo(packName, 0);
			versionCode = info.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
    	return versionCode;
	}
    
    public static Intent createInstallIntent(String filePath){
    	Intent intent = null;
		try {
			intent = new Intent("android.intent.action.VIEW");
			intent.setDataAndType(Uri.fromFile(new File(filePath)),"application/vnd.android.package-archive");
			// Needed because the context passed to installApk need not be an activity, and
			// starting an activity from any other context requires a new task.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		} catch (Exception e) {
			e.printStackTrace();
			intent = null;
		}
		return intent;
    }
    
	public static boolean installApk(Context context, String filePath) {
		boolean isOk = false;
		try {
			Intent intent = createInstallIntent(filePath);
			if (intent != null) {
				context.startActivity(intent);
				// Set only after startActivity returns, so a null intent or a throw from
				// startActivity leaves false.
				isOk = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isOk;
	}
	
	
	public static String getUmengChannel(Context context) {
		return getMetaData(context, "UMENG_CHANNEL");
	}
	
	public static String getMetaData(Context context, String key) {
		if (context == null || key == null) {
			return null;
		}
		String value = null;
		try {
			ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			Bundle bundle = appInfo != null ? appInfo.metaData : null;
			if (bundle != null) {
				// Yields null when the key is missing or its value is not stored as a string.
				value = bundle.getString(key);
			}
		} catch (PackageManager.NameNotFoundException e) {
		}
		return value;
	}	
	
	
	public static String getAppId() {
		AbsApplication application = AbsApplication.getInstance();
		return getMetaData(application, "APPID");
	}
	
	public static String getVersionName(Context context) {
		String versionName = null;
		String packName = context.getPackageName();
		try {
			PackageManager manager = context.getPackageManager();
			PackageInfo info = manager.getPackageInfo(packName, 0);
			versionName = info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionName;
	}
}
