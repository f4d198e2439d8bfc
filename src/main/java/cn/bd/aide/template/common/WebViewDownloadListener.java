/*
 * Passes each WebViewActivity download to an app that views its URL through ACTION_VIEW. If none
 * can, the exception is printed and nothing else happens.
 */
package cn.bd.aide.template.common;

import android.content.Intent;
import android.net.Uri;
import android.webkit.DownloadListener;

public class WebViewDownloadListener implements DownloadListener {
    final WebViewActivity activity;

    public WebViewDownloadListener(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDownloadStart(String url, String useragent, String contentDisposition, String mimetype, long contentLength) {
        // User agent, MIME type and length are not used; only the URL decides where the download
        // goes.
        try {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
