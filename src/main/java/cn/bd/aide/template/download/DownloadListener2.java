package cn.bd.aide.template.download;

public interface DownloadListener2 {
    public void onPreDownload();

    public void onProgress(long loaded, long total);

    public void onSuccess();

    public void onFail();

    public void onFinish();
}
