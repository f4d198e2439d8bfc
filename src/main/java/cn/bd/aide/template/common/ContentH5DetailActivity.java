/*
 * Shows one H5 content page in a WebView under a title bar, with an optional share button and an
 * ad banner below it. initData reads the target URL from the intent and derives two forms of it:
 * currentUrl with the forum parameter for loading, and shareUrl with the s=1 parameter for
 * sharing. onContentViewCreated configures the WebView, wires the client, the download listener,
 * the chrome client and the YueDu JavaScript bridge, then loads the page and requests the banner.
 * Those helpers write back into pageTitle, shareUrl, title and shareTitle, so the share popup uses
 * whatever values they last stored.
 */
package cn.bd.aide.template.common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;

import cn.bd.aide.familyjianshen.R;
import cn.bd.aide.lib.request.ResultCallback;
import cn.bd.aide.lib.request.ResultData;
import cn.bd.aide.lib.util.ActivityUtil;
import cn.bd.aide.lib.util.StringUtil;
import cn.bd.aide.template.abs.AbsTitleActivity;
import cn.bd.aide.template.cache.AdBanner;
import cn.bd.aide.template.cache.AdBannerRequest;
import cn.bd.aide.template.common.share.SharePopupWindow;
import cn.bd.aide.template.tracking.AdTracker;
import cn.bd.aide.template.view.ThreeImagesView;

import java.net.URLDecoder;

import org.json.JSONObject;

public class ContentH5DetailActivity extends AbsTitleActivity {
    private WebView webView;
    private String currentUrl;
    private WebSettings webSettings;
    private SharePopupWindow sharePopup;
    /**
     * Set by ContentH5ChromeClient from the page's own title. It is used when no share title was
     * supplied, and as the title for an opened ad.
     */
    String pageTitle;
    View adLayout;
    ThreeImagesView adImage;
    ImageView adClose;
    /**
     * Set by the page through JsInterface and shown in the title bar.
     */
    String title = "";
    /**
     * Share title sent by the page; when it is empty at share time, pageTitle takes its place.
     */
    String shareTitle = "";
    private boolean needShare = true;
    /**
     * Share link carrying the s=1 parameter. It is set from the intent, then replaced by
     * ContentH5WebViewClient on each in-page navigation.
     */
    String shareUrl = "";
    /**
     * Sent as a cookie for every URL this activity loads or navigates to.
     */
    String srcType = "srctype=android";

    /**
     * Launches the activity. needShare travels as the string "1" or "0", which initData compares
     * against "1".
     */
    public static void start(Context context, String url, boolean needShare) {
        ActivityUtil.startActivityWithExtras(context, ContentH5DetailActivity.class,
                new Pair<>("url", url), new Pair<>("isNeedShare", needShare ? "1" : "0"));
    }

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
     * Fills shareTitle from pageTitle only when the page sent no share title, then opens the popup
     * anchored to parent.
     */
    private void showShare(View parent) {
        if (StringUtil.isEmpty(shareTitle)) {
            shareTitle = pageTitle;
        }

        sharePopup.shareWithMode(parent, shareTitle, shareUrl, 1);
    }

