package cn.bd.aide.template;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.bd.aide.lib.view.listview.DragListview;

import com.umeng.message.PushAgent;

import java.io.PrintStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;

/**
 * Runs the app as Android would under Robolectric, for the start and the tests: it starts each
 * activity the app asks for, pauses the one below and destroys finished ones, and runs the main
 * looper and the clock while the app's network threads work. Intents for other apps (installer,
 * browser, share) are kept in systemIntents.
 */
public class AppDriver {
    private static final long STEP = 50;
    public final Application app = RuntimeEnvironment.getApplication();
    public final List<Intent> systemIntents = new ArrayList<Intent>();
    private final List<ActivityController<? extends Activity>> controllers = new ArrayList<ActivityController<? extends Activity>>();
    private final PrintStream out;
    /** The notification the last push showed. */
    public Notification notification;
    private NetworkInfo network;

    public AppDriver(PrintStream out) {
        this.out = out;
        // Robolectric's StatFs reads no free space anywhere until told.
        setFreeSpace(1L << 32);
    }

    public Activity current() {
        return controllers.isEmpty() ? null : controllers.get(controllers.size() - 1).get();
    }

    /** Starts the app from the launcher and runs until the loading screen gives way or shows a dialog. */
    public Activity launch() {
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        start(intent);
        runUntil(() -> !(current() instanceof LoadingActivity) || dialog() != null, 30000);
        return current();
    }

    public <T extends Activity> T start(Intent intent) {
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(activityClass(intent), intent);
        controllers.add(controller);
        controller.setup();
        print("== " + controller.get().getClass().getSimpleName() + ": " + screen());
        follow();
        @SuppressWarnings("unchecked") T activity = (T) controller.get();
        return activity;
    }

    private Class<? extends Activity> activityClass(Intent intent) {
        try {
            return Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** Runs the main looper and the clock for ms milliseconds of the clock. */
    public void run(long ms) {
        for (long t = 0; t < ms; t += STEP) {
            step();
        }
    }

    /** Runs until the condition holds or maxMs of the clock have passed; returns the condition. */
    public boolean runUntil(BooleanSupplier condition, long maxMs) {
        for (long t = 0; t < maxMs && !condition.getAsBoolean(); t += STEP) {
            step();
        }
        return condition.getAsBoolean();
    }

    private void step() {
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(STEP));
        follow();
    }

    private void follow() {
        List<Intent> started = new ArrayList<Intent>();
        Intent next;
        while ((next = shadowOf(app).getNextStartedActivity()) != null) {
            started.add(0, next); // Robolectric hands out the newest first
        }
        for (Intent intent : started) {
            ComponentName component = intent.getComponent();
            if (component == null || !app.getPackageName().equals(component.getPackageName())) {
                systemIntents.add(intent);
                print("-- system: " + intent.getAction() + " " + (intent.getData() != null ? intent.getDataString()
                        : intent.getStringExtra(Intent.EXTRA_TEXT) + " to " + component.getPackageName()));
                continue;
            }
            Activity top = current();
            if (top != null && top.getClass().getName().equals(component.getClassName())
                    && (intent.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0) {
                controllers.get(controllers.size() - 1).newIntent(intent);
                continue;
            }
            if (top != null) {
                controllers.get(controllers.size() - 1).pause();
            }
            start(intent);
        }
        for (int i = controllers.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> controller = controllers.get(i);
            if (controller.get().isFinishing()) {
                boolean wasTop = i == controllers.size() - 1;
                controllers.remove(i);
                if (wasTop) {
                    controller.pause();
                }
                controller.stop().destroy();
                if (wasTop && !controllers.isEmpty() && !current().isFinishing()) {
                    controllers.get(controllers.size() - 1).resume();
                }
            }
        }
    }

    public Dialog dialog() {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (dialogs.get(i).isShowing()) {
                return dialogs.get(i);
            }
        }
        return null;
    }

    public PopupWindow popup() {
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        return popup != null && popup.isShowing() ? popup : null;
    }

    /** The texts shown: the current screen's, then a showing dialog's or popup's. */
    public String screen() {
        List<String> texts = new ArrayList<String>();
        if (current() != null) {
            collect(current().getWindow().getDecorView(), texts);
        }
        if (dialog() != null) {
            texts.add("[dialog]");
            collect(dialog().getWindow().getDecorView(), texts);
        }
        if (popup() != null) {
            texts.add("[popup]");
            collect(popup().getContentView(), texts);
        }
        return String.join(" | ", texts);
    }

    /**
     * Visible, and not a pager page off screen (Robolectric does not run the pager's scroll, so
     * the page is told by its place instead).
     */
    private static boolean shown(View view) {
        if (view.getParent() instanceof ViewPager) {
            ViewPager pager = (ViewPager) view.getParent();
            if (view.getLeft() != pager.getCurrentItem() * pager.getWidth()) {
                return false;
            }
        }
        return view.getVisibility() == View.VISIBLE;
    }

    private static void collect(View view, List<String> texts) {
        if (!shown(view)) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString().replace('\n', ' '));
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }

