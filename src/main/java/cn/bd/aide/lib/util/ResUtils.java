/*
 * Looks up resources of the app's own package by type and name, and reads strings by id or name.
 */
package cn.bd.aide.lib.util;

import android.content.Context;
import android.content.res.Resources;

public class ResUtils {
	
	public static int getResourceId(Context context, String type,String name){
		int id = 0;
		if(context == null){
			return id;
		}
		Resources resources = context.getResources();
		id = resources.getIdentifier(name, type, context.getPackageName());
		return id;
	}
	
	public static String getStringById(Context context,int id){
		Resources resources = context.getResources();
		return resources.getString(id);
	}

	public static String getStringByName(Context context, String name) {
		String valueStr = "";
		int resId = getResourceId(context, "string", name);
		// A missing resource or a null context yields id 0, so the empty string comes back, as it
		// does if reading the string throws.
		if (resId > 0) {
			try {
				valueStr = getStringById(context, resId);
			} catch (Exception e) {
			}
		}
		return valueStr;
	}

}
