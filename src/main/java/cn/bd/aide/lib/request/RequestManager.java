/*
 * Single shared entry point to one AsyncHttpClient. dispatch hands requests to HttpDispatcher,
 * which calls back into postNoContext to send form-encoded POSTs. The instance is created on the
 * first getInstance call.
 */
package cn.bd.aide.lib.request;

import android.content.Context;
import android.util.SparseArray;

import cn.bd.aide.lib.http.RequestHandle;
import cn.bd.aide.lib.http.RequestParams;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;
import org.apache.http.HttpEntity;

public class RequestManager {

  /**
   * Sixty seconds in milliseconds. It is an instance field, so it is read through the instance.
   */
  public final int DEFAULT_TIME_OUT = 60 * 1000;

  public final static String LOG_TAG = "Du91Protocol";

  private AsyncHttpClient client = new AsyncHttpClient();

  private static RequestManager instance = null;

  private RequestManager() {
  }

  public static RequestManager getInstance() {
    if (instance == null) {
      instance = new RequestManager();
    }
    return instance;
  }

  private RequestHandle sendRequest(Context context, String url, Header[] headers, HttpEntity entity,
      String contentType, AsyncHttpResponseHandler responseHandler) {
    return new RequestHandle(client.post(context, url, headers, entity, contentType, responseHandler));
  }

  /**
   * When params cannot become an entity, the failure goes to the handler with status 0 and null is
   * returned, so the POST is still issued with a null entity.
   */
  private HttpEntity buildEntity(RequestParams params, AsyncHttpResponseHandler responseHandler) {
    HttpEntity entity = null;

    if (params != null) {
      try {
        entity = params.getEntity(responseHandler);
      } catch (Throwable t) {
        if (responseHandler != null) {
          responseHandler.sendFailureMessage(0, null, null, t);
        } else {
          t.printStackTrace();
        }
      }
    }

    return entity;
  }

  /**
   * timeout and isCacheable are passed to HttpDispatcher.send unchanged.
   */
  public SparseArray<Cancellable> dispatch(Context context, boolean isCacheable, String baseUrl,
      String fullUrl, Header[] headers, RequestParams params, long timeout, ResponseListener handler) {

    return HttpDispatcher.send(context, isCacheable, baseUrl, fullUrl, headers, params, timeout,
        handler);
  }

  public RequestHandle post(Context context, String url, Header[] headers, RequestParams params,
      AsyncHttpResponseHandler responseHandler) {
    return sendRequest(context, url, headers, buildEntity(params, responseHandler),
        "application/x-www-form-urlencoded", responseHandler);
  }

  public RequestHandle postNoContext(String url, Header[] headers, RequestParams params,
      AsyncHttpResponseHandler responseHandler) {
    return post(null, url, headers, params, responseHandler);
  }

}
