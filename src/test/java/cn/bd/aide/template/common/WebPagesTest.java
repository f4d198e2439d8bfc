/*
 * Robolectric tests of WebViewActivity and ContentH5DetailActivity: how they load urls and set the
 * cookie, follow links, hand downloads to the system, share through a popup, show the detail
 * page's banner ad, react to the page's "YueDu" JavaScript events and answer file-chooser
 * requests. AppDriver starts the pages, taps views by text or by "@" plus a resource id, and
 * records the intents handed to the system in systemIntents. MediaScan is registered under
 * MediaStore's authority so the chooser's camera file can be seen and deleted by the tests.
 */
package cn.bd.aide.template.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.bd.aide.familyjianshen.R;
import cn.bd.aide.template.AppDriver;
import cn.bd.aide.template.PageNavigator;

import java.io.File;
import java.net.URLEncoder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {
    private final AppDriver driver = new AppDriver(null);
    /**
     * Holds the last value the chooser callback delivered; a null delivery sets it back to null.
     */
    private Uri picked;

    /**
     * Opens the page the way any bundle does and runs 500 ms so it is on top before it is
     * returned.
     */
    private WebViewActivity openWebPage() {
        PageNavigator.openPage(driver.app, PageNavigator.webBundle("活动", "http://web.example/a"));
        driver.run(500);
        return (WebViewActivity) driver.current();
    }

    private ContentH5DetailActivity openDetail() {
        ContentH5DetailActivity.start(driver.app, "https://web.example/content/9.html", true);
        driver.run(500);
        return (ContentH5DetailActivity) driver.current();
    }

    private static String title(Activity page) {
        return ((TextView) page.findViewById(R.id.head_title)).getText().toString();
    }

    /**
     * Returns the newest intent the driver recorded as handed to the system.
     */
    private Intent lastSystemIntent() {
        return driver.systemIntents.get(driver.systemIntents.size() - 1);
    }

    @Test
    public void webPageLoadsFollowsLinksHandsOffDownloadsAndShares() {
        WebViewActivity page = openWebPage();
        ShadowWebView web = shadowOf(page.webView);
        assertEquals("活动", title(page));
        // The loaded url gets "?app=MobileGameForum" added, and the cookie srctype=android is set
        // for the plain url.
        assertEquals("http://web.example/a?app=MobileGameForum", web.getLastLoadedUrl());
        assertEquals("srctype=android", CookieManager.getInstance().getCookie("http://web.example/a"));

        ProgressBar bar = (ProgressBar) page.findViewById(R.id.progressbar_layout);
        // Progress below 100 moves the bar, and progress 100 hides it.
        web.getWebChromeClient().onProgressChanged(page.webView, 40);
        assertEquals(40, bar.getProgress());
        web.getWebChromeClient().onProgressChanged(page.webView, 100);
        assertEquals(View.GONE, bar.getVisibility());

        // An ordinary link is handled in the page and loaded with the parameter added after its
        // query with "&". The register link is also taken (true) but is not loaded, so the last
        // url stays the same.
        assertTrue(web.getWebViewClient().shouldOverrideUrlLoading(page.webView, "http://web.example/b?x=1"));
        assertEquals("http://web.example/b?x=1&app=MobileGameForum", web.getLastLoadedUrl());
        assertTrue(web.getWebViewClient().shouldOverrideUrlLoading(page.webView, "http://web.example/member.php?mod=register"));
        assertEquals("http://web.example/b?x=1&app=MobileGameForum", web.getLastLoadedUrl());

        // An apk download is handed to the system as a VIEW of its url, and it appears in
        // systemIntents after the driver runs 100 ms.
        web.getDownloadListener().onDownloadStart("http://web.example/f.apk", "", "", "application/octet-stream", 10);
        driver.run(100);
        assertEquals(Intent.ACTION_VIEW, lastSystemIntent().getAction());
        assertEquals("http://web.example/f.apk", lastSystemIntent().getDataString());

        // A page opened over it pauses it without reloading it.
        PageNavigator.openPage(driver.app, PageNavigator.webBundle("B", "http://web.example/b"));
        driver.run(500);
        driver.back();
        // No reload is counted, while onResume was called on the WebView.
        assertEquals(0, web.getReloadInvocations());
        assertTrue(web.wasOnResumeCalled());

        driver.tap("@head_action_btn");
        assertTrue(driver.screen().contains("[popup] | 分享到"));
    }

    @Test
    public void sharePopupSendsToAnAppCopiesTheLinkAndCancels() {
        // Installs a share target that the popup lists as 聊天, with activity
        // com.example.chat.Share.
        driver.installShareApp();
        openWebPage();
        driver.tap("@head_action_btn");
        driver.tap("聊天");
        Intent sent = lastSystemIntent();
        assertEquals("com.example.chat.Share", sent.getComponent().getClassName());
        // The shared text is the title, a space and the url without the added app parameter; each
        // choice closes the popup.
        assertEquals("活动 http://web.example/a", sent.getStringExtra(Intent.EXTRA_TEXT));
        assertNull(driver.popup());

        driver.tap("@head_action_btn");
        driver.tap("复制链接");
        ClipboardManager clipboard = (ClipboardManager) driver.app.getSystemService(Context.CLIPBOARD_SERVICE);
        // Copying puts the plain url on the clipboard and shows a toast.
        assertEquals("http://web.example/a", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("链接已复制", ShadowToast.getTextOfLatestToast());
        assertNull(driver.popup());

        driver.tap("@head_action_btn");
        driver.tap("取消");
        assertNull(driver.popup());
    }

    @Test
    public void detailPageLoadsShowsItsBannerAndOpensTheAd() {
        ContentH5DetailActivity page = openDetail();
        WebView webView = (WebView) page.findViewById(R.id.web_view_layout);
        assertEquals("详情", title(page));
        assertEquals("https://web.example/content/9.html?app=MobileGameForum", shadowOf(webView).getLastLoadedUrl());
        assertEquals("srctype=android", CookieManager.getInstance().getCookie("https://web.example/content/9.html"));
        // The detail page shows the title 详情 and its share button, with the same url parameter and
        // cookie as the web page.
        assertEquals(View.VISIBLE, page.findViewById(R.id.head_action_btn).getVisibility());

        // The banner shows later, within 10000 ms, and its show ping is the first AdTracker log.
        assertTrue(driver.runUntil(() -> page.adLayout.getVisibility() == View.VISIBLE, 10000));
        assertTrue(ShadowLog.getLogsForTag("AdTracker").get(0).msg.startsWith("AD-PIN:https://ping.example/ping/show?ad=banner-7"));

        // The title received before the tap becomes the title of the ad page, and the detail page
        // is not reloaded.
        shadowOf(webView).getWebChromeClient().onReceivedTitle(webView, "第9课");
        driver.tap("@ad_image");
        assertEquals(0, shadowOf(webView).getReloadInvocations());
        assertTrue(ShadowLog.getLogsForTag("AdTracker").get(1).msg.startsWith("AD-CLICK:https://ping.example/ping/click?ad=banner-7"));
        WebViewActivity ad = (WebViewActivity) driver.current();
        assertEquals("第9课", title(ad));
        assertEquals("https://web.example/ad/banner?app=MobileGameForum", shadowOf(ad.webView).getLastLoadedUrl());

        // Back returns to the detail page, where the close button hides the banner.
        driver.back();
        driver.tap("@ad_close");
        assertEquals(View.GONE, page.adLayout.getVisibility());
    }

    @Test
    public void urlParametersAreAddedOnce() {
        // Both helpers turn null or empty into "", add their parameter after "?" or "&" as the url
        // requires, and leave a url that already has it unchanged.
        assertEquals("", WebViewActivity.addForumParam(null));
        assertEquals("", ContentH5DetailActivity.addMobileParam(""));
        assertEquals("http://a.example/p?app=MobileGameForum", WebViewActivity.addForumParam("http://a.example/p"));
        assertEquals("http://a.example/p?x=2&app=MobileGameForum", ContentH5DetailActivity.addForumParam("http://a.example/p?x=2"));
        assertEquals("http://a.example/p?app=MobileGameForum", WebViewActivity.addForumParam("http://a.example/p?app=MobileGameForum"));
        assertEquals("http://a.example/p?s=1", ContentH5DetailActivity.addMobileParam("http://a.example/p"));
        assertEquals("http://a.example/p?x=2&s=1", ContentH5DetailActivity.addMobileParam("http://a.example/p?x=2"));
        assertEquals("http://a.example/p?s=1", ContentH5DetailActivity.addMobileParam("http://a.example/p?s=1"));
    }

    @Test
    public void enterInfoEventSetsTitleAndShareTitle() throws Exception {
        driver.installShareApp();
        ContentH5DetailActivity page = openDetail();
        ContentH5DetailActivity.JsInterface js = (ContentH5DetailActivity.JsInterface)
                shadowOf((WebView) page.findViewById(R.id.web_view_layout)).getJavascriptInterface("YueDu");
        // Ignored payloads: empty text, broken JSON, another event type and an enter_info event
        // with an empty "d"; the title stays 详情.
        for (String ignored : new String[]{"", "{", "{\"mt\":\"other\",\"d\":\"%7B%7D\"}", "{\"mt\":\"enter_info\",\"d\":\"\"}"}) {
            js.listenEvent(ignored);
        }
        driver.run(100);
        assertEquals("详情", title(page));

        // sent from another thread, as the WebView's bridge does
        String event = "{\"mt\":\"enter_info\",\"d\":\"" + URLEncoder.encode("{\"title\":\"第一课\"}", "UTF-8") + "\"}";
        Thread bridge = new Thread(() -> js.listenEvent(event));
        bridge.start();
        bridge.join(5000);
        assertFalse(bridge.isAlive());
        driver.run(100);
        assertEquals("第一课", title(page));
        // With no share_title, the share title follows the title.
        assertEquals("第一课", page.shareTitle);

        // The event type is matched without regard to case, and share_title sets the shared text
        // while title sets the heading.
        js.listenEvent("{\"mt\":\"ENTER_INFO\",\"d\":\"" + URLEncoder.encode("{\"title\":\"第二课\",\"share_title\":\"来练\"}", "UTF-8") + "\"}");
        driver.run(100);
        assertEquals("第二课", title(page));
        driver.tap("@head_action_btn");
        driver.tap("聊天");
        // The shared url carries s=1 and not the app parameter.
        assertEquals("来练 https://web.example/content/9.html?s=1", lastSystemIntent().getStringExtra(Intent.EXTRA_TEXT));
    }

    /** The media store, whose scan Android asks for the camera's file (made empty) before the camera starts. */
    public static class MediaScan extends ContentProvider {
        /**
         * Set to the path given in the last call, so a test can read the camera's file after the
         * activity has asked for its scan.
         */
        static File scanned;

        public boolean onCreate() { return true; }
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) { return null; }
        public String getType(Uri uri) { return null; }
        public Uri insert(Uri uri, ContentValues values) { return null; }
        public int delete(Uri uri, String selection, String[] args) { return 0; }
        public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }

        /**
         * Records the path passed as arg and answers with a content uri under EXTRA_STREAM.
         */
        public Bundle call(String method, String arg, Bundle extras) {
            scanned = new File(arg);
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/1"));
            return out;
        }
    }

    /**
     * Calls openFileChooser with the given accept and capture values and reads the intent started
     * for a result, unwrapping a chooser's inner EXTRA_INTENT.
     */
    private Intent choose(WebViewActivity page, String accept, String capture) {
        ((WebViewChromeClient) shadowOf(page.webView).getWebChromeClient()).openFileChooser(new ValueCallback<Uri>() {
            @Override
            public void onReceiveValue(Uri value) {
                picked = value;
            }
        }, accept, capture);
        Intent intent = shadowOf(page).getNextStartedActivityForResult().intent;
        return Intent.ACTION_CHOOSER.equals(intent.getAction()) ? intent.getParcelableExtra(Intent.EXTRA_INTENT) : intent;
    }

    @Test
    public void fileChooserPicksBySourceAndType() {
        Robolectric.buildContentProvider(MediaScan.class).create(MediaStore.AUTHORITY);
        WebViewActivity page = openWebPage();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, choose(page, "image/*", "camera").getAction());
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, choose(page, "image/*;capture=camera", "filesystem").getAction());
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, choose(page, "video/*", "camcorder").getAction());
        assertEquals(MediaStore.Audio.Media.RECORD_SOUND_ACTION, choose(page, "audio/*", "microphone").getAction());
        assertEquals("image/*", choose(page, "image/*", "").getType());
        assertEquals("audio/*", choose(page, "audio/*;capture=camera", "filesystem").getType());
        assertEquals("*/*", choose(page, "application/pdf", "").getType());
    }

    @Test
    public void cameraWithoutDataGivesItsPhotoIfWritten() throws Exception {
        Robolectric.buildContentProvider(MediaScan.class).create(MediaStore.AUTHORITY);
        WebViewActivity page = openWebPage();
        choose(page, "image/*", "camera");
        // With the camera file deleted, an OK result without data delivers null.
        assertTrue(MediaScan.scanned.delete());
        page.onActivityResult(FileChooser.FILECHOOSER_RESULTCODE, Activity.RESULT_OK, null);
        assertNull(picked);

        choose(page, "image/*", "camera");
        assertTrue(MediaScan.scanned.exists());
        // With the file present, the same result delivers the file's uri and broadcasts a media
        // scan request for it.
        page.onActivityResult(FileChooser.FILECHOOSER_RESULTCODE, Activity.RESULT_OK, null);
        assertEquals(Uri.fromFile(MediaScan.scanned), picked);
        Intent scan = shadowOf(driver.app).getBroadcastIntents().get(shadowOf(driver.app).getBroadcastIntents().size() - 1);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());

        choose(page, "video/*", "camcorder");
        // A video capture result without data delivers null.
        page.onActivityResult(FileChooser.FILECHOOSER_RESULTCODE, Activity.RESULT_OK, null);
        assertNull(picked);

        choose(page, "image/*", "");
        // When the result carries data, its uri is delivered as it is.
        page.onActivityResult(FileChooser.FILECHOOSER_RESULTCODE, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/1")));
        assertEquals("content://media/1", picked.toString());
    }
}
