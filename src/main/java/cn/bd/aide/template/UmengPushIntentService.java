/*
 * Receives push messages, parses the JSON body into a UMessage, and posts a system notification
 * for it. Tapping the notification broadcasts the navigation action with a bundle for
 * NavigationReceiver. That bundle opens the home page, or a web page for push type 1 with a web
 * URL. Dismissing it broadcasts the notification action, so NotificationReceiver can track the
 * dismissal. Both broadcasts carry the raw JSON as the message extra, which the receivers parse
 * again.
 */
package cn.bd.aide.template;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import cn.bd.aide.familyjianshen.R;
import cn.bd.aide.lib.util.LogUtils;

import com.umeng.message.UmengBaseIntentService;
import com.umeng.message.entity.UMessage;

import java.util.Map;

import org.json.JSONObject;

public class UmengPushIntentService extends UmengBaseIntentService {

	private static final String TAG = UmengPushIntentService.class.getSimpleName();

	@Override
	protected void onMessage(Context context, Intent intent) {
		super.onMessage(context, intent);

		try {
			String message = intent.getStringExtra("body");
			LogUtils.info(TAG, "message=" + message);
			// Any failure while parsing or posting is logged by its message and dropped, so one
			// bad push does not disturb the service.
			showNotification(context, new UMessage(new JSONObject(message)), message);
	    } catch (Exception e) {
	    	LogUtils.info(TAG, e.getMessage());
	    }
	}
	
	private void showNotification(Context context, UMessage msg, String message) {
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
		// Auto cancel removes the notification once a tap fires its content intent.
		builder.setAutoCancel(true);
		builder.setSmallIcon(R.drawable.logo);
		builder.setContentTitle(msg.title);
		builder.setContentText(msg.text);
		builder.setTicker(msg.ticker);

		Intent intent = createClickIntent(context, msg);
		intent.putExtra("message", message);
		// The message id's hash is both the notification id and the request code of both pending
		// intents. A repeat of the same id therefore replaces the shown notification.
		// FLAG_CANCEL_CURRENT drops the earlier matching pending intent, so the extras stay
		// current. The click and delete intents differ in action, so sharing a request code does
		// not make them collide.
		int notificationId = msg.msg_id.hashCode();
		builder.setContentIntent(PendingIntent.getBroadcast(context, notificationId, intent,
				PendingIntent.FLAG_CANCEL_CURRENT));
		// This action string is the one NotificationReceiver checks for.
		Intent deleteIntent = new Intent("cn.bd.aide.template.intent.notification");
		deleteIntent.putExtra("message", message);
		builder.setDeleteIntent(PendingIntent.getBroadcast(context, notificationId, deleteIntent, PendingIntent.FLAG_CANCEL_CURRENT));

		// Each single-flag branch applies only when its flag is on and the other two are off; mixed
		// pairs and no flag at all fall through to the combined case.
		if (msg.play_sound && msg.play_vibrate && msg.play_lights) {
			builder.setDefaults(Notification.DEFAULT_ALL);
		} else if (msg.play_sound && !msg.play_vibrate && !msg.play_lights) {
			builder.setDefaults(Notification.DEFAULT_SOUND);
		} else if (msg.play_vibrate && !msg.play_sound && !msg.play_lights) {
			builder.setDefaults(Notification.DEFAULT_VIBRATE);
		} else if (msg.play_lights && !msg.play_sound && !msg.play_vibrate) {
			builder.setDefaults(Notification.DEFAULT_LIGHTS);
		} else {
			// setDefaults replaces the previous value, so the flags are combined
			int defaults = 0;
			if (msg.play_sound)
				defaults |= Notification.DEFAULT_SOUND;
			if (msg.play_vibrate)
				defaults |= Notification.DEFAULT_VIBRATE;
			if (msg.play_lights)
				defaults |= Notification.DEFAULT_LIGHTS;
			// For example, sound and lights without vibrate give DEFAULT_SOUND | DEFAULT_LIGHTS,
			// while no flags at all give 0, so no default effects.
			builder.setDefaults(defaults);
		}
		NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		mNotificationManager.notify(notificationId, builder.build());
	}
	
	private Intent createClickIntent(Context context, UMessage msg) {
		Map<String, String> extraMap = msg.extra;
	    // A web page opens only for pushtype "1" together with a weburl extra. A missing extra
	    // map, any other pushtype, or a missing URL all fall back to the home bundle.
	    if (extraMap == null || !"1".equals(extraMap.get("pushtype"))) {
	    	return createHomeIntent();
	    }
	    String url = extraMap.get("weburl");
	    if (url == null) {
	    	return createHomeIntent();
	    }
	    return createWebIntent(msg.title, url);
	}
	
	private Intent createHomeIntent() {
		return createNavigationIntent(PageNavigator.homeBundle());
	}
	
	private Intent createWebIntent(String title, String url) {
		return createNavigationIntent(PageNavigator.webBundle(title, url));
	}
	
	private Intent createNavigationIntent(Bundle bundle) {
		// No component is set, so delivery relies on a receiver that matches the navigation
		// action.
		Intent intent = new Intent();
		intent.setAction("cn.bd.aide.template.intent.navigation");
		intent.putExtra("bundle", bundle);
		LogUtils.info(TAG, "bundle=" + bundle);
		return intent;
	}
}
