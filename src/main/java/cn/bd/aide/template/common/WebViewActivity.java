/*
 * General in-app browser that loads the intent's URL with the forum parameter and a source cookie,
 * shows a progress bar, and offers sharing of the title and URL. WebViewActivityClient updates url
 * on each navigation, so the share action uses the latest page. onActivityResult routes picker
 * results to a FileChooser by request code, or to filePathCallback after turning media content and
 * document URIs into file URIs when the file exists. onDestroy answers a pending FileChooser
 * before the WebView is destroyed.
 */
package cn.bd.aide.template.common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

import cn.bd.aide.familyjianshen.R;
import cn.bd.aide.lib.util.ActivityUtil;
import cn.bd.aide.lib.util.LogUtil;
import cn.bd.aide.lib.util.StringUtil;
import cn.bd.aide.template.abs.AbsTitleActivity;
import cn.bd.aide.template.common.share.SharePopupWindow;

import java.io.File;

public class WebViewActivity extends AbsTitleActivity {
    private ProgressBar progressBar;
    WebView webView;
    private WebSettings webSettings;
    private SharePopupWindow sharePopup;
    private String title = "";
    /**
     * Page URL without the forum parameter. It is shared as is and replaced by the client on each
     * navigation.
     */
    String url = "";
    /**
     * Cookie value set for every URL loaded from this activity.
     */
    String srcType = "srctype=android";
    ValueCallback<Uri> filePathCallback;
    FileChooser fileChooser;
    private String currentUrl;

