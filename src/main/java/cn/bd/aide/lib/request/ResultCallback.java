/*
 * Status values used in this package are 0 for a decoded reply, 1 for no network, 2 for an HTTP
 * error and 3 for an undecodable reply.
 */
package cn.bd.aide.lib.request;

/**
 * 发起请求回调接口
 */
public interface ResultCallback<T> {
  public void onResult(int status, ResultData<T> resultData);
}
