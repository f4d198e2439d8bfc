package cn.bd.aide.lib.util;

import android.content.Context;
import android.content.res.Resources;

public class ResUtils {
	
	public static int getResourceId(Context mContext, String type,String name){
		int id = 0;
		if(mContext == null){
			return id;
		}
		Resources resources = mContext.getResources();
		id = resources.getIdentifier(name, type, mContext.getPackageName());
		return id;
	}
	
	public static String getStringById(Context mContext,int id){
		Resources resources = mContext.getResources();
		String str = resources.getString(id);
		return str;
	}

	public static String getStringByName(Context mContext, String src) {
		String valueStr = "";
		int resId = getResourceId(mContext, "string", src);
		if (resId > 0) {
			try {
				valueStr = getStringById(mContext, resId);
			} catch (Exception e) {
			}
		}
		return valueStr;
	}

}
