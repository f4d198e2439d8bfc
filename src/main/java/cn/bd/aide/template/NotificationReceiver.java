/*
 * Reports a dismissed notification to push analytics. It reacts only to the notification action,
 * which the delete intent built in UmengPushIntentService carries. It rebuilds the message from
 * its JSON extra and tracks the dismissal.
 */
package cn.bd.aide.template;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.bd.aide.lib.util.LogUtils;

import com.umeng.message.UTrack;
import com.umeng.message.entity.UMessage;

import org.json.JSONObject;

public class NotificationReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if ("cn.bd.aide.template.intent.notification".equals(intent.getAction())) {
			trackDismiss(context, intent);
		}
	}
	
	private void trackDismiss(Context context, Intent intent) {
		try {
			// A missing or malformed extra makes the JSON parse throw. The catch only prints it,
			// so the receiver never fails.
			String message = intent.getStringExtra("message");
			LogUtils.info(NotificationReceiver.class.getSimpleName(), "doUmengMessage:" + message);
			UMessage msg = new UMessage(new JSONObject(message));
			UTrack.getInstance(context).trackMsgDismissed(msg);
	    } catch (Exception e) {
	    	e.printStackTrace();
	    }
	}
}
