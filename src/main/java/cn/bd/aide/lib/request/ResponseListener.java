/*
 * Gets each reply as an HTTP status code and its body text.
 */
package cn.bd.aide.lib.request;

public interface ResponseListener {
  public void onResponse(int statusCode, String response);
}
