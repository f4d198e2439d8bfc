/*
 * Turns a bundle with an integer UI key into a started activity, and stores the app's ready flag
 * on the AppContext application. homeBundle and webBundle build the two known bundles. openPage
 * looks up the activity class by UI and copies every bundle entry into the intent extras.
 */
package cn.bd.aide.template;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;

import cn.bd.aide.template.common.WebViewActivity;

public class PageNavigator {

	/**
	 * Maps UI values to activity classes: 1 to MainActivity and 2 to WebViewActivity.
	 */
	private static SparseArray<Class<?>> pageClasses = new SparseArray<Class<?>>();
	
	static {
		pageClasses.append(1, MainActivity.class);
		pageClasses.append(2, WebViewActivity.class);
	}
	
	public static Bundle homeBundle() {
		Bundle bundle = new Bundle();
		bundle.putInt("UI", 1);
		return bundle;
	}
	
	public static Bundle webBundle(String title, String url) {
		Bundle bundle = new Bundle();
		bundle.putInt("UI", 2);
		bundle.putString("title", title);
		bundle.putString("url", url);
		return bundle;
	}
	
	public static void openPage(Context context, Bundle bundle) {
		if (bundle == null) {
			bundle = homeBundle();
		}
		Intent intent = new Intent();
		// For example, a bundle from webBundle has UI 2, so WebViewActivity starts with the UI,
		// title and url extras.
		intent.setClass(context, pageClasses.get(bundle.getInt("UI")));
		copyExtras(bundle, intent);
		// NEW_TASK lets callers pass a non-activity context, such as a broadcast receiver's.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
	
	public static void setLoaded(Context context, boolean ready) {
		// Both setLoaded and isAppLoaded cast the application context, so the application must be
		// an AppContext.
		AppContext app = (AppContext) context.getApplicationContext();
		app.setReady(ready);
	}
	
	/**
	 * Strings, integers and booleans keep their types. Any other value becomes its toString text,
	 * and a null value becomes an empty string.
	 */
	private static void copyExtras(Bundle bundle, Intent intent) {
		for (String key : bundle.keySet()) {
			Object obj = bundle.get(key);
			if (obj instanceof String) {
				intent.putExtra(key, obj.toString());
			} else if (obj instanceof Integer) {
				intent.putExtra(key, Integer.valueOf(obj.toString()));
			} else if (obj instanceof Boolean) {
				intent.putExtra(key, Boolean.valueOf(obj.toString()));
			} else {
				intent.putExtra(key, obj != null ? obj.toString() : "");
			}
		}
	}
	
	public static boolean isAppLoaded(Context context) {
		AppContext app = (AppContext) context.getApplicationContext();
		return app.isReady();
	}

}
