/*
 * Receives load lifecycle events, each tagged with whether it belongs to a refresh or a load-more.
 */
package cn.bd.aide.template.abs;

public interface LoadStateListener {

    public void onStart(LoadType type);

    public void onFailure(LoadType type, String message);

    public void onSuccess(LoadType type);

    public void onFinish(LoadType type);
}
