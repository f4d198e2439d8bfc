package cn.bd.aide.template.common;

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
        activity.shareUrl = ContentH5DetailActivity.addMobileParam(url);
        activity.syncCookies(url, activity.srcType);
        view.loadUrl(ContentH5DetailActivity.addForumParam(url));
        return true;
    }
}
