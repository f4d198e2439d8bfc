/*
 * Routes link clicks in the detail page. Non-http(s) links go to other apps; web links load in the
 * same WebView with the cookie and forum parameter, and shareUrl follows each one.
 */
package cn.bd.aide.template.common;

import android.content.Intent;
import android.net.Uri;
import android.webkit.URLUtil;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class ContentH5WebViewClient extends WebViewClient {
    final ContentH5DetailActivity activity;

    public ContentH5WebViewClient(ContentH5DetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        view.clearFocus();
        if (!URLUtil.isNetworkUrl(url)) {
            // Phone, mail and other app links open in the app that takes them.
            try {
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        }
        // Updates the shared link before loading, so sharing reflects the page just opened.
        // Returning true tells the WebView this method already loaded it.
        activity.shareUrl = ContentH5DetailActivity.addMobileParam(url);
        activity.syncCookies(url, activity.srcType);
        view.loadUrl(ContentH5DetailActivity.addForumParam(url));
        return true;
    }
}