    /** Taps the shown view with this text, or with the id "@name", in a dialog, a popup or the screen. */
    public void tap(String text) {
        View view = null;
        if (dialog() != null) {
            view = find(dialog().getWindow().getDecorView(), text);
        }
        if (view == null && popup() != null) {
            view = find(popup().getContentView(), text);
        }
        if (view == null && current() != null) {
            view = find(current().getWindow().getDecorView(), text);
        }
        if (view == null) {
            throw new IllegalStateException("nothing shown reads " + text + ": " + screen());
        }
        while (!view.hasOnClickListeners() && !view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        run(500);
    }

    public View find(View view, String text) {
        if (!shown(view)) {
            return null;
        }
        if (text.startsWith("@")) {
            if (view.getId() > 0 && view.getId() == app.getResources().getIdentifier(text.substring(1), "id", app.getPackageName())) {
                return view;
            }
        } else if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The list shown on screen (the current page's, in a pager). */
    public DragListview list() {
        return list(current().getWindow().getDecorView());
    }

    private static DragListview list(View view) {
        if (!shown(view)) {
            return null;
        }
        if (view instanceof DragListview) {
            return (DragListview) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                DragListview found = list(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Pulls the shown list down at its top and lets go, as a finger would. */
    public void pull() {
        DragListview list = list();
        list.setSelection(0);
        run(500);
        long time = SystemClock.uptimeMillis();
        float x = list.getWidth() / 2f;
        list.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, 10, 0));
        for (int y = 60; y <= 610; y += 50) {
            list.dispatchTouchEvent(MotionEvent.obtain(time, time + y, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(time, time + 700, MotionEvent.ACTION_UP, x, 610, 0));
        run(2000);
    }

    /** Scrolls the shown list to its end. */
    public void scroll() {
        DragListview list = list();
        list.setSelection(list.getCount() - 1);
        run(2000);
    }

    public void back() {
        if (dialog() != null) {
            dialog().onBackPressed();
        } else {
            current().onBackPressed();
        }
        run(500);
    }

    /** The installed app's versionCode, as the version check sends it. */
    public void setVersionCode(int versionCode) {
        try {
            shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = versionCode;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Free bytes on the device's storage, as StatFs reads them. */
    public void setFreeSpace(long bytes) {
        int blocks = (int) (bytes / ShadowStatFs.BLOCK_SIZE);
        ShadowStatFs.registerStats("/", blocks, blocks, blocks);
    }

    /** The system's HTTP proxy "host:port" as Android hands it to apps (system properties); "" for none. */
    public void setProxy(String hostPort) {
        if (hostPort.isEmpty()) {
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
        } else {
            System.setProperty("http.proxyHost", hostPort.substring(0, hostPort.lastIndexOf(':')));
            System.setProperty("http.proxyPort", hostPort.substring(hostPort.lastIndexOf(':') + 1));
        }
    }

    /** Installs an app, 聊天, that takes shared text. */
    public void installShareApp() {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "com.example.chat";
        info.activityInfo.name = "com.example.chat.Share";
        info.nonLocalizedLabel = "聊天";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), info);
    }

    public void setOnline(boolean online) {
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The network connected at the start; once none is active, Robolectric hands out none.
        if (network == null) {
            network = manager.getActiveNetworkInfo();
        }
        shadowOf(manager).setActiveNetworkInfo(online ? network : null);
    }

    /** Hands a push message to the service the app registered, as the push channel would. */
    public void push(String message) {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> before = shadowOf(manager).getAllNotifications();
        Class<?> serviceClass = PushAgent.getInstance(app).getPushIntentServiceClass();
        Intent intent = new Intent(app, serviceClass).putExtra("body", message);
        Robolectric.buildService(serviceClass.asSubclass(android.app.Service.class), intent).create().startCommand(0, 1);
        runUntil(() -> newNotification(manager, before) != null, 5000);
        notification = newNotification(manager, before);
    }

    private static Notification newNotification(NotificationManager manager, List<Notification> before) {
        for (Notification shown : shadowOf(manager).getAllNotifications()) {
            if (!before.contains(shown)) {
                return shown;
            }
        }
        return null;
    }

    public void print(String line) {
        if (out != null) {
            out.println(line);
        }
    }
}
