/*
 * Robolectric tests of the start path, from a launcher intent that carries a page bundle through
 * LoadingActivity and, when an ad is stored, AdSplashActivity, to MainActivity and the bundle's
 * page. They also cover storing ads, caching ad images, filling ping URL templates and how
 * PageNavigator builds intents. The AppDriver prints each screen it reaches into the screens
 * buffer, and shown() searches that buffer for a "== " header. Splash tests instead read the pages
 * started from the shadow application's queue through started(), and read pings from the
 * "AdTracker" log tag.
 */
package cn.bd.aide.template;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.widget.ImageView;

import cn.bd.aide.familyjianshen.R;
import cn.bd.aide.lib.util.DeviceUtils;
import cn.bd.aide.template.cache.FloatAd;
import cn.bd.aide.template.cache.ImageCache;
import cn.bd.aide.template.common.WebViewActivity;
import cn.bd.aide.template.database.AdDao;
import cn.bd.aide.template.tracking.AdTracker;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class StartFlowTest {
    /**
     * Nothing clears this buffer, so a screen printed once counts as shown for the rest of the
     * test.
     */
    private final ByteArrayOutputStream screens = new ByteArrayOutputStream();
    /**
     * Autoflush is on, so every screen the driver prints is in the buffer as soon as it is
     * written.
     */
    private final AppDriver driver = new AppDriver(new PrintStream(screens, true));

    /**
     * This runs both before and after each test because AppContext.setForeground is a static call,
     * so its flag would otherwise carry from one test into the next.
     */
    @Before
    @After
    public void notInFront() {
        AppContext.setForeground(false);
    }

    /**
     * Takes the intent the launcher would send and adds the page under the "bundle" extra, the
     * same key used when LoadingActivity is started a second time below.
     */
    private Intent launcher(Bundle bundle) {
        return driver.app.getPackageManager().getLaunchIntentForPackage(driver.app.getPackageName()).putExtra("bundle", bundle);
    }

    /**
     * This is a substring test, so "MainActivity" matches any header that begins with that text,
     * and a header stays matched once it has been printed.
     */
    private boolean shown(String screen) {
        return screens.toString().contains("== " + screen);
    }

    @Test
    public void firstStartStoresAdsCachesImageAndOpensTheBundlesPages() {
        driver.setVersionCode(2);
        driver.start(launcher(PageNavigator.webBundle("A", "https://web.example/a")));
        // started again while loading, as NavigationReceiver does
        driver.app.startActivity(new Intent(driver.app, LoadingActivity.class).putExtra("bundle", PageNavigator.webBundle("B", "https://web.example/b"))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP));
        // Both pages must appear: A from the launch and B from the SINGLE_TOP start sent while
        // loading. runUntil returns false if they have not both appeared within 20000 ms.
        assertTrue(driver.runUntil(() -> shown("WebViewActivity: 返回 | A") && shown("WebViewActivity: 返回 | B"), 20000));
        assertTrue(shown("MainActivity"));
        // After the online first start exactly one ad is stored, and its image has been written to
        // the cache file.
        List<FloatAd> ads = AdDao.getInstance().queryAll(driver.app);
        assertEquals(1, ads.size());
        assertEquals("https://img.example/img/ad1_320x480.png", ads.get(0).img);
        assertTrue(ImageCache.cacheFile(driver.app, ads.get(0)).exists());
    }

    @Test
    public void withoutAnAdTheStartGoesToMainAndStillOpensTheBundlesPage() {
        driver.setVersionCode(2);
        // With the driver offline, the start still reaches MainActivity and then opens page A.
        driver.setOnline(false);
        driver.start(launcher(PageNavigator.webBundle("A", "https://web.example/a")));
        assertTrue(driver.runUntil(() -> shown("MainActivity"), 10000));
        // An extra second is run so that a splash shown late would still be caught by the check
        // that follows.
        driver.run(1000);
        assertFalse(shown("AdSplashActivity"));
        assertTrue(shown("WebViewActivity: 返回 | A"));
    }

    /**
     * Stores an ad that is active now, valid from one second ago until one minute ahead, and
     * preloads its image so a splash can show it at once.
     */
    private FloatAd storeAd(int ggId, String img) {
        long now = System.currentTimeMillis();
        FloatAd ad = new FloatAd();
        ad.ggId = ggId;
        ad.subject = "广告" + ggId;
        ad.img = img;
        ad.adStatic = 2;
        ad.url = "https://web.example/ad/" + ggId;
        ad.startTime = now - 1000;
        ad.endTime = now + 60000;
        ad.pinUrl = "https://ping.example/ping/show?ad=" + ggId;
        ad.clickPingUrl = "https://ping.example/ping/click?ad=" + ggId;
        AdDao.getInstance().insert(driver.app, ad);
        ImageCache.preload(driver.app, ad);
        return ad;
    }

    /**
     * The splash gets its pages as an ArrayList under "start_info". The log is cleared first so
     * that lastLog returns only what this splash logged.
     */
    private AdSplashActivity splash(Bundle bundle) {
        ArrayList<Bundle> infos = new ArrayList<Bundle>();
        infos.add(bundle);
        ShadowLog.clear();
        return Robolectric.buildActivity(AdSplashActivity.class,
                new Intent(driver.app, AdSplashActivity.class).putExtra("start_info", infos)).setup().get();
    }

    /** The pages started since the last call, in the order they were started. */
    private List<String> started() {
        List<String> pages = new ArrayList<String>();
        Intent intent;
        while ((intent = shadowOf(driver.app).getNextStartedActivity()) != null) {
            String url = intent.getStringExtra("url");
            pages.add(0, intent.getComponent().getShortClassName().replaceAll(".*\\.", "") + (url != null ? " " + url : ""));
        }
        return pages;
    }

    /**
     * Returns the newest message logged under the tag, or null if nothing was logged under it.
     */
    private static String lastLog(String tag) {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag(tag);
        return logs.isEmpty() ? null : logs.get(logs.size() - 1).msg;
    }

    @Test
    public void splashShowsTheAdAndGoesOnByTimerSkipOrTap() {
        storeAd(9, "https://img.example/img/ad9_320x480.png");
        Bundle page = PageNavigator.webBundle("P", "https://web.example/p");

        AdSplashActivity timed = splash(page);
        // A drawable on the ad view shows that the preloaded image was loaded; the show ping is
        // logged as soon as the splash is set up.
        assertNotNull(((ImageView) timed.findViewById(R.id.ad_splash)).getDrawable());
        assertEquals("AD-PIN:https://ping.example/ping/show?ad=9", lastLog("AdTracker"));
        // At 1900 ms nothing has started, and by 2100 ms MainActivity and then the bundle's page
        // have started, so the splash timer ends between those two points.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertEquals(0, started().size());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals("[MainActivity, WebViewActivity https://web.example/p]", started().toString());
        assertTrue(timed.isFinishing());

        // Skip starts the same two pages at once, without waiting for the timer.
        AdSplashActivity skipped = splash(page);
        skipped.findViewById(R.id.skip).performClick();
        assertEquals("[MainActivity, WebViewActivity https://web.example/p]", started().toString());

        AdSplashActivity tapped = splash(page);
        // Tapping the ad logs its click ping and opens the ad's url as a third page, after
        // MainActivity and the bundle's page.
        tapped.findViewById(R.id.enter).performClick();
        assertEquals("AD-CLICK:https://ping.example/ping/click?ad=9", lastLog("AdTracker"));
        assertEquals("[MainActivity, WebViewActivity https://web.example/p, WebViewActivity https://web.example/ad/9]", started().toString());
        assertTrue(tapped.isFinishing());
    }

    @Test
    public void imageCacheRefusesBytesThatAreNoImage() {
        // storeAd preloads this url as the image, but the bytes are not an image, so no cache file
        // is left behind.
        FloatAd ad = storeAd(8, "https://pkg.example/pkg/other.apk");
        assertFalse(ImageCache.cacheFile(driver.app, ad).exists());
    }

    @Test
    public void pingUrlsFillTheirPlaceholders() {
        // The expected url fills {codeid} with the device id plus DeviceUtils' suffix, {appid}
        // with 1001 and {resolution} with width x height from the display metrics, and leaves
        // {uid} empty.
        TelephonyManager telephony = (TelephonyManager) driver.app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setDeviceId("860000000000001");
        DisplayMetrics metrics = driver.app.getResources().getDisplayMetrics();
        String expected = "https://ping.example/ping/show?time=T&codeid=860000000000001" + DeviceUtils.getCodeIdSuffix(driver.app)
                + "&appid=1001&resolution=" + metrics.widthPixels + "x" + metrics.heightPixels + "&uid=";
        String url = "https://ping.example/ping/show?time={time}&codeid={codeid}&appid={appid}&resolution={resolution}&uid={uid}";
        // The time is in seconds, so the filled value must lie between the second before the
        // reports and the second after them.
        long before = System.currentTimeMillis() / 1000;
        AdTracker.reportPin(url);
        String pin = lastLog("AdTracker");
        AdTracker.reportClick(url);
        String click = lastLog("AdTracker");
        // Pulls the digits between "time=" and the next "&" out of the click url.
        long time = Long.parseLong(click.replaceAll(".*time=(\\d+)&.*", "$1"));
        assertTrue(time >= before && time <= System.currentTimeMillis() / 1000);
        // Both urls have their time replaced by T, so the check does not depend on the clock.
        assertEquals("AD-PIN:" + expected, pin.replaceAll("time=\\d+", "time=T"));
        assertEquals("AD-CLICK:" + expected, click.replaceAll("time=\\d+", "time=T"));
    }

    @Test
    public void pageNavigatorCopiesTheBundleIntoTheIntent() {
        Bundle bundle = PageNavigator.webBundle("T", "https://web.example/x");
        bundle.putBoolean("shared", true);
        bundle.putLong("count", 5L);
        bundle.putString("none", null);
        // Extras of other types are copied as well: the boolean stays a boolean, the long 5 comes
        // back as the string "5", and the null string becomes "".
        PageNavigator.openPage(driver.app, bundle);
        Intent intent = shadowOf(driver.app).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
        // NEW_TASK is needed because the page is started from the application context rather than
        // from an activity.
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertEquals(2, intent.getIntExtra("UI", 0));
        assertEquals("T", intent.getStringExtra("title"));
        assertEquals("https://web.example/x", intent.getStringExtra("url"));
        assertTrue(intent.getBooleanExtra("shared", false));
        assertEquals("5", intent.getStringExtra("count"));
        assertEquals("", intent.getStringExtra("none"));

        // A null bundle opens MainActivity with UI 1 and no url, where a web bundle gives
        // WebViewActivity with UI 2.
        PageNavigator.openPage(driver.app, null);
        intent = shadowOf(driver.app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(1, intent.getIntExtra("UI", 0));
        assertNull(intent.getStringExtra("url"));
    }
}
