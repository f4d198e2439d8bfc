/*
 * Application class that sets up push messaging, keeps a static reference to itself, and creates
 * the shared AppConfig and a DBHelper. onCreate registers the push handlers before calling
 * super.onCreate, then stores the instance and builds AppConfig so its static preferences exist
 * for later calls. The static foreground flag is written by MainActivity on create and destroy.
 * AdSplashActivity reads it to decide whether launchNext(null) runs before the queued pages.
 */
package cn.bd.aide.template;

import android.app.Notification;
import android.content.Context;
import android.os.Handler;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;
import android.widget.Toast;

import cn.bd.aide.familyjianshen.R;
import cn.bd.aide.lib.app.AbsApplication;
import cn.bd.aide.template.database.DBHelper;

import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;

public class AppContext extends AbsApplication {
    public static String appMark = "app=baibaoxiang";
    private boolean ready = false;
    private DBHelper dbHelper = null;

    private static AppContext appInstance = null;
    /**
     * True from MainActivity.onCreate until its onDestroy; static so activities can read it
     * without the instance.
     */
    private static boolean foreground = false;

    public static void setForeground(boolean f) {
        foreground = f;
    }

    public static AppContext getAppInstance() {
        return appInstance;
    }

    public static boolean isForeground() {
        return foreground;
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }

    /**
     * Builds the DBHelper handed out by getDbHelper, which returns null until this has run.
     */
    @Override
    protected void initialize() {
        dbHelper = createDbHelper();
    }

    public DBHelper getDbHelper() {
        return dbHelper;
    }

    public boolean isReady() {
        return ready;
    }

    public DBHelper createDbHelper() {
        return new DBHelper(getInstance());
    }

    private PushAgent pushAgent;

    /**
     * Custom push messages are tracked and shown as a toast. Notifications with builder_id 1 use
     * the notification_view layout, and any other id uses the library's default notification.
     */
    private void initPush() {
        pushAgent = PushAgent.getInstance(this);
        pushAgent.setDebugMode(false);
        //创建自定义通知栏展示样式
        UmengMessageHandler messageHandler = new UmengMessageHandler() {
            @Override
            public void dealWithCustomMessage(final Context context, final UMessage msg) {
                // Posts to the main looper so the tracking and the toast run on the main thread,
                // whatever thread delivers the message.
                Handler handler = new Handler(AppContext.this.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        //调用统计SDK
                        UTrack.getInstance(getApplicationContext()).trackMsgClick(msg);
                        Toast.makeText(context, msg.custom, Toast.LENGTH_LONG).show();
                    }
                });
            }

            /**
             * 使用自定义的NotificationHandler，来结合友盟统计处理消息通知
             */
            @Override
            public Notification getNotification(Context context, UMessage msg) {
                switch (msg.builder_id) {
                    case 1:
                        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
                        RemoteViews myNotificationView = new RemoteViews(context.getPackageName(), R.layout.notification_view);
                        myNotificationView.setTextViewText(R.id.notification_title, msg.title);
                        myNotificationView.setTextViewText(R.id.notification_text, msg.text);
                        myNotificationView.setImageViewBitmap(R.id.notification_large_icon, getLargeIcon(context, msg));
                        myNotificationView.setImageViewResource(R.id.notification_small_icon, getSmallIconId(context, msg));
                        builder.setContent(myNotificationView);
                        Notification mNotification = builder.build();
                        mNotification.contentView = myNotificationView;
                        return mNotification;
                    default:
                        //若填写的builder_id并不存在，也使用默认。
                        return super.getNotification(context, msg);
                }
            }
        };
        pushAgent.setMessageHandler(messageHandler);

        UmengNotificationClickHandler notificationClickHandler = new UmengNotificationClickHandler() {
            @Override
            public void dealWithCustomAction(Context context, UMessage msg) {
                // Clicking a notification that carries a custom action shows its custom payload as
                // a toast.
                Toast.makeText(context, msg.custom, Toast.LENGTH_LONG).show();
            }
        };
        pushAgent.setNotificationClickHandler(notificationClickHandler);
    }

    @Override
    public void onCreate() {
        //初始化Push推送服务
        initPush();
        super.onCreate();
        appInstance = this;
        // The instance is not kept; constructing it is enough, because it stores its context,
        // preferences and editor in static fields.
        new AppConfig(this);
    }
}
