/*
 * Handle for a dispatched request that can be cancelled, optionally interrupting it while it runs.
 */
package cn.bd.aide.lib.request;

public interface Cancellable {
  public boolean cancel(boolean mayInterruptIfRunning);
}
