/*
 * Single no-argument callback that UpdateChecker calls when an update check finishes.
 */
package cn.bd.aide.template.download;

public interface FinishListener {
    void onFinished(); //当异步检查更新完成后回调
}
