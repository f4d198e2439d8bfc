/*
 * Handles the navigation broadcast fired when a push notification is tapped. It decides where the
 * bundle carried by the intent opens, then reports the click to the push analytics. If the app is
 * marked ready and is in the foreground, the page opens directly through PageNavigator. Otherwise
 * LoadingActivity is started with the same bundle.
 */
package cn.bd.aide.template;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.bd.aide.lib.util.LogUtils;

import com.umeng.message.UTrack;
import com.umeng.message.entity.UMessage;

import org.json.JSONObject;

public class NavigationReceiver extends BroadcastReceiver {

	private void startLoadingActivity(Context context, Bundle bundle) {
		Intent intent = new Intent();
		intent.setClass(context, LoadingActivity.class);
		intent.putExtra("bundle", bundle);
		// NEW_TASK is needed because a receiver's context is not an activity. CLEAR_TOP with
		// SINGLE_TOP reuses an existing LoadingActivity and clears whatever sits above it.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		context.startActivity(intent);
	}
	
	private void trackClick(Context context, Intent intent) {
		try {
			String message = intent.getStringExtra("message");
			LogUtils.info(UmengPushIntentService.class.getSimpleName(), "doUmengMessage:" + message);
			// The extra holds the push message's JSON text. A null or malformed value throws, and
			// the catch only prints it, so navigation has already happened and is unaffected.
			UMessage msg = new UMessage(new JSONObject(message));
			UTrack.getInstance(context).trackMsgClick(msg);
	    } catch (Exception e) {
	    	e.printStackTrace();
	    }
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if ("cn.bd.aide.template.intent.navigation".equals(intent.getAction())) {
			Bundle bundle = intent.getBundleExtra("bundle");
			if (PageNavigator.isAppLoaded(context)) {
				LogUtils.debug(NavigationReceiver.class, "appIsLoaded  bundle:" + bundle);
				if (AppContext.isForeground()) {
					LogUtils.debug(NavigationReceiver.class, "mainLoaded  bundle:" + bundle);
					PageNavigator.openPage(context, bundle);
				} else {
					LogUtils.debug(NavigationReceiver.class, "unMainLoaded  bundle:" + bundle);
					startLoadingActivity(context, bundle);
				}
			} else {
				LogUtils.debug(NavigationReceiver.class, "unAppIsLoaded  bundle:" + bundle);
				//应用没有准备好
				startLoadingActivity(context, bundle);
			}
			// Tracking runs on every branch, after navigation has been started.
			trackClick(context, intent);
		}
	}

}