    /**
     * Shows the bar before setting progress, since hideProgress may have hidden it. When the
     * layout has no bar, both this and hideProgress do nothing.
     */
    void updateProgress(int progress) {
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
            progressBar.setProgress(progress);
        }
    }

    public static void start(Context context, String title, String url) {
        ActivityUtil.startActivityWithExtras(context, WebViewActivity.class, new Pair<>("title", title), new Pair<>("url", url));
    }

    /**
     * Follows the same rule as ContentH5DetailActivity.addForumParam. Null or empty input gives
     * "". After an existing query it appends "&app=MobileGameForum"; otherwise it appends
     * "?app=MobileGameForum" and applies StringUtil.normalize. The URL is unchanged when the
     * parameter is already there.
     */
    public static String addForumParam(final String shareUrl) {
        if (shareUrl == null || "".equals(shareUrl)) return "";

        String url = shareUrl;

        if (!url.contains("app=MobileGameForum")) {
            if (url.contains("?")) {
                url += "&app=MobileGameForum";
            } else {
                url += "?app=MobileGameForum";
                url = StringUtil.normalize(url);
            }
        }

        return url;
    }

    /**
     * The cookie is set for the parameterised URL before loading it, so the first request already
     * has it.
     */
    private void loadUrl(String url) {
        currentUrl = addForumParam(url);
        LogUtil.i(WebViewActivity.class, "src loadUrl:" + currentUrl);
        syncCookies(currentUrl, srcType);
        webView.loadUrl(currentUrl);
    }

    /**
     * Shares the stored url, which lacks the forum parameter, together with the title from the
     * intent.
     */
    private void showSharePopup() {
        sharePopup.share(webView, title, url);
    }

    final void hideProgress() {
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_web_view_layout;
    }

    @Override
    @SuppressLint("NewApi")
    protected void onContentViewCreated(View view) {
        setActionButtonIcon(true, R.drawable.share);
        sharePopup = new SharePopupWindow(this);
        progressBar = (ProgressBar) findViewById(R.id.progressbar_layout);
        webView = (WebView) findViewById(R.id.web_view_layout);
        webSettings = webView.getSettings();
        webSettings.setAllowFileAccess(false);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setBuiltInZoomControls(true);//设置放大缩小
        webSettings.setDomStorageEnabled(true);//支持localstorage
        webSettings.setDatabaseEnabled(true);//支持sqllite
        webSettings.setAppCacheEnabled(true);//开启 Application Caches功能
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setSupportZoom(true);

        // 8 * 1024 * 1024 = 8,388,608 bytes of app cache, kept in the private directory that
        // getDir("cache") returns.
        webSettings.setAppCacheMaxSize(8 * 1024 * 1024);
        String appCachePath = getApplicationContext().getDir("cache", Context.MODE_PRIVATE).getPath();
        webSettings.setAppCachePath(appCachePath);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        webView.setWebViewClient(new WebViewActivityClient(this));
        webView.setDownloadListener(new WebViewDownloadListener(this));
        webView.setWebChromeClient(new WebViewChromeClient(this));

        // url is read here, so it holds the intent value only if initData has run first.
        loadUrl(url);
    }

    /**
     * Skips empty input. createInstance comes first because CookieSyncManager.getInstance throws
     * without it.
     */
    public void syncCookies(String url, String cookies) {
        if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(cookies)) {
            LogUtil.d(WebViewActivity.class, "synCookies:" + url);
            CookieSyncManager.createInstance(this);
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);

            LogUtil.d(WebViewActivity.class, "cookie:" + cookies);
            cookieManager.setCookie(url, cookies);
            CookieSyncManager.getInstance().sync();
        }
    }

    @Override
    protected void initData() {
        super.initData();

        Intent intent = this.getIntent();
        if (intent != null) {
            title = intent.getStringExtra("title");
            // Only url is normalized. title is used as given and is null when the extra is
            // missing.
            url = StringUtil.normalize(intent.getStringExtra("url"));
        }
    }

    @Override
    protected String getTitleText() {
        return title;
    }

    @Override
    protected void onActionClick() {
        showSharePopup();
    }

    @Override
    @SuppressLint("NewApi")
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent intent) {
        // Results with FILECHOOSER_RESULTCODE belong to fileChooser; any other request code is
        // treated as an answer for filePathCallback.
        if (requestCode == FileChooser.FILECHOOSER_RESULTCODE) {
            if (fileChooser != null) {
                fileChooser.handleResult(resultCode, intent);
            }
        } else if (filePathCallback != null) {
            // A cancel or missing data yields null, which is still passed to the callback below.
            Uri result = (intent == null || resultCode != RESULT_OK) ? null : intent.getData();

            if ((result != null) && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)) {
                try {
                    // A document ID such as "image:42" splits into "image" and "42", and row _id
                    // 42 of the external images table supplies the file path. Any failure, such as
                    // an ID without a colon or a null cursor, is logged and leaves result as
                    // picked.
                    if (DocumentsContract.isDocumentUri(this, result)) {

                        String docId = DocumentsContract.getDocumentId(result);
                        String[] split = docId.split(":");

                        String fileId = split[1];
                        String[] proj = {MediaStore.Images.Media.DATA};
                        Uri contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                        Cursor cursor = this.getContentResolver().query(contentUri, proj, "_id=?", new String[]{fileId}, null);
                        try {
                            int columnIndex = cursor.getColumnIndex(proj[0]);

                            if (cursor.moveToFirst()) {
                                String filePath = cursor.getString(columnIndex);
                                File file = new File(filePath);
                                if (file.exists()) {
                                    result = Uri.fromFile(file);
                                }
                            }
                        } finally {
                            cursor.close();
                        }
                    }
                } catch (Exception e) {
                    LogUtil.i(WebViewActivity.class.getSimpleName(), e.getMessage());
                }
            }

            // URIs under the external images content table are swapped for the path in their DATA
            // column, but only when that file exists.
            if (result != null && result.toString().startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString())) {
                try {
                    String[] proj = {MediaStore.Images.Media.DATA};

                    Cursor cursor = MediaStore.Images.Media.query(getContentResolver(), result, proj);
                    try {
                        if (cursor.moveToFirst()) {
                            String filePath = cursor.getString(cursor.getColumnIndex(proj[0]));
                            File file = new File(filePath);
                            if (file.exists()) {
                                result = Uri.fromFile(file);
                            }
                        }
                    } finally {
                        cursor.close();
                    }
                } catch (Exception e) {
                    LogUtil.i(WebViewActivity.class.getSimpleName(), e.getMessage());
                }
            }
            // Cleared after one delivery, so a later result is not sent to a callback that was
            // already answered.
            filePathCallback.onReceiveValue(result);
            filePathCallback = null;
        }
    }

    @Override
    public void onDestroy() {
        // A picker that never answered gets a cancel so its callback is not left waiting; the
        // reference is then dropped.
        if (fileChooser != null && !fileChooser.isResultDelivered()) {
            fileChooser.handleResult(RESULT_CANCELED, null);
            fileChooser = null;
        }
        // Destroyed before the base class tears down the activity.
        webView.destroy();

        super.onDestroy();
    }

    @Override
    protected void onPause() {
        webView.onPause();

        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        webView.onResume();
    }
}
