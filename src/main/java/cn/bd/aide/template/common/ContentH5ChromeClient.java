/*
 * Copies each title the WebView reports into the detail activity's pageTitle, which later serves
 * as the fallback share title and as the title passed when an ad is opened.
 */
package cn.bd.aide.template.common;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

public class ContentH5ChromeClient extends WebChromeClient {
    final ContentH5DetailActivity activity;

    public ContentH5ChromeClient(ContentH5DetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        activity.pageTitle = title;
    }
}
