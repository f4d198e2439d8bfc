/*
 * Receives download lifecycle events: start, progress, success or failure, finish.
 */
package cn.bd.aide.template.download;

public interface DownloadListener {
    public void onPreDownload();

    public void onProgress(long loaded, long total);

    public void onSuccess();

    public void onFail();

    public void onFinish();
}
