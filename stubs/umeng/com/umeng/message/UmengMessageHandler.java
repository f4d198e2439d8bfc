// Stand-in for the Umeng push SDK (not served by any registry): builds the SDK's own plain
// notification for a message; custom messages are left to the app.
package com.umeng.message;

import android.app.Notification;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;

import com.umeng.message.entity.UMessage;

public class UmengMessageHandler {

    public void dealWithCustomMessage(Context context, UMessage msg) {
    }

    /**
     * Ignores play_sound, play_vibrate, play_lights and builder_id, which the real SDK honors.
     */
    public Notification getNotification(Context context, UMessage msg) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        builder.setSmallIcon(getSmallIconId(context, msg));
        builder.setLargeIcon(getLargeIcon(context, msg));
        builder.setContentTitle(msg.title);
        builder.setContentText(msg.text);
        builder.setTicker(msg.ticker);
        builder.setAutoCancel(true);
        return builder.build();
    }

    public Bitmap getLargeIcon(Context context, UMessage msg) {
        return BitmapFactory.decodeResource(context.getResources(), getSmallIconId(context, msg));
    }

    public int getSmallIconId(Context context, UMessage msg) {
        return context.getApplicationInfo().icon;
    }
}
