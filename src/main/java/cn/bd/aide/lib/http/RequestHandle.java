package cn.bd.aide.lib.http;

import cn.bd.aide.lib.request.Cancellable;

/**
 * Cancellable handle of a request sent by loopj's AsyncHttpClient.
 */
public class RequestHandle implements Cancellable {

  /**
   * loopj's handle, which has the same simple name as this class, so the type is fully qualified.
   */
  private final com.loopj.android.http.RequestHandle handle;

  public RequestHandle(com.loopj.android.http.RequestHandle handle) {
    this.handle = handle;
  }

  @Override
  public boolean cancel(boolean mayInterruptIfRunning) {
    return handle.cancel(mayInterruptIfRunning);
  }
}
