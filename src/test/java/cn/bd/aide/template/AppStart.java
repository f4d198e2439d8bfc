package cn.bd.aide.template;

import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.webkit.WebView;

import java.lang.reflect.Method;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/**
 * The app's start (not a test; surefire leaves it out, see README): runs the app under
 * Robolectric, on a device with one app that takes shared text (聊天), from its launcher,
 * printing each screen it passes and the texts shown, then the steps given in -Dsteps,
 * separated by ";":
 * launch | run:SECONDS | tap:TEXT (or tap:@view_id) | pull | scroll (the shown list) | back |
 * version:CODE | offline | online |
 * space:BYTES (free storage) | proxy:HOST:PORT (the system's HTTP proxy; proxy: for none) |
 * push:JSON | notification (taps the one the last push showed) | dismiss (clears it) | js:JSON (the
 * detail page's YueDu.listenEvent) | url (prints the url the current WebView loaded) | ads (prints
 * the ads stored in the app's database).
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        AppDriver driver = new AppDriver(System.out);
        driver.installShareApp();
        String steps = System.getProperty("steps", "launch;tap:以后再说;run:5;ads");
        int logged = 0;
        for (String step : steps.split(";")) {
            String name = step.contains(":") ? step.substring(0, step.indexOf(':')) : step;
            String arg = step.substring(name.length()).replaceFirst("^:", "");
            driver.print("> " + step);
            switch (name.trim()) {
                case "launch":
                    driver.launch();
                    break;
                case "run":
                    driver.run(Long.parseLong(arg) * 1000);
                    break;
                case "tap":
                    driver.tap(arg);
                    break;
                case "pull":
                    driver.pull();
                    break;
                case "scroll":
                    driver.scroll();
                    break;
                case "back":
                    driver.back();
                    break;
                case "version":
                    driver.setVersionCode(Integer.parseInt(arg));
                    break;
                case "offline":
                case "online":
                    driver.setOnline(name.equals("online"));
                    break;
                case "space":
                    driver.setFreeSpace(Long.parseLong(arg));
                    break;
                case "proxy":
                    driver.setProxy(arg);
                    break;
                case "push":
                    driver.push(arg);
                    break;
                case "notification":
                case "dismiss":
                    (name.equals("notification") ? driver.notification.contentIntent : driver.notification.deleteIntent).send();
                    driver.run(1000);
                    break;
                case "js":
                    WebView webView = (WebView) driver.current().findViewById(cn.bd.aide.familyjianshen.R.id.web_view_layout);
                    Object js = shadowOf(webView).getJavascriptInterface("YueDu");
                    Method listenEvent = js.getClass().getMethod("listenEvent", String.class);
                    listenEvent.invoke(js, arg);
                    driver.run(500);
                    break;
                case "url":
                    WebView shown = (WebView) driver.current().findViewById(cn.bd.aide.familyjianshen.R.id.web_view_layout);
                    driver.print("url: " + shadowOf(shown).getLastLoadedUrl());
                    break;
                case "ads":
                    Cursor cursor = driver.app.getContentResolver().query(
                            Uri.parse("content://cn.bd.familyjianshen.db/loadrecommend"), null, null, null, null);
                    while (cursor.moveToNext()) {
                        driver.print("ad: " + DatabaseUtils.dumpCurrentRowToString(cursor).replaceAll("\\s+", " "));
                    }
                    cursor.close();
                    break;
                default:
                    throw new IllegalArgumentException("unknown step " + step);
            }
            List<ShadowLog.LogItem> logs = ShadowLog.getLogs();
            for (ShadowLog.LogItem item : logs.subList(logged, logs.size())) {
                if (item.tag.equals("UTrack") || item.tag.equals("AdTracker")) {
                    driver.print(item.tag + ": " + item.msg);
                }
            }
            logged = logs.size();
            if (ShadowToast.getLatestToast() != null) {
                driver.print("toast: " + ShadowToast.getTextOfLatestToast());
                ShadowToast.reset();
            }
            driver.print("   " + (driver.current() == null ? "(no screen)"
                    : driver.current().getClass().getSimpleName() + ": " + driver.screen()));
        }
    }
}