    public static String addMobileParam(final String shareUrl) {
        if (shareUrl == null || "".equals(shareUrl)) return "";

        String url = shareUrl;

        if (!url.contains("s=1")) {
            if (url.contains("?")) {
                url += "&s=1";
            } else {
                url += "?s=1";
                url = StringUtil.normalize(url);
            }
        }

        return url;
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.detail);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_content_h5_detail_layout;
    }


    @Override
    protected void onActionClick() {
        showShare(webView);
    }

    @Override
    @SuppressLint("NewApi")
    protected void onContentViewCreated(View view) {
        // needShare and currentUrl are read here, so they carry the intent values only if initData
        // has run before this method.
        if (needShare) {
            setActionButtonIcon(true, R.drawable.share);
        }

        adLayout = view.findViewById(R.id.ad_layout);
        adImage = (ThreeImagesView) view.findViewById(R.id.ad_image);
        adClose = (ImageView) view.findViewById(R.id.ad_close);

        // Stays hidden until loadAdBanner gets a banner, so no empty ad space shows when none
        // arrives.
        adLayout.setVisibility(View.GONE);

        sharePopup = new SharePopupWindow(this);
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
        webSettings.setAppCacheEnabled(true);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        webView.setWebViewClient(new ContentH5WebViewClient(this));
        webView.setDownloadListener(new ContentH5DownloadListener(this));
        webView.setWebChromeClient(new ContentH5ChromeClient(this));
        // Pages reach JsInterface.listenEvent under the name YueDu; this depends on JavaScript
        // being enabled above.
        webView.addJavascriptInterface(new JsInterface(this), "YueDu");

        // currentUrl already carries the forum parameter from initData. loadUrl adds it again, and
        // the contains check turns that into a no-op.
        loadUrl(currentUrl);
        loadAdBanner();
    }

    /**
     * Adds the forum parameter and sets the source cookie for that exact URL before loading it, so
     * the first request carries the cookie.
     */
    private void loadUrl(String url) {
        currentUrl = addForumParam(url);
        syncCookies(currentUrl, srcType);
        webView.loadUrl(currentUrl);
    }

    /**
     * Requests one banner. With a usable AdBanner, the layout is shown at a 7.11 width-to-height
     * ratio and the impression URL is reported if present. The close button hides the layout. A
     * click on the image reports clickPingUrl, then opens adUrl in WebViewActivity titled with the
     * current pageTitle. Any other result, including null data or a null body, keeps the layout
     * hidden.
     */
    private void loadAdBanner() {
        AdBannerRequest.create(this).execute(new ResultCallback<AdBanner>() {
            @Override
            public void onResult(int action, ResultData<AdBanner> data) {
                if (data != null && data.body != null && data.body instanceof AdBanner) {
                    final AdBanner adBanner = data.body;
                    adLayout.setVisibility(View.VISIBLE);
                    adImage.setWidthHeightRatio(7.11f);
                    final String clickPingUrl = adBanner.clickPingUrl;
                    final String imgUrl = adBanner.imgUrl;
                    final String adUrl = adBanner.url;
                    final String pinUrl = adBanner.pinUrl;

                    if (!StringUtil.isEmpty(pinUrl)) {
                        AdTracker.reportPin(pinUrl);
                    }
                    adClose.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            adLayout.setVisibility(View.GONE);
                        }
                    });
                    adImage.loadImage(imgUrl);
                    adImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            AdTracker.reportClick(clickPingUrl);
                            WebViewActivity.start(ContentH5DetailActivity.this, pageTitle, adUrl);
                        }
                    });
                } else {
                    adLayout.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Does nothing when either argument is empty. createInstance must run first, because
     * CookieSyncManager.getInstance throws without it; sync then asks for the cookie store to be
     * flushed.
     */
    public void syncCookies(String url, String cookies) {
        if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(cookies)) {
            CookieSyncManager.createInstance(this);
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);
            cookieManager.setCookie(url, cookies);
            CookieSyncManager.getInstance().sync();
        }
    }

    @Override
    protected void initData() {
        super.initData();

        // Both URL forms come from the same extra: currentUrl gets the forum parameter for
        // loading, and shareUrl gets s=1 for sharing. needShare is true only for the exact string
        // "1", so a missing extra turns sharing off.
        Intent intent = this.getIntent();
        if (intent != null) {
            currentUrl = addForumParam(StringUtil.normalize(intent.getStringExtra("url")));
            shareUrl = addMobileParam(StringUtil.normalize(intent.getStringExtra("url")));
            needShare = "1".equals(intent.getStringExtra("isNeedShare"));
        }
    }

    /**
     * Bridge object exposed to page JavaScript. Its methods are called on a WebView background
     * thread, not the main thread.
     */
    public class JsInterface {
        final ContentH5DetailActivity activity;

        public JsInterface(ContentH5DetailActivity activity) {
            this.activity = activity;
        }

        /**
         * Expects a JSON string such as {"mt":"enter_info","d":"..."}, where d is URL-encoded JSON
         * holding title and share_title. Other mt values and an empty d are ignored. Malformed
         * JSON or a decoding error is caught and printed before any title is assigned, so the old
         * titles stay in place.
         */
        @JavascriptInterface
        public void listenEvent(String event) {
            if (StringUtil.isEmpty(event)) return;

            try {
                JSONObject json = new JSONObject(event);
                // optString returns "" for a missing key, so the equalsIgnoreCase call below never
                // sees null.
                String mt = json.optString("mt");
                String data = json.optString("d");
                if (mt.equalsIgnoreCase("enter_info") && !StringUtil.isEmpty(data)) {
                    String dataJson = URLDecoder.decode(data, "UTF-8");
                    JSONObject enterInfo = new JSONObject(dataJson);
                    title = enterInfo.optString("title");
                    shareTitle = enterInfo.optString("share_title");

                    // Falls back to the display title, so sharing has a title even when the page
                    // sends no share_title.
                    if (StringUtil.isEmpty(shareTitle)) {
                        shareTitle = title;
                    }

                    // The title view must change on the UI thread, so the update is handed to post
                    // instead of being made on the bridge thread.
                    post(new Runnable() {
                        @Override
                        public void run() {
                            setTitleText(activity.title);
                        }
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onDestroy() {
        // Releases the WebView before the base class tears down the activity.
        webView.destroy();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        webView.onPause();

        // sharePopup is null when the content view was never built. Otherwise the popup is closed
        // so it does not outlive the paused screen.
        if (sharePopup != null) {
            sharePopup.dismiss();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        webView.onResume();
    }
}
