package cn.bd.aide.lib.http;

import com.loopj.android.http.AsyncHttpResponseHandler;

/**
 * Receives the reply of a request sent by HttpClient. Callbacks arrive on the looper of the thread
 * that created the handler.
 */
public abstract class HttpResponseHandler extends AsyncHttpResponseHandler {
}
