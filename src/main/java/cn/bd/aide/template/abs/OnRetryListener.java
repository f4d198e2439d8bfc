/*
 * Callback with no arguments, invoked to retry a load.
 */
package cn.bd.aide.template.abs;

public interface OnRetryListener {

    public void onRetry();
}
