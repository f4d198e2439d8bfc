/*
 * Handles link clicks in WebViewActivity. Non-web schemes go to other apps, and login and register
 * pages are blocked. Other web links load in place with the source cookie and forum parameter.
 */
package cn.bd.aide.template.common;

import android.content.Intent;
import android.net.Uri;
import android.webkit.URLUtil;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.bd.aide.lib.util.LogUtil;

public class WebViewActivityClient extends WebViewClient {
    final WebViewActivity activity;

    public WebViewActivityClient(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        view.clearFocus();
        LogUtil.i(WebViewActivity.class.getSimpleName(), "url:" + url);
        if (!URLUtil.isNetworkUrl(url)) {
            // Phone, mail and other app links open in the app that takes them.
            try {
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        }
        // indexOf > 0 matches the path anywhere after the first character. Returning true without
        // loading leaves the current page on screen.
        if (url.indexOf("member.php?mod=logging&action=login") > 0 || url.indexOf("member.php?mod=register") > 0) {
            return true;
        } else {
            // url is updated before loading so sharing uses the new page; the forum parameter is
            // added only for the load itself.
            activity.url = url;
            activity.syncCookies(url, activity.srcType);
            view.loadUrl(WebViewActivity.addForumParam(url));
            return true;
        }
    }
}
