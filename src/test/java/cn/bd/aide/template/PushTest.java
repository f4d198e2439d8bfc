/*
 * Exercises push handling: a message handed to the push intent service becomes a notification
 * whose id is the hash of its msg_id, and whose content intent broadcasts the navigation action
 * with a page bundle. Receivers of that broadcast open the page, or go through loading first, and
 * log clicks and dismissals under UTrack. The message handler's toasts and notification views are
 * checked too. Each test starts with the service registered and an empty log, and ends with the
 * app marked as not in front.
 */
package cn.bd.aide.template;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bd.aide.familyjianshen.R;
import cn.bd.aide.template.common.WebViewActivity;

import com.umeng.message.PushAgent;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.entity.UMessage;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
    /**
     * A web push: pushtype "1" with a weburl and all three play flags true; tests reuse it with
     * the title or msg_id replaced.
     */
    private static final String WEB = "{\"msg_id\":\"m1\",\"title\":\"新课程\",\"text\":\"肩部训练\",\"ticker\":\"新\",\"play_sound\":true,"
            + "\"play_vibrate\":true,\"play_lights\":true,\"extra\":{\"pushtype\":\"1\",\"weburl\":\"https://web.example/p\"}}";
    /**
     * Collects every line the driver prints, so a test can check which screens it passed and in
     * what order.
     */
    private final ByteArrayOutputStream screens = new ByteArrayOutputStream();
    private final AppDriver driver = new AppDriver(new PrintStream(screens, true));
    private final NotificationManager manager = (NotificationManager) driver.app.getSystemService(Context.NOTIFICATION_SERVICE);

    @Before
    public void registered() {
        // what MainActivity does at start
        PushAgent.getInstance(driver.app).setPushIntentServiceClass(UmengPushIntentService.class);
        // Cleared so that tracked() sees only this test's entries.
        ShadowLog.clear();
    }

    @After
    public void notInFront() {
        // The foreground flag is static, so it is reset here to keep it from leaking into the next
        // test.
        AppContext.setForeground(false);
    }

    /**
     * Joins the UTrack log messages, each followed by ';', giving for example "click m1;".
     */
    private static String tracked() {
        StringBuilder tracked = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("UTrack")) {
            tracked.append(item.msg).append(';');
        }
        return tracked.toString();
    }

    /**
     * Calls onMessage directly on this thread, with no service lifecycle and no waiting as in
     * AppDriver.push. It then looks the notification up by the String hash of msg_id; for "m1"
     * that is 109 * 31 + 49 = 3428.
     */
    private Notification deliver(String message) throws Exception {
        new UmengPushIntentService().onMessage(driver.app, new Intent().putExtra("body", message));
        return shadowOf(manager).getNotification(new JSONObject(message).optString("msg_id").hashCode());
    }

    private static Bundle bundle(Notification notification) {
        // The page bundle sits in the "bundle" extra of the intent that the content PendingIntent
        // wraps.
        return shadowOf(notification.contentIntent).getSavedIntent().getBundleExtra("bundle");
    }

    @Test
    public void messageShowsOneNotificationPerMsgIdThatBroadcastsNavigation() {
        driver.push(WEB);
        driver.push(WEB.replace("新课程", "新课程2"));
        driver.push(WEB.replace("m1", "m2"));
        // The second push repeats msg_id m1 and replaces the first notification, leaving the m1
        // and m2 notifications with the second title on m1.
        assertEquals(2, shadowOf(manager).size());
        Notification notification = shadowOf(manager).getNotification("m1".hashCode());
        assertEquals("新课程2", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("肩部训练", notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals("新", notification.tickerText);
        assertEquals(Notification.DEFAULT_ALL, notification.defaults);
        Intent click = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals("cn.bd.aide.template.intent.navigation", click.getAction());
        // UI 2 with a url is the web page bundle built from pushtype "1" and weburl.
        assertEquals(2, click.getBundleExtra("bundle").getInt("UI"));
        assertEquals("https://web.example/p", click.getBundleExtra("bundle").getString("url"));
    }

    @Test
    public void tapOpensThePageAtOnceWhenTheAppIsInFrontAndTracksTheClick() throws Exception {
        // With the app both loaded and in front, the tap must open the page at once, without the
        // loading screen.
        PageNavigator.setLoaded(driver.app, true);
        AppContext.setForeground(true);
        deliver(WEB).contentIntent.send();
        driver.run(500);
        assertTrue(driver.current() instanceof WebViewActivity);
        assertEquals("https://web.example/p", driver.current().getIntent().getStringExtra("url"));
        assertEquals("click m1;", tracked());

        // a bad message loses only the tracking
        driver.app.sendBroadcast(new Intent("cn.bd.aide.template.intent.navigation")
                .putExtra("bundle", PageNavigator.webBundle("T", "https://web.example/q")).putExtra("message", "{bad"));
        driver.run(500);
        // The broadcast is handled even though its message is not valid JSON: the page still
        // opens, and only the click entry is missing.
        assertEquals("https://web.example/q", driver.current().getIntent().getStringExtra("url"));
        assertEquals("click m1;", tracked());
    }

    @Test
    public void tapBeforeTheAppIsLoadedGoesThroughLoadingToThePage() throws Exception {
        // The app is not marked loaded here, so the tap has to pass through LoadingActivity and
        // MainActivity before the page opens.
        driver.setVersionCode(2);
        deliver(WEB).contentIntent.send();
        // Waits for up to 20000 ms of the clock until the page's own screen line is printed.
        assertTrue(driver.runUntil(() -> screens.toString().contains("== WebViewActivity: 返回 | 新课程"), 20000));
        assertTrue(screens.toString().startsWith("== LoadingActivity"));
        assertTrue(screens.toString().contains("== MainActivity"));
        assertEquals("click m1;", tracked());
    }

    @Test
    public void dismissedNotificationIsTracked() throws Exception {
        // The delete intent stands for swiping the notification away; it logs "dismissed" rather
        // than "click".
        deliver(WEB).deleteIntent.send();
        driver.run(500);
        assertEquals("dismissed m1;", tracked());
    }

    @Test
    public void appContextHandlersShowToastsAndBuildTheNotificationView() throws Exception {
        final UmengMessageHandler handler = PushAgent.getInstance(driver.app).getMessageHandler();
        final UMessage msg = new UMessage(new JSONObject("{\"msg_id\":\"c1\",\"custom\":\"你好\",\"title\":\"标题\",\"text\":\"正文\",\"builder_id\":1}"));
        // The custom message is handled off the main thread. The toast only appears once the main
        // looper is idled, so the handler has to post it there.
        Thread thread = new Thread() {
            @Override
            public void run() {
                handler.dealWithCustomMessage(driver.app, msg);
            }
        };
        thread.start();
        thread.join();
        assertNull(ShadowToast.getLatestToast());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("你好", ShadowToast.getTextOfLatestToast());
        assertEquals("click c1;", tracked());

        Notification custom = handler.getNotification(driver.app, msg);
        // With builder_id 1 the handler uses its own notification_view layout, filled with the
        // title, text and both icons.
        assertEquals(R.layout.notification_view, custom.contentView.getLayoutId());
        View view = custom.contentView.apply(driver.app, new FrameLayout(driver.app));
        assertEquals("标题", ((TextView) view.findViewById(R.id.notification_title)).getText().toString());
        assertEquals("正文", ((TextView) view.findViewById(R.id.notification_text)).getText().toString());
        assertTrue(((ImageView) view.findViewById(R.id.notification_large_icon)).getDrawable() != null);
        assertTrue(((ImageView) view.findViewById(R.id.notification_small_icon)).getDrawable() != null);
        msg.builder_id = 2;
        Notification own = handler.getNotification(driver.app, msg);
        // Any other builder_id gets no notification_view layout; it may have no content view at
        // all or a different one.
        assertTrue(own.contentView == null || own.contentView.getLayoutId() != R.layout.notification_view);
        assertEquals("标题", own.extras.getString(Notification.EXTRA_TITLE));

        // Cleared so that the next assertion can only pass on the click handler's own toast.
        ShadowToast.reset();
        PushAgent.getInstance(driver.app).getNotificationClickHandler().dealWithCustomAction(driver.app, msg);
        assertEquals("你好", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void flagsGiveTheirDefaults() throws Exception {
        // Walks all eight combinations of the three flag bits; for example, flags 5 means sound
        // and lights, expecting DEFAULT_SOUND | DEFAULT_LIGHTS.
        for (int flags = 0; flags < 8; flags++) {
            boolean sound = (flags & 1) != 0, vibrate = (flags & 2) != 0, lights = (flags & 4) != 0;
            Notification notification = deliver("{\"msg_id\":\"f" + flags + "\",\"play_sound\":" + sound
                    + ",\"play_vibrate\":" + vibrate + ",\"play_lights\":" + lights + "}");
            // All three flags expect DEFAULT_ALL, which has every bit set, so it is not the OR of
            // the three single defaults.
            int expected = flags == 7 ? Notification.DEFAULT_ALL : (sound ? Notification.DEFAULT_SOUND : 0)
                    | (vibrate ? Notification.DEFAULT_VIBRATE : 0) | (lights ? Notification.DEFAULT_LIGHTS : 0);
            assertEquals("flags " + flags, expected, notification.defaults);
        }
    }

    @Test
    public void onlyPushtypeOneWithAWeburlOpensAPage() throws Exception {
        // A missing extra, pushtype "1" without a weburl, and pushtype "2" with one all fall back
        // to UI 1.
        assertEquals(1, bundle(deliver("{\"msg_id\":\"h1\"}")).getInt("UI"));
        assertEquals(1, bundle(deliver("{\"msg_id\":\"h2\",\"extra\":{\"pushtype\":\"1\"}}")).getInt("UI"));
        assertEquals(1, bundle(deliver("{\"msg_id\":\"h3\",\"extra\":{\"pushtype\":\"2\",\"weburl\":\"https://web.example/p\"}}")).getInt("UI"));
    }

    @Test
    public void receiversIgnoreOtherActions() {
        PageNavigator.setLoaded(driver.app, true);
        AppContext.setForeground(true);
        // The intent carries a valid bundle and message, so only the action can keep the receivers
        // from acting.
        Intent other = new Intent("other").putExtra("bundle", PageNavigator.homeBundle()).putExtra("message", WEB);
        new NavigationReceiver().onReceive(driver.app, other);
        new NotificationReceiver().onReceive(driver.app, other);
        // Neither receiver started an activity or logged a click.
        assertNull(shadowOf(driver.app).getNextStartedActivity());
        assertEquals("", tracked());
    }
}
