package cn.bd.aide.lib.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Pair;

public class ActivityUtil {

	/**
	 * Each pair becomes a String extra. A context that is not an Activity starts it in a new task.
	 */
	public static void startActivityWithExtras(Context context, Class<?> cls, Pair<String, String>... extras) {
		Intent intent = new Intent(context, cls);
		// A later pair with the same key replaces the earlier extra.
		for (Pair<String, String> extra : extras) {
			intent.putExtra(extra.first, extra.second);
		}
		// Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a context
		// outside an Activity, such as the Application.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}
}
