package cn.bd.aide.lib.http;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;

import org.apache.http.Header;
import org.apache.http.HttpEntity;

/**
 * Asynchronous HTTP client; the requests run on loopj's AsyncHttpClient.
 */
public class HttpClient {

  private AsyncHttpClient client = new AsyncHttpClient();

  /**
   * The context may be null; it only groups requests inside loopj.
   */
  public RequestHandle post(Context context, String url, Header[] headers, HttpEntity entity,
      String contentType, HttpResponseHandler responseHandler) {
    return new RequestHandle(client.post(context, url, headers, entity, contentType,
        responseHandler));
  }
}
