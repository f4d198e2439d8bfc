/*
 * Base for one HTTP request: it gathers headers and parameters, composes a signed URL, and hands
 * everything to RequestManager with a ResponseHandler that reports back through a ResultCallback.
 * execute adds device and auth headers, appends the common parameters and the stored key, logs,
 * then dispatches. reRequest resends with the headers and URL already built. Subclasses supply the
 * auth header, extra parameters, the reply check in shouldProceed and body parsing in parseBody.
 * Callback status is 0 for a decoded reply, 1 for no network, 2 for a non-200 HTTP status and 3
 * for a reply that cannot be decoded.
 */
package cn.bd.aide.lib.request;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;

import cn.bd.aide.lib.app.AbsApplication;
import cn.bd.aide.lib.http.RequestParams;
import cn.bd.aide.lib.util.AppUtils;
import cn.bd.aide.lib.util.NetworkUtils;
import cn.bd.aide.lib.util.LogUtil;
import cn.bd.aide.lib.util.NetworkUtil;
import cn.bd.aide.lib.util.StringUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;
import org.json.JSONException;

public abstract class BaseRequest<T> implements Requestable {

  /**
   * 是否要把一些公共参数加入URL中
   */
  private boolean addCommonParams = true;

  /**
   * Lets a subclass resend once after a key failure; nothing in this class sets it back to true.
   */
  protected boolean authRetryAllowed = true;
  protected boolean ready = true;
  private RequestManager requestManager;
  private List<Header> headers;
  RequestParams params;
  /**
   * Bound to the looper of the thread that builds the request, so runnables posted through it run
   * on that thread.
   */
  private Handler mainHandler;
  /**
   * Weak, so a pending request does not keep the Context alive. A cleared reference makes
   * HttpDispatcher skip the send.
   */
  protected WeakReference<Context> contextRef = null;

  private String baseUrl = null;
  private String fullUrl = null;
  protected String userToken = null;

  public BaseRequest(Context context, String baseUrl) {
    requestManager = RequestManager.getInstance();
    headers = new ArrayList<Header>();
    params = new RequestParams();
    mainHandler = new Handler();
    contextRef = new WeakReference<Context>(context);

    this.baseUrl = baseUrl;
    this.fullUrl = baseUrl;
    setSigned(true);
  }

  @Override
  public SparseArray<Cancellable> execute(ResultCallback callback) {
    // Without a network the callback gets status 1 and is dropped, but the request is still
    // dispatched. Its reply then reaches a handler with no callback and reports nothing.
    if (!NetworkUtil.isNetworkAvailable(contextRef.get()) && callback != null) {
      callback.onResult(1, ResultData.createError());
      callback = null;
    }
    // reRequest relies on the headers and fullUrl built here, because it does not rebuild them.
    addDeviceHeaders();
    if (addCommonParams) {
      buildSignedUrl();
    }
    logRequest();
    BasicHeader[] realHeaders = new BasicHeader[headers.size()];
    ResponseHandler handler = new ResponseHandler(this, callback);
    return requestManager.dispatch(contextRef.get(), isCacheable(), baseUrl, fullUrl,
        headers.toArray(realHeaders), params, getTimeout(), handler);
  }

  private void addDeviceHeaders() {
    String imei = NetworkUtils.getImei(AbsApplication.getInstance());
    headers.add(new BasicHeader("imei", imei));
    String marketId = AppUtils.getUmengChannel(contextRef.get());
    headers.add(new BasicHeader("market", marketId));
    addAuthHeader();
  }

  protected boolean isCacheable() {
    return false;
  }

  protected int getTimeout() {
    return requestManager.DEFAULT_TIME_OUT;
  }

  private void buildSignedUrl() {
    putEncodedParam("ware", Build.VERSION.RELEASE);
    putIntParam("apilevel", Build.VERSION.SDK_INT);
    putEncodedParam("openid", AppUtils.getOpenId());
    // fullUrl is composed from params as they stand at this point, so values added by
    // addExtraParams on the next line reach params but not this string.
    fullUrl = baseUrl + "?" + params.toString() + "&" + KeyStore.getInstance().getKey(params.getKeyType());
    addExtraParams();
  }

  abstract protected void addExtraParams();

  private void logRequest() {
    LogUtil.d(RequestManager.LOG_TAG, "request url：" + baseUrl);
    LogUtil.d(RequestManager.LOG_TAG, "request headers:");
    for (int i = 0; i < headers.size(); i++) {
      // 不在日志中输出用户令牌
      String value = "Authorization".equalsIgnoreCase(headers.get(i).getName()) ? "***"
          : headers.get(i).getValue();
      LogUtil.d(RequestManager.LOG_TAG, headers.get(i).getName() + ":" + value);
    }
    LogUtil.d(RequestManager.LOG_TAG, "request params：" + params.toString());
  }

  abstract protected boolean shouldProceed(ResultCallback callback, ResultData<T> data);

  abstract protected T parseBody(Object body) throws JSONException;

  protected void notifySuccess(ResultCallback callback, ResultData<T> result) {
    if (callback != null) {
      callback.onResult(0, result);
    }
  }

  protected void notifyError(ResultCallback callback) {
    if (callback != null) {
      callback.onResult(2, ResultData.createError());
    }
  }

  protected void notifyProtocolError(ResultCallback callback) {
    if (callback != null) {
      callback.onResult(3, ResultData.createError());
    }
  }

  /**
   * Reports status 3 through the handler's thread, which keeps the callback off ResponseHandler's
   * worker thread.
   */
  protected void notifyFailureAsync(final ResultCallback callback) {
    runOnMainThread(new Runnable() {

      @Override
      public void run() {
        if (callback != null) {
          callback.onResult(3, ResultData.createError());
        }
      }
    });
  }

  public void setKeyType(KeyType type) {
    params.setKeyType(type);
  }

  abstract protected void addAuthHeader();

  /**
   * On a thread without a looper this prepares one and quits it before Looper.loop(), so the call
   * returns.
   */
  protected void runOnMainThread(Runnable update) {
    boolean looperPrepared = false;
    if ((Looper.myLooper() == null)) {
      looperPrepared = true;
    }
    if (looperPrepared) {
      Looper.prepare();
    }
    if (update != null) {
      mainHandler.post(update);
    }
    if (looperPrepared) {
      Looper.myLooper().quit();
      Looper.loop();
    }
  }

  /**
   * A null value throws NullPointerException on toString.
   */
  protected void putIntParam(String name, Integer value) {
    params.put(name, value.toString());
  }

  protected void putEncodedParam(String name, String value) {
    value = StringUtils.encode(value);
    params.put(name, value);
  }

  protected void addHeader(String key, String value) {
    headers.add(new BasicHeader(key, value));
  }

  protected void setSigned(boolean signed) {
    params.setSigned(signed);
  }

  /**
   * Resends by reusing the headers and URL from the earlier execute. It does not return the cancel
   * handles.
   */
  public void reRequest(ResultCallback callback) {
    LogUtil.e(RequestManager.LOG_TAG, "reReq...");
    if (!NetworkUtil.isNetworkAvailable(contextRef.get()) && callback != null) {
      callback.onResult(1, ResultData.createError());
      callback = null;
    }
    logRequest();
    BasicHeader[] realHeaders = new BasicHeader[headers.size()];
    ResponseHandler handler = new ResponseHandler(this, callback);
    requestManager.dispatch(contextRef.get(), isCacheable(), baseUrl, fullUrl,
        headers.toArray(realHeaders), params, getTimeout(), handler);
  }
}
